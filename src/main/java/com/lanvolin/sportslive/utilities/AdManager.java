/*
 * Loads and holds one AdMob interstitial and continues a queued navigation when it closes. The ad,
 * Activity, pending Intent and pending fragment are static. ActivityLauncher can therefore read
 * the ad through getInterstitialAd and queue targets without holding an instance. The retry
 * counter belongs to the instance that called loadAd. loadAd must run with an Activity set; its
 * callback installs the close handler that reloads and then opens the fragment, or else the
 * Intent.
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanvolin.sportslive.R;

public class AdManager {
    /**
     * With maxRetries 2 and retryDelaySeconds 60, a run of load failures gets two retries 60000 ms
     * apart; the third failure raises retryCount to 3 and stops. A successful load resets the
     * count.
     */
    public int maxRetries = 2;
    private int retryCount = 0;
    public int retryDelaySeconds = 60;
    private String adUnitId;
    private static InterstitialAd interstitialAd;
    /**
     * Static, so the last constructor call or setActivity decides which Activity loads ads and
     * starts pending targets.
     */
    private static Activity activity;
    private static Intent pendingIntent;
    private static Fragment pendingFragment;

    public AdManager(Activity activity) {
        AdManager.activity = activity;
        this.adUnitId = AppConfig.interstitialAdId;
    }

    /**
     * The activity must be an AppCompatActivity, or the cast throws. pendingFragment replaces the
     * contents of R.id.childFrameLayout and is added to the back stack, so Back returns to the
     * previous screen. The field is cleared after commit.
     */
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

    private void scheduleRetry() {
        // Computed in int milliseconds: 60 seconds gives 60000.
        long delayMillis = retryDelaySeconds * 1000;
        // retryCount is not changed here; only onAdFailedToLoad raises it, so a show failure
        // retries whenever the count is still within maxRetries.
        if (retryCount <= maxRetries) {
            // new Handler() binds to the calling thread's Looper, so the reload runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delayMillis);
        }
    }

    /**
     * Null until a load succeeds, and again after the ad is dismissed, fails to show or fails to
     * load.
     */
    public static InterstitialAd getInterstitialAd() {
        if (interstitialAd != null) {
            return interstitialAd;
        } else {
            return null;
        }
    }

    public static void setActivity(Activity activity) {
        AdManager.activity = activity;
    }

    public static void setPendingFragment(Fragment fragment) {
        pendingFragment = fragment;
    }

    public static void setPendingIntent(Intent selectedIntent) {
        pendingIntent = selectedIntent;
    }

    /**
     * Each successful load replaces the static ad and attaches its own close callback, so the
     * callback always belongs to the ad currently held.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAdLoad) {
                        super.onAdLoaded(interstitialAdLoad);
                        interstitialAd = interstitialAdLoad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Cleared before loadAd so getInterstitialAd reports no ad until
                                // the next one arrives.
                                interstitialAd = null;
                                // Ad has been closed

                                // Load the next ad, then continue with the pending fragment or Intent
                                loadAd();
                                // A pending fragment takes precedence; the pending Intent is
                                // started only when no fragment is waiting.
                                if (pendingFragment != null) {
                                    showPendingFragment(activity);
                                } else {
                                    if (pendingIntent != null) {
                                        activity.startActivity(pendingIntent);
                                        pendingIntent = null; // Reset the pending Intent
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                // Ad failed to show, schedule retry
                                scheduleRetry();
                                // Continue with the pending fragment or Intent
                                if (pendingFragment != null) {
                                    showPendingFragment(activity);
                                } else {
                                    if (pendingIntent != null) {
                                        activity.startActivity(pendingIntent);
                                        pendingIntent = null; // Reset the pending Intent
                                    }
                                }
                            }
                        });
                        retryCount = 0;//reset count
                        Log.i("AdmobAds", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.i("AdmobAds", loadAdError.getMessage());
                        interstitialAd = null;
                        retryCount += 1;
                        scheduleRetry();
                    }
                });
    }
}
