/*
 * Robolectric tests run ActivityMain's home page against the local test backend and check what it
 * stores, shows and asks the server for. Each test starts the backend and clears its record of
 * received requests, so checks on received(...) see only that test's calls. The first test reads
 * the saved settings back through a second activity. The second turns the shadow network off and
 * on around Retry clicks and a pull-to-refresh. The third scrolls the home page to its end to get
 * page 2. Static fields of MainPageFragment, AppConfig and ApiUrls are read directly, so they
 * carry values from the home page to these checks.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.DisclaimerActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.InteractiveScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

    /**
     * The record of received requests is cleared before every test, so the isEmpty check in the
     * offline test cannot see calls made by an earlier test.
     */
    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
    }

    @Test
    public void homeSettingsAreSavedForTheOtherScreens() {
        Robolectric.buildActivity(ActivityMain.class).setup();
        HomeScreen.waitForHome();

        // A separate DisclaimerActivity is built after the home page has loaded, so each value
        // read through it must come from shared preferences or static fields that the home page
        // filled in, not from ActivityMain itself.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertTrue(((TextView) disclaimer.findViewById(R.id.disclaimer_text)).getText().toString()
                .startsWith("Sports Live links to videos"));
        // The theme is stored as a whole ThemeConfig object under the key "theme" in the app prefs
        // file, and getObject reads it back as that class.
        assertEquals("#1A237E", AppUtils.getObject(disclaimer, AppConfig.prefsFileName, "theme", ThemeConfig.class).getTopBarColor());

        AdSenseAccess ads = AppUtils.getObject(disclaimer, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        // Both the stored AdSenseAccess flag and MainPageFragment's static adsEnabled must be
        // true; the stored flag alone would not show the fragment's own state.
        assertTrue(ads.isEnabled() && MainPageFragment.adsEnabled);
        assertEquals("ca-app-pub-3940256099942544/1033173712", AppConfig.interstitialAdId);
        // MediationType 1: the AdMob ids
        assertEquals("ca-app-pub-3940256099942544/2247696110", AppConfig.nativeAdUnitId);
        // The YouTube key is checked in two places: the static ApiUrls.apiKey that requests use,
        // and the prefs entry KEY_Youtube_API_KEY on the next line.
        assertEquals("local-youtube-key", ApiUrls.apiKey);
        assertEquals("local-youtube-key", AppUtils.getString(disclaimer, AppConfig.prefsFileName, "KEY_Youtube_API_KEY"));
        assertEquals(Arrays.asList("admob", "fb", "unity"), AppConfig.adProviders);
        assertEquals(3, AppConfig.interstitialFrequency);
    }

    @Test
    public void offlineHomeShowsRetryInPlaceOfThePanelsWhichLoadsThem() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the same object can be restored
        // later for the Retry clicks.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The test waits for the Retry button rather than for hasLoadedHome, because with no
        // network the home page does not load.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.main_page_retry_button) != null, 6000);

        View offline = activity.findViewById(R.id.main_page_no_internet_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // No GetDataHomePage request may have been sent while offline, so the offline layout takes
        // the place of the fetch rather than following a failed one.
        assertTrue(TestBackend.received("GetDataHomePage").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.main_page_retry_button).performClick();
        HomeScreen.waitForHome();
        assertEquals(View.GONE, offline.getVisibility());
        assertTrue(HomeScreen.texts(activity).contains("Top Picks"));

        // pulled to refresh with the network gone again: the panel shows alone, and Retry brings the panels back
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh directly, as a pull gesture would, without
        // faking touches.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.main_page_refresh))).onRefresh();
        assertEquals(View.VISIBLE, offline.getVisibility());
        // HomeScreen.texts collects only visible views, so "Top Picks" vanishing means the offline
        // panel has hidden the content panels.
        assertFalse(HomeScreen.texts(activity).contains("Top Picks"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ViewPager banners = activity.findViewById(R.id.main_page_banners);
        // The current banner adapter is kept so that a different adapter instance can be taken as
        // the sign that page 1 was fetched and bound again.
        Object shown = banners.getAdapter();
        activity.findViewById(R.id.main_page_retry_button).performClick();
        // page 1 loaded again
        TestBackend.idleUntil(() -> banners.getAdapter() != shown, 5000);
        assertTrue(HomeScreen.texts(activity).contains("Top Picks"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // After page 1, the adapter holds 7 items.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        HomeScreen.waitForHome();
        // 6 panels and the loading row
        assertEquals(7, MainPageFragment.panelAdapter.getItemCount());

        InteractiveScrollView scroll = activity.findViewById(R.id.main_page_scroll);
        // Scrolling to the child's bottom minus the viewport height puts the view at its end. For
        // example, a 3000 px child in an 800 px view scrolls to 2200.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // The count going from 7 to 10 shows that page 2's rows were added to the adapter.
        TestBackend.idleUntil(() -> MainPageFragment.panelAdapter.getItemCount() == 10, 5000);

        List<Map<String, String>> requests = TestBackend.received("GetDataHomePage");
        // The last request is checked rather than the first, because the first one asked for page
        // 1.
        assertEquals("2", requests.get(requests.size() - 1).get("PageNo"));
        // Idling 100 ms lets the new rows be laid out before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(HomeScreen.texts(activity).contains("All Categories"));
        // the tabs panel shows no "More" that would lead nowhere
        View tabs = (View) activity.findViewById(R.id.tabsRecyclerView).getParent();
        assertFalse(HomeScreen.texts(tabs).contains(activity.getString(R.string.more)));
    }
}
