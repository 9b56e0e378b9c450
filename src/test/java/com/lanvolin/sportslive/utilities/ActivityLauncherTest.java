/*
 * Robolectric tests for ActivityLauncher, which opens screens behind interstitial ads. Its
 * decisions read static counters and settings in AppUtils, AppConfig and its own skipAd flag.
 * setUp resets them so that an ad is due on every second call, with providers tried in the order
 * admob then fb.
 */
package com.lanvolin.sportslive.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import com.lanvolin.sportslive.allactivities.ExoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    private AppCompatActivity activity;
    private ActivityLauncher launcher;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        launcher = new ActivityLauncher(activity);
        // These fields are static and shared across tests, so each one is reset before every test.
        AppUtils.interstitialCounter = 0;
        // Frequency 2 means the counter reaches the threshold on the second call.
        AppConfig.interstitialFrequency = 2;
        AppConfig.adProviderIndex = 0;
        AppConfig.adProviders = new ArrayList<>(Arrays.asList("admob", "fb"));
        ActivityLauncher.skipAd = false;
    }

    @Test
    public void dueInterstitialWithoutAnAdStillOpensTargetAndRotatesProvider() {
        // The AdMob load fails (there is no ad service), so no interstitial is ready.
        new AdManager(activity).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdManager.getInterstitialAd());

        int[] providerPositions = new int[3];
        for (int call = 0; call < 3; call++) {
            Intent target = new Intent("target" + call);
            launcher.startActivityWithAd(target);
            // The target must start on every call, including calls where an ad was due but none
            // was ready.
            assertEquals(target, shadowOf(activity).getNextStartedActivity());
            providerPositions[call] = AppConfig.adProviderIndex;
        }
        // Call 1 is below the threshold; calls 2 and 3 try admob, then fb, wrapping to the start.
        assertEquals("[0, 1, 0]", Arrays.toString(providerPositions));
        // No ad was shown, so the counter is not reset and every later call tries again.
        assertEquals(3, AppUtils.interstitialCounter);
    }

    @Test
    public void skippedLinkOpensNothingAndTheNextPlaysTheMovie() {
        launcher.videoUrl = "http://127.0.0.1:8089/live.m3u8";
        launcher.pendingPlayMovie = true;
        // With skipAd set, the first continue call below starts nothing.
        ActivityLauncher.skipAd = true;

        launcher.showAdThenContinue();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second call goes on to the pending movie, playing videoUrl in ExoPlayerActivity with
        // the "random" adaptive-bitrate setting.
        launcher.showAdThenContinue();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/live.m3u8", started.getStringExtra(launcher.movieUrlKey));
        assertEquals("random", started.getStringExtra("abr_algorithm"));
    }
}
