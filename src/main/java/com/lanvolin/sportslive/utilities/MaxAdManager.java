/*
 * Wraps one AppLovin MAX interstitial shared by all instances and acts as its listener. The first
 * instance creates the ad and becomes its listener; later instances only replace the static
 * Activity, and their retry counters are never used. ActivityLauncher takes the ad from
 * getInterstitialAd only when it is ready. It queues a target with setPendingIntent or
 * setPendingFragment, and onAdHidden opens that target after starting a reload.
 */
package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanvolin.sportslive.R;

public class MaxAdManager implements MaxAdListener {
    public int maxRetries = 2;
    private int retryCount = 0;
    public int retryDelaySeconds = 60;
    private String adUnitId;
    private static MaxInterstitialAd interstitialAd;
    public static Activity activity;
    private static Intent pendingIntent;
    private static Fragment pendingFragment;

    public MaxAdManager(Activity activity) {
        MaxAdManager.activity = activity;
        this.adUnitId = AppConfig.facebookInterstitialId;
        // Created only once, so a later constructor call leaves the existing ad and its listener
        // in place.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adUnitId, MaxAdManager.activity);
            interstitialAd.setListener(this);
        }
    }

    public static void showPendingFragment(Activity activity) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.childFrameLayout, pendingFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        pendingFragment = null;
    }

    public static MaxInterstitialAd getInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            return interstitialAd;
        } else {
            return null;
        }
    }

    public static void setActivity(Activity activity) {
        MaxAdManager.activity = activity;
    }

    public static void setPendingFragment(Fragment fragment) {
        pendingFragment = fragment;
    }

    public static void setPendingIntent(Intent selectedIntent) {
        pendingIntent = selectedIntent;
    }

    /**
     * Loads only when the ad is not ready and isInitLoad is true; with false, nothing happens.
     * Later loads come from onAdHidden and the retry path.
     */
    public void loadAd(boolean isInitLoad) {
        if (!interstitialAd.isReady()) {
            if (isInitLoad) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = 0;
    }

    /**
     * Both pending targets are handled here: the Intent is started first, then the fragment is
     * placed through showPendingFragment.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.e("onAdHidden", "onAdHidden");
        interstitialAd.loadAd();

        // Check if there's a pending Intent
        if (pendingIntent != null) {
            activity.startActivity(pendingIntent);
            pendingIntent = null; // Reset the pending Intent
        }
        // Check for pending fragment to show
        if (pendingFragment != null) {
            showPendingFragment(activity);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.e("onAdClicked", "onAdClicked");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.e("onAdDisplayed", "onAdDisplayed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    /**
     * With maxRetries 2, the first two failures each schedule a reload after 60000 ms, and the
     * third stops. onAdLoaded resets the count.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryCount += 1;
        long delayMillis = retryDelaySeconds * 1000;
        if (retryCount <= maxRetries) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }
    }
}
