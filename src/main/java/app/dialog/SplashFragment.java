/*
 * Shows a fullscreen splash with the action bar hidden, prepares shared state, then after a fixed
 * delay replaces itself with MainPageFragment, passing on any deep link. onCreate hides the bar,
 * reads the "link" intent extra and sets the fullscreen flag. onViewCreated stores the country
 * code, resets static ad and session values, derives AppConfig.prefsFileName, and starts the timer
 * thread that performs the swap.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.AppUtils;
import app.config.AppConfig;

public class SplashFragment extends Fragment {

    private Activity activity;
    /**
     * deepLink keeps "" when the activity has no action bar, because the extra is read only inside
     * that check; with a bar but no "link" extra it becomes null.
     */
    private String packageName, deepLink = "";
    private ActionBar actionBar;
    private Thread splashThread;
    private int delayMillis = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        packageName = activity.getPackageName();

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();

            deepLink = activity.getIntent().getStringExtra("link");
        }

        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_splash, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        saveCountryCode();
        resetAppState();

        //preparing a preference filename from app name
        AppConfig.prefsFileName = activity.getResources().getString(R.string.app_name).replace(" ", "_");

        // A background thread waits delayMillis (3000 ms), then swaps in the main page. An
        // interrupt ends the wait early but still swaps. The swap is committed on the UI thread,
        // only while this fragment is still attached, and also after the activity has stopped.
        splashThread = new Thread(){
            @Override
            public void run() {
                try {
                    // wait needs the monitor of the object it is called on, here the thread
                    // itself, or it throws IllegalMonitorStateException.
                    synchronized (this) {
                        wait(delayMillis);
                    }
                }
                catch (InterruptedException e) {}

                activity.runOnUiThread(() -> { if (isAdded()) replaceFragment(new MainPageFragment(deepLink)); });
            }
        };
        splashThread.start();
    }

    /**
     * The four animations are for enter, exit, pop enter and pop exit. With no addToBackStack,
     * back does not return to the splash.
     */
    private void replaceFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        ft.replace(R.id.mainFrameLayout, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Clears values held in statics so each launch starts the ad rotation, the interstitial
     * counting, the home load and the login flag from scratch.
     */
    private void resetAppState(){
        //resseting position
        AppConfig.adProviderIndex = 0;

        //resetting the interstitial frequency
        AppConfig.interstitialFrequency = 1;

        //resseting position
        AppUtils.interstitialCounter = -1;

        MainPageFragment.hasLoadedHome = false;

        AppConfig.isLoggedIn = false;
    }

    /**
     * The code is looked up in preferences named after the package. Only when it is missing is the
     * device locale's country (such as "US") stored, so later launches keep the first stored value
     * even if the locale changes.
     */
    private void saveCountryCode(){
        String countryCode = AppUtils.getString(activity, this.packageName, AppConfig.countryCodeKey).trim();

        if (countryCode == null || countryCode.isEmpty()){
            countryCode = getResources().getConfiguration().locale.getCountry();

            AppUtils.saveString(activity, this.packageName, AppConfig.countryCodeKey,
                    countryCode);
        }
    }
}
