/*
 * Shows a fullscreen splash layout, stores a default country code if none is saved, and derives
 * the shared preferences file name from the app name. A background thread then waits 3 seconds,
 * opens ActivityMain and finishes the splash.
 */
package com.lanvolin.sportslive.allactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.AppUtils;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {


    private Thread splashThread;

    /**
     * Delay in milliseconds: 3000 is 3 seconds.
     */
    private int delayMillis = 3000;



    /**
     * Reads the country code from the preferences file named after the package. Only when that
     * value is empty does it write the device locale's ISO country (for example "US"), so a stored
     * choice is kept.
     */
    private void saveDefaultCountry(){



        String packageName = getPackageName();


        String prevCountry = AppUtils
                .getString(SplashActivity.this, packageName,  AppConfig.countryCodeKey).trim();

        if(prevCountry == null || prevCountry.isEmpty()){
            Locale locale = getResources().getConfiguration().locale;


            String countryCodeIso = locale.getCountry();


            AppUtils.saveString(SplashActivity.this, packageName,  AppConfig.countryCodeKey, countryCodeIso);



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.splash);

        saveDefaultCountry();

        // Spaces become underscores, so "Sports Live" gives "Sports_Live"; this must run before
        // other screens read preferences through AppConfig.prefsFileName.
        AppConfig.prefsFileName = getApplicationContext().getResources()
                .getString(R.string.app_name).replace(" ", "_");

       splashThread =
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (this) {
                                // Timed wait on the thread's own monitor; nothing calls notify, so
                                // it returns after the delay. An interrupt is swallowed, and
                                // navigation still happens.
                                wait(delayMillis);
                            }
                        } catch (InterruptedException ex) {
                        }
                        Intent i = new Intent();
                        i.setClass(SplashActivity.this, ActivityMain.class);
                        startActivity(i);
                        finish();
                    }
                };
        splashThread.start();
    }//onCreate
}//class
