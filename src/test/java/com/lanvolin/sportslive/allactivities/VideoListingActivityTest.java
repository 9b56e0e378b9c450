/*
 * Runs VideoListingActivity under Robolectric against TestBackend with category intents built as a
 * notification builds them. setUp clears the request record, selects the full-page player and
 * stores settings through HomeScreen, so every opened video is expected in
 * YouTubeFullPagePlayerActivity. Tests cover a single result opening at once, a tap that stops
 * background music first, back navigation to ActivityMain, a slow first load, a failed API-key
 * refresh, and a single result shown behind a MAX interstitial. Static fields that some tests
 * change (ApiUrls.apiKey, MaxAdManager's interstitialAd, AppUtils.interstitialCounter) are shared
 * across the JVM; only the last test restores what it changes.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import app.config.AppConfig;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.MaxAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoListingActivityTest {
    private Context context;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        // This static flag decides which player class the listing starts, and the player
        // assertions below depend on it.
        ApiUrls.useFullPagePlayer = true;
        context = RuntimeEnvironment.getApplication();
        HomeScreen.storeSettings();
    }

    /** The intent a notification for the category opens. */
    private Intent fromNotification(int categoryId) throws Exception {
        // TestBackend's own category object is serialized with Gson, so the intent carries the
        // same JSON that the backend describes.
        String json = new Gson().toJson(TestBackend.category(categoryId));
        return new Intent(context, VideoListingActivity.class).putExtra("CatgeroryObject", json).putExtra("source", 100);
    }

    @Test
    public void singleResultOpensThePlayerAtOnce() throws Exception {
        VideoListingActivity screen = Robolectric.buildActivity(VideoListingActivity.class, fromNotification(118)).setup().get();
        // The search query sent equals the videoId handed to the player, and the screen finishes
        // after handing it off; up to 30 s is allowed.
        TestBackend.idleUntil(screen::isFinishing, 30000);
        assertEquals("ytF1Race001", TestBackend.received("youtube/v3/search").get(0).get("q"));
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ytF1Race001", player.getStringExtra("videoId"));
    }

    @Test
    public void tapStopsPlayingMusicAndOpensThePlayer() throws Exception {
        VideoListingActivity screen = Robolectric.buildActivity(VideoListingActivity.class, fromNotification(102)).setup().get();
        ListView list = screen.findViewById(R.id.videosLV);
        // This waits until the list holds the number of rows the test expects for category 102
        // before anything is tapped.
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
        // A running SongService is faked through the ActivityManager shadow, and a media player is
        // placed in the STARTED state, so the tap has music to stop.
        ActivityManager.RunningServiceInfo song = new ActivityManager.RunningServiceInfo();
        song.service = new ComponentName(context, SongService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(song));
        MediaPlayerHolder.mediaPlayer = new MediaPlayer();
        shadowOf(MediaPlayerHolder.mediaPlayer).setState(ShadowMediaPlayer.State.STARTED);

        // The view is null, the position is 2 and the id is 2; the listing must pause the player,
        // stop SongService and only then open ytGoal00002.
        list.performItemClick(null, 2, 2);
        assertFalse(MediaPlayerHolder.mediaPlayer.isPlaying());
        assertEquals(SongService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ytGoal00002", player.getStringExtra("videoId"));
    }

    @Test
    public void backFromANotificationGoesToTheMainScreen() throws Exception {
        VideoListingActivity screen = Robolectric.buildActivity(VideoListingActivity.class, fromNotification(102)).setup().get();
        // Pressed from a screen opened with source 100, back starts ActivityMain and finishes this
        // screen.
        screen.onBackPressed();
        assertEquals(ActivityMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The message of the alert dialog shown last, or null. */
    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that exists but was dismissed yields null, so waits on the message do not match
        // a stale alert.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void firstLoadTimingOutShowsTheRetryDialog() throws Exception {
        // longer than both attempts of Volley's default policy (2.5 s, then 5 s)
        TestBackend.fail("youtube/v3/playlistItems", 500, 6000);
        // The first load is the playlistItems request that the backend delays.
        Robolectric.buildActivity(VideoListingActivity.class, fromNotification(102)).setup();
        // The message must match this lowercase text exactly.
        TestBackend.idleUntil(() -> "our system is under maintenance".equals(latestAlert()), 20000);
    }

    @Test
    public void failedKeyRefreshKeepsTheKeyAndTheScreen() throws Exception {
        ApiUrls.apiKey = "exhausted-key";
        TestBackend.fail("YLimitExceedAPIRequest", 500, 0);
        Robolectric.buildActivity(VideoListingActivity.class, fromNotification(102)).setup();
        TestBackend.idleUntil(() -> !TestBackend.received("YLimitExceedAPIRequest").isEmpty(), 30000);
        // The deadline is fixed once, so the wait idles the looper for about 1.5 s after the
        // refresh request is seen, well inside its 5 s limit, letting the failure be handled
        // before the checks.
        long until = System.currentTimeMillis() + 1500;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until, 5000);
        assertEquals("exhausted-key", ApiUrls.apiKey);
        assertEquals("Error occured, Please Try Again!", latestAlert());
    }

    @Test
    public void singleResultBehindAMaxAdLeavesNoDialogOnTheClosedScreen() throws Exception {
        // The field is static, which is why get and set pass null as the instance.
        Field maxAd = MaxAdManager.class.getDeclaredField("interstitialAd");
        maxAd.setAccessible(true);
        // The counter's value before the test is saved so the finally block can put it back.
        int taps = AppUtils.interstitialCounter;
        ActivityController<VideoListingActivity> controller =
                Robolectric.buildActivity(VideoListingActivity.class, fromNotification(118));
        try {
            // This subclass reports itself ready and shows nothing, so the ad path is taken
            // without any real ad UI; it is built against the not-yet-created activity from the
            // controller.
            maxAd.set(null, new MaxInterstitialAd("unit", controller.get()) {
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void showAd() {
                }
            });
            // The counter is set before setup, so it already stands at
            // AppConfig.interstitialFrequency when the single result is handled.
            AppUtils.interstitialCounter = AppConfig.interstitialFrequency;
            VideoListingActivity screen = controller.setup().get();
            TestBackend.idleUntil(screen::isFinishing, 30000);
            // The dialog still showing while the screen finishes must be dismissed by destroy,
            // which the next assertion checks.
            AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // The finally block clears the injected ad and restores the counter even if an
            // assertion failed, so later tests do not inherit them.
            maxAd.set(null, null);
            AppUtils.interstitialCounter = taps;
        }
    }
}
