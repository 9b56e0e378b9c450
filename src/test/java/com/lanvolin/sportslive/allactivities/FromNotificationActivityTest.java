/*
 * Checks the routing screen that a notification opens. Given a serialized category and a source,
 * the router asks the backend for the category by id, starts the screen for its type and finishes.
 * It falls back to ActivityMain for an unknown id or when offline, and it reports a type it cannot
 * open to the server. open() builds the notification's intent, and started() waits for the next
 * activity and checks that the router finished.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.datamodel.CategoryItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.config.CategoryType;

/** The notification's landing screen: it loads the category (GetCatObjByID) and opens its first item by type. */
@RunWith(RobolectricTestRunner.class)
public class FromNotificationActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
    }

    /** As a notification's tap opens it: the category id and the notification's type, source 100. */
    private static FromNotificationActivity open(int catId) {
        // Every item carries the LIVE type, yet the expected screens differ by id. The screen
        // chosen therefore follows the backend's answer for the id.
        CategoryItem2 item = new CategoryItem2();
        item.setId(catId);
        item.setCategoryType(CategoryType.LIVE_TYPE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FromNotificationActivity.class)
                .putExtra("CatgeroryObject", new Gson().toJson(item)).putExtra("source", 100);
        return Robolectric.buildActivity(FromNotificationActivity.class, intent).setup().get();
    }

    private static Intent started(FromNotificationActivity activity) {
        // Waits up to 5 s for a started activity. peek leaves the intent in place so that
        // getNextStartedActivity can take it after the isFinishing check.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheScreenOfTheCategorysType() {
        // Pairs each category id with the screen expected for its type; together they cover six
        // routes. The map's iteration order does not matter because each round clears the records
        // first.
        Map<Integer, Class<?>> screens = Map.of(101, ImageListingActivity.class, 102, VideoListingActivity.class,
                104, DailyMotionMainActiviy.class, 106, PdfListingActivity.class, 108, AudioListingActivity.class,
                109, SoundCloudAudioListingActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // Clearing before each round makes get(0) this round's GetCatObjByID request, not an
            // earlier one.
            TestBackend.clearReceived();
            Intent intent = started(open(screen.getKey()));
            assertEquals(String.valueOf(screen.getKey()), TestBackend.received("GetCatObjByID").get(0).get("CatID"));
            assertEquals(screen.getValue().getName(), intent.getComponent().getClassName());
            assertEquals(100, intent.getIntExtra("source", -1));
            // The forwarded intent carries the source 100 and the category with the same id. The
            // target screen gets the category that was loaded.
            assertEquals((int) screen.getKey(), new Gson().fromJson(intent.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        }
    }

    @Test
    public void aLinkCategoryShowsItsPageInTheBrowser() {
        HomeScreen.storeSettings();
        // 111: a web page
        Intent web = started(open(111));
        assertEquals(GeneralBrowserActivity.class.getName(), web.getComponent().getClassName());
        // Building the browser from the forwarded intent checks the whole route: its WebView loads
        // the page path under R.string.main_url.
        WebView page = Robolectric.buildActivity(GeneralBrowserActivity.class, web).setup().get()
                .findViewById(R.id.browser_webView_link);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_url) + "Pages/live-scores.html",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTypeItCannotOpenIsReportedToTheServer() {
        // 112 is a search category: no screen of the router takes it, so the empty intent finds no activity
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(112);
        // The report is sent asynchronously, so the test waits up to 5 s for it.
        TestBackend.idleUntil(() -> !TestBackend.received("APPCatExc").isEmpty(), 5000);
        Map<String, String> report = TestBackend.received("APPCatExc").get(0);
        assertEquals("112", report.get("CatID"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("NamePackageID"));
    }

    @Test
    public void anUnknownCategoryOrNoNetworkOpensTheHomeScreen() {
        // Id 999 is one the backend has no category for, and the router falls back to the home
        // screen.
        assertEquals(ActivityMain.class.getName(), started(open(999)).getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the router goes home without asking the backend, so GetCatObjByID stays empty
        // after the records are cleared.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestBackend.clearReceived();
        assertEquals(ActivityMain.class.getName(), started(open(106)).getComponent().getClassName());
        assertTrue(TestBackend.received("GetCatObjByID").isEmpty());
    }
}
