/*
 * Shows a static disclaimer screen in the host activity's action bar area. When the view is
 * created, it colours the action bar from a stored theme if one exists and sets the title to the
 * app name. It then applies a font loaded from the app's assets to the heading and body. The body
 * text is whatever AppUtils returns for the key "disclaimer" in the app's preference file.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AppUtils;

public class DisclaimerFragment extends Fragment {
    TextView headingView;
    TextView bodyView;
    Typeface regularFont;
    private ThemeConfig themeConfig = null;
    private ActionBar actionBar;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached once here, and onViewCreated uses it for the theme lookup,
        // resources, assets and preferences.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_disclaimer, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AppCompatActivity, and the support action bar must
        // exist because it is used unconditionally below.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        AppUtils.setStatusBarBlack(activity);
        themeConfig = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);
        // With no stored theme, the action bar keeps its current background, but the title below
        // is still set. Color.parseColor throws IllegalArgumentException if the stored colour
        // string is malformed.
        if (themeConfig != null) {
            //Set background color of actionBar
            ColorDrawable colorDrawable
                    = new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor()));
            // Set BackgroundDrawable
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        headingView = view.findViewById(R.id.disclaimer_heading);
        bodyView = view.findViewById(R.id.disclaimer_text);
        Typeface lightFont = Typeface.createFromAsset(activity.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(activity.getAssets(), "Fonts/Lato-Regular.ttf");
        // Both views get the regular font.
        headingView.setTypeface(regularFont);
        bodyView.setTypeface(regularFont);
        // The body shows whatever string is stored under "disclaimer", so the disclaimer can
        // change without a new layout.
        bodyView.setText(AppUtils.getString(activity, AppConfig.prefsFileName, "disclaimer"));
    }
}
