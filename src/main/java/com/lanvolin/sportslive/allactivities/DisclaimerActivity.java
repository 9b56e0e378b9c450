/*
 * Shows a disclaimer heading and text. The text comes from the app's preferences under the key
 * "disclaimer", and the action bar colour comes from the stored theme. Both views use the regular
 * Lato font loaded from assets.
 */
package com.lanvolin.sportslive.allactivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AppUtils;

public class DisclaimerActivity extends AppCompatActivity {

    Typeface regularFont;
    TextView headingView;
    TextView textView;
    private ThemeConfig themeConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppUtils.setStatusBarBlack(this);
        // Null when no theme is stored; the action bar then keeps its default colour.
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        headingView = (TextView) findViewById(R.id.disclaimer_heading);
        textView = (TextView) findViewById(R.id.disclaimer_text);

        Typeface lightFont = Typeface.createFromAsset(this.getAssets(), "Fonts/Lato-Light.ttf");
        // createFromAsset throws when a font file is missing from assets, so these paths must
        // match the asset folder exactly.
        regularFont = Typeface.createFromAsset(this.getAssets(), "Fonts/Lato-Regular.ttf");

        headingView.setTypeface(regularFont);
        textView.setTypeface(regularFont);
        // Replaces the layout's text with the value stored in preferences under "disclaimer".
        textView.setText(AppUtils.getString(getApplicationContext(), AppConfig.prefsFileName, "disclaimer"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
