/*
 * Routes three kinds of navigation through the interstitial logic: playback of a stored URL or
 * video id, an arbitrary Intent, and a fragment. Each target either launches at once or is handed
 * to AdManager or MaxAdManager, whose close callbacks start it later. For playback, callers set
 * videoUrl or videoId and a pending flag, then call showAdThenContinue. launchPendingPlayback
 * builds the Intent, and playMovie or playVideo picks its destination from one-shot routing flags.
 * The counter lives in AppUtils, so every launcher shares it. Each ad path shows a loading dialog
 * for AppConfig.defaultDelay before calling show.
 */
package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.dialog.GeneralBrowserFragment;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvolin.sportslive.allactivities.ExoPlayerActivity;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;

/**
 * Decides, per navigation, whether an interstitial goes first. AppUtils.interstitialCounter counts the
 * calls; once it reaches AppConfig.interstitialFrequency, the next provider in AppConfig.adProviders is
 * tried. If that provider has an ad, the target is queued with its manager and opens after the ad
 * closes.
 */
public class ActivityLauncher {
    /**
     * Filled by selectNextAdProvider from AdManager; a non-null value sends every method into its
     * AdMob branch, and it is read again inside the delayed callbacks.
     */
    private InterstitialAd interstitialAd;
    /**
     * Filled from MaxAdManager.getInterstitialAd, which returns it only when ready; branches still
     * check isReady because the value can be left from an earlier selection.
     */
    private MaxInterstitialAd maxInterstitialAd;
    private Activity activity;
    /**
     * Passed to YouTubeFullPagePlayerActivity under the extra "videoId"; set it before calling
     * showAdThenContinue with pendingPlayVideo.
     */
    public String videoId = "";
    /**
     * Extra key under which playMovie passes videoUrl to ExoPlayerActivity.
     */
    public String movieUrlKey = "PlayMovieUrl";
    public String videoUrlKey = "PlayVideoUrl";
    public String videoUrl;

    /**
     * Set by callers and consumed once by launchPendingPlayback; if both flags are set, the movie
     * is handled before the video.
     */
    public boolean pendingPlayMovie = false;
    public boolean pendingPlayVideo = false;
    /**
     * One-shot: when no ad slot is pending, the next playMovie or playVideo builds its Intent but
     * starts nothing, and clears this flag.
     */
    public boolean suppressLaunch;
    /**
     * One-shot routing flags set in showAdThenContinue when adsEnabled is false; the next play
     * call hands its Intent to that manager's pending slot instead of starting it. AppLovin is
     * checked before AdMob.
     */
    private boolean admobPending;
    private boolean applovinPending = false;
    /**
     * Static, so shared by every launcher; when true, the next showAdThenContinue does nothing at
     * all, not even count, and then clears it.
     */
    public static boolean skipAd = false;
    /**
     * Read only by showAdThenContinue: when false, playback waits for the ad to close; when true,
     * playback starts before the ad is shown.
     */
    public boolean adsEnabled = true;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }


    /**
     * Each flag is cleared before launching, so a launch that leads back here does not repeat it.
     * Example: both flags set and applovinPending true. The movie Intent takes the AppLovin slot
     * and that flag drops. The video then starts directly unless admobPending or suppressLaunch is
     * set.
     */
    private void launchPendingPlayback() {
        if (pendingPlayMovie) {
            pendingPlayMovie = false;
            playMovie();
        }
        if (pendingPlayVideo) {
            pendingPlayVideo = false;
            playVideo();
        }
    }

    /**
     * The destination comes from the first set flag, in the order applovinPending, admobPending,
     * suppressLaunch. Only that flag is cleared, so the others carry over to the next call.
     */
    private void playMovie() {
        Intent mainIntent = new Intent(activity, ExoPlayerActivity.class);
        //Default ABR algorithm
        mainIntent.putExtra("abr_algorithm", "random");
        mainIntent.putExtra(movieUrlKey, videoUrl);
        if (applovinPending) {
            applovinPending = false;
            MaxAdManager.setPendingIntent(mainIntent);
        } else if (admobPending) {
            admobPending = false;
            AdManager.setPendingIntent(mainIntent);
        } else if (suppressLaunch) {
            suppressLaunch = false; // Reset the flag
        } else {
            activity.startActivity(mainIntent);
        }
    }

    /**
     * Same routing as playMovie, with videoId passed under "videoId".
     */
    private void playVideo() {
        Intent openYouTubePlayerActivity = new Intent(
                activity, YouTubeFullPagePlayerActivity.class);
        openYouTubePlayerActivity.putExtra("videoId", videoId);
        if (applovinPending) {
            applovinPending = false;
            MaxAdManager.setPendingIntent(openYouTubePlayerActivity);
        } else if (admobPending) {
            admobPending = false;
            AdManager.setPendingIntent(openYouTubePlayerActivity);
        } else if (suppressLaunch) {
            suppressLaunch = false; // Reset the flag
        } else {
            activity.startActivity(openYouTubePlayerActivity);
        }
    }

    /**
     * Round-robin over AppConfig.adProviders from AppConfig.adProviderIndex, wrapping to 0
     * after the last entry. For example, with [fb, admob] the calls alternate fb, admob, fb. With
     * an empty list or an out-of-range position nothing changes, and the previous choice stays in
     * the fields.
     */
    private void selectNextAdProvider() {
        // Check if the selected position is within bounds
        if (AppConfig.adProviderIndex < AppConfig.adProviders.size()) {
            String selectedItem = AppConfig.adProviders.get(AppConfig.adProviderIndex);
            switch (selectedItem) {
                case "fb":
                    interstitialAd = null;
                    maxInterstitialAd = MaxAdManager.getInterstitialAd();
                    break;
                case "admob":
                    interstitialAd = AdManager.getInterstitialAd();
                    break;
                case "unity":
                    interstitialAd = null;
                    maxInterstitialAd = null;
                    break;
            }
            AppConfig.adProviderIndex++;
            // Reset adProviderIndex if it exceeds the size of adProviders
            if (AppConfig.adProviderIndex >= AppConfig.adProviders.size()) {
                AppConfig.adProviderIndex = 0; // Cycle back to the first item
            }
        }
    }

    /**
     * Shows an interstitial when the counter is due but queues no target, so whatever the caller
     * does next happens regardless of the ad.
     */
    public void showInterstitialAd() {
        // Pre-increment: with interstitialFrequency 3, calls 1 and 2 show nothing and call 3 tries an ad.
        // The counter resets only on the ad paths, so after a failed selection every following
        // call tries again.
        if (++AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            selectNextAdProvider();
            // The AdMob branch resets the counter at once, the AppLovin branch only when its
            // delayed callback runs.
            if (interstitialAd != null) {
                AppUtils.interstitialCounter = 0;
                AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                loadingDialog.show();
                // A loading dialog stays up for AppConfig.defaultDelay and is dismissed in the
                // callback right before the ad is shown.
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        loadingDialog.dismiss();
                        interstitialAd.show(activity);
                    }
                });
            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                loadingDialog.show();
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        loadingDialog.dismiss();
                        AppUtils.interstitialCounter = 0;
                        maxInterstitialAd.showAd();
                    }
                });
            }
        }
    }

    /**
     * Entry point for playback set up through pendingPlayMovie or pendingPlayVideo; every branch
     * ends in launchPendingPlayback, and the ad branches delay it by AppConfig.defaultDelay.
     * Example with interstitialFrequency 2 and counter 0: the first call raises it to 1 and plays
     * at once. The second raises it to 2 and selects a provider; if that provider has an ad,
     * playback runs inside the delayed callback.
     */
    public void showAdThenContinue() {
        if (!skipAd) {
            if (++AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
                selectNextAdProvider();
                if (interstitialAd != null) {
                    // The progress dialog of GeneralBrowserFragment is closed first so it does not
                    // stay over the loading dialog and the ad.
                    if (GeneralBrowserFragment.progressDialog != null) {
                        if (GeneralBrowserFragment.progressDialog.isShowing()) {
                            GeneralBrowserFragment.progressDialog.dismiss();
                        }
                    }
                    AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                    loadingDialog.show();
                    AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                        @Override
                        public void onDelayElapsed() {
                            loadingDialog.dismiss();
                            // With adsEnabled false, the Intent is queued with AdManager and
                            // opened by its dismiss callback; otherwise it is started just before
                            // the ad is shown.
                            if (!adsEnabled) {
                                admobPending = true;
                            }
                            launchPendingPlayback();
                            interstitialAd.show(activity);
                            // Reset inside the callback, so calls made during the delay still
                            // count up from the old value.
                            AppUtils.interstitialCounter = 0;
                        }
                    });
                } else if (maxInterstitialAd != null) {
                    if (GeneralBrowserFragment.progressDialog != null) {
                        if (GeneralBrowserFragment.progressDialog.isShowing()) {
                            GeneralBrowserFragment.progressDialog.dismiss();
                        }
                    }
                    // Readiness is checked only after the progress dialog is closed, so that
                    // dialog goes away even when no ad follows.
                    if (maxInterstitialAd.isReady()) {
                        AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                        loadingDialog.show();
                        AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                            @Override
                            public void onDelayElapsed() {
                                loadingDialog.dismiss();
                                if (!adsEnabled) {
                                    applovinPending = true;
                                }
                                launchPendingPlayback();
                                maxInterstitialAd.showAd();
                                AppUtils.interstitialCounter = 0;
                            }
                        });
                    } else {
                        // Clears any AppLovin routing so playback starts now instead of waiting
                        // for an ad that will not be shown.
                        applovinPending = false;
                        launchPendingPlayback();
                    }
                } else {
                    launchPendingPlayback();
                }
            } else {
                launchPendingPlayback();
            }
        } else {
            skipAd = false;
        }
    }

    /**
     * Opens mainIntent now, or after the ad if one is shown. The AdMob branch queues the Intent
     * before the delay, while the AppLovin branch queues it after showAd inside the callback. In
     * both cases the manager's close handler starts it.
     */
    public void startActivityWithAd(final Intent mainIntent) {
        if (++AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            selectNextAdProvider();
            if (interstitialAd != null) {
                AppUtils.interstitialCounter = 0;
                AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                loadingDialog.show();
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        loadingDialog.dismiss();
                        interstitialAd.show(activity);
                    }
                });
                AdManager.setPendingIntent(mainIntent);
            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                loadingDialog.show();
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        loadingDialog.dismiss();
                        AppUtils.interstitialCounter = 0;
                        maxInterstitialAd.showAd();
                        MaxAdManager.setPendingIntent(mainIntent);
                    }
                });
            } else {
                activity.startActivity(mainIntent);
            }
        } else {
            activity.startActivity(mainIntent);
        }
    }

    /**
     * A non-null fragment is preferred over mainIntent on every path. With no ad, the fragment is
     * placed at once through MaxAdManager.showPendingFragment, and mainIntent starts only when
     * fragment is null. The early returns keep the ad and fragment paths from reaching the final
     * startActivity.
     */
    public void startFragmentWithAd(final Intent mainIntent, Fragment fragment) {
        if (++AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            selectNextAdProvider();
            if (interstitialAd != null) {
                AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                loadingDialog.show();
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        loadingDialog.dismiss();
                        interstitialAd.show(activity);
                        AppUtils.interstitialCounter = 0;
                        // Store the selected Intent to be started after the ad is closed
                        if (fragment != null) {
                            AdManager.setPendingFragment(fragment);
                        } else {
                            AdManager.setPendingIntent(mainIntent);
                        }
                    }
                });
                return;
            } else if (maxInterstitialAd != null) {
                if (maxInterstitialAd.isReady()) {
                    AlertDialog loadingDialog = AppUtils.createLoadingDialog(activity);
                    loadingDialog.show();
                    AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                        @Override
                        public void onDelayElapsed() {
                            loadingDialog.dismiss();
                            AppUtils.interstitialCounter = 0;
                            maxInterstitialAd.showAd();
                            // Store the selected Intent to be started after the ad is closed
                            if (fragment != null) {
                                MaxAdManager.setPendingFragment(fragment);
                            } else {
                                MaxAdManager.setPendingIntent(mainIntent);
                            }
                        }
                    });
                    return;
                } else {
                    // Not ready: a fragment is shown now; with no fragment, control falls through
                    // to startActivity at the end.
                    if (fragment != null) {
                        MaxAdManager.setPendingFragment(fragment);
                        MaxAdManager.showPendingFragment(activity);
                        return;
                    }
                }
            } else {
                if (fragment != null) {
                    MaxAdManager.setPendingFragment(fragment);
                    MaxAdManager.showPendingFragment(activity);
                    return;
                }
            }
        } else {
            if (fragment != null) {
                MaxAdManager.setPendingFragment(fragment);
                MaxAdManager.showPendingFragment(activity);
                return;
            }
        }
        // Reached only with a null fragment and no ad shown.
        activity.startActivity(mainIntent);
    }
}
