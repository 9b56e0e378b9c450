/*
 * Covers app start-up with SplashActivity and ActivityMain under Robolectric against TestBackend.
 * The first test follows the splash until it starts ActivityMain, checks the country code it
 * saved, then builds ActivityMain from that intent and checks the GetDataHomePage request and the
 * panel titles on screen. The others deliver a "link" extra with source 100, which must put a
 * GeneralBrowserFragment in the child frame over the MainPageFragment, or leave the screen during
 * its wait, which must still end on the home page. These tests use real sleeps because the splash
 * delay runs on a clock.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import app.dialog.GeneralBrowserFragment;
import app.dialog.MainPageFragment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private String base;

    @Before
    public void setUp() {
        // The returned base URL prefixes the links that the notification tests open.
        base = TestBackend.start();
    }

    @Test
    public void splashSavesCountryAndOpensHomeWithServerPanels() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This polls for up to 6 s until the splash has started something, then takes that intent.
        TestBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 6000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The country code is read back from the app's own storage under AppConfig.countryCodeKey.
        assertEquals("US", AppUtils.getString(splash, splash.getPackageName(), AppConfig.countryCodeKey));

        // The splash intent is reused as is, so ActivityMain starts as it would after a real
        // splash.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        HomeScreen.waitForHome();
        assertEquals("1", TestBackend.received("GetDataHomePage").get(0).get("PageNo"));
        assertTrue(main.getSupportActionBar().isShowing());
        String texts = HomeScreen.texts(main);
        // The gathered texts serve as the failure message, so a failing run shows what the screen
        // actually displayed.
        assertTrue(texts, texts.contains("Top Picks") && texts.contains("Latest News") && texts.contains("Wallpapers"));
    }

    @Test
    public void notificationLinkOpensInTheBrowserOverTheHomePage() {
        // Source 100 together with a link marks the launch as coming from a notification.
        Intent intent = new Intent().putExtra("link", base + "Pages/live-scores.html").putExtra("source", 100);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        HomeScreen.waitForHome();
        Fragment child = main.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout);
        // The fragment's string form serves as the message and also prints null when no child
        // fragment was found.
        assertTrue(String.valueOf(child), child instanceof GeneralBrowserFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof MainPageFragment);
    }

    @Test
    public void leavingDuringTheSplashWaitStillOpensHomeOnReturn() throws Exception {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // Pausing, saving state and stopping puts the screen in the background as a user leaving
        // it would.
        main.pause().saveInstanceState(new Bundle()).stop();
        // the splash waits 3 s
        Thread.sleep(4000);
        // After the sleep, idling the main looper runs the wait's posted work while the screen is
        // still stopped.
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().resume();
        // Returning to the screen must still end with MainPageFragment in the main frame.
        TestBackend.idleUntil(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof MainPageFragment, 5000);
    }

    @Test
    public void pushLinkOpensOverTheHomePageAnEarlierSplashLoaded() throws Exception {
        // The earlier screen is backgrounded while its own splash wait is still running.
        ActivityController<ActivityMain> earlier = Robolectric.buildActivity(ActivityMain.class).setup();
        earlier.pause().saveInstanceState(new Bundle()).stop();
        // the earlier splash swaps in its home page, which loads, before the later splash ends
        Thread.sleep(1500);
        Intent intent = new Intent().putExtra("link", base + "Pages/live-scores.html").putExtra("source", 100);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        // The later screen must show the browser in the child frame even though the earlier one
        // has already put its home page in place; up to 8 s is allowed.
        TestBackend.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout) instanceof GeneralBrowserFragment, 8000);
    }
}
