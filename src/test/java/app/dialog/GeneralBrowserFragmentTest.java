/*
 * Tests GeneralBrowserFragment hosted in a plain AppCompatActivity whose content is a bare
 * childFrameLayout, or in HostActivity. The tests reach the fragment's WebView and ProgressDialog
 * through its static fields. pageStarts plays the engine's part with ShadowWebView, so the
 * fragment's WebViewClient reacts as if a page had loaded. Covered cases are a video link handed
 * to the YouTube player, the offline retry panel, reloading after recreation, teardown, and
 * loading before the ad settings are stored.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;
import com.lanvolin.sportslive.utilities.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GeneralBrowserFragmentTest {
    private AppCompatActivity activity;
    private String base;

    @Before
    public void setUp() {
        base = TestBackend.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.childFrameLayout);
        activity.setContentView(frame);
        HomeScreen.storeSettings();
        // a later start of the process, in which the ad ids and the YouTube key are read back from what was stored
        AppConfig.admobAppId = "";
        ApiUrls.apiKey = "";
    }

    /**
     * commitNow runs the replace at once, so the fragment's view exists when this returns.
     */
    private View show(String link) {
        Fragment fragment = new GeneralBrowserFragment(link);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.childFrameLayout, fragment).commitNow();
        return fragment.getView();
    }

    /** What the WebView engine does when a page commits: it enters history, then the client hears of it. */
    private static void pageStarts(String url) {
        WebView webView = GeneralBrowserFragment.webView;
        ShadowWebView engine = shadowOf(webView);
        // The URL is loaded only if the WebView is not already on it. The history entry is then
        // pushed before onPageStarted, so a goBack made by the client has a page to leave.
        if (!url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
        engine.pushEntryToHistory(url);
        engine.getWebViewClient().onPageStarted(webView, url, null);
    }

    @Test
    public void videoLinkWithoutWebViewOpensThePlayerAndGoesBack() {
        show(base + "Pages/live-scores.html");
        assertEquals("local-youtube-key", ApiUrls.apiKey);
        pageStarts(base + "Pages/live-scores.html");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // the user follows the page's "Watch the final over" link
        pageStarts(base + "Pages/replay.html?VideoID=ytCrick0002&WebView=false");

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ytCrick0002", player.getStringExtra("videoId"));
        assertEquals(1, shadowOf(GeneralBrowserFragment.webView).getGoBackInvocations());
    }

    @Test
    public void offlineShowsTheRetryPanel() {
        // Set before show, so the fragment's connection check during view setup already finds no
        // active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View view = show(base + "Pages/live-scores.html");
        assertEquals(View.VISIBLE, view.findViewById(R.id.vl_no_internet_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.browser_webView_link).getVisibility());
    }

    @Test
    public void recreationLoadsTheSameLinkAgain() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new GeneralBrowserFragment(base + "Pages/live-scores.html")).commitNow();
        // recreate destroys and rebuilds HostActivity; the restored fragment must load its link
        // again into the WebView the static field then holds.
        host.recreate();
        assertEquals(base + "Pages/live-scores.html", shadowOf(GeneralBrowserFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void leavingWhileAPageLoadsClosesItsDialogAndReleasesTheBrowser() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new GeneralBrowserFragment(base + "Pages/live-scores.html")).commitNow();
        pageStarts(base + "Pages/live-scores.html");
        // The dialog is kept in a local variable so it can still be checked after the fragment is
        // torn down.
        ProgressDialog dialog = GeneralBrowserFragment.progressDialog;
        assertTrue(dialog.isShowing());

        // Pause, stop and destroy run in lifecycle order. The dialog must close and the static
        // webView field must be cleared to null.
        host.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertNull(GeneralBrowserFragment.webView);
    }

    @Test
    public void aLinkOpenedBeforeTheAdSettingsAreStoredLoads() {
        // The adsensaccess key is removed from the ad preferences, as before the settings are
        // first stored, and the link must still be the last URL loaded.
        activity.getSharedPreferences(AppConfig.adsensePrefsName, Context.MODE_PRIVATE).edit().remove("adsensaccess").commit();
        show(base + "Pages/live-scores.html");
        assertEquals(base + "Pages/live-scores.html", shadowOf(GeneralBrowserFragment.webView).getLastLoadedUrl());
    }
}
