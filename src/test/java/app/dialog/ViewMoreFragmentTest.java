/*
 * Robolectric tests drive ViewMoreFragment against the local test backend. Each test starts the
 * backend, sets three ad providers and builds a HostActivity. openMore() hands the fragment to
 * AdManager as its pending fragment, shows it, and idles the main looper before reading the
 * fragment's view. The tests check the PCategories_ID request, the order of the tiles and the
 * intents they start, the offline Retry, both server failure dialogs, and reloading after
 * recreation. tearDown stops MaintenanceServer after every test, because one test switches to it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.MaintenanceServer;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;

import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;

/** "More" of a panel: its categories and promoted apps from PCategories_ID, each tile opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreFragmentTest {
    /**
     * The recreation test replaces this with its own controller's activity, so that openMore()
     * works on that host.
     */
    private HostActivity host;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        // The provider list is set to a new list in each test, so AdManager starts every test from
        // the same providers.
        AppConfig.adProviders = new ArrayList<>(Arrays.asList("admob", "fb", "unity"));
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // This runs after every test, whether or not the test called MaintenanceServer.use().
        MaintenanceServer.stop();
    }

    /** Opens the More page of panel 8 as the panel's "more" does. */
    private View openMore() {
        // The panel id 8 is what PCategories_ID is later asked for. Of the texts passed, only the
        // panel name is checked on screen.
        AdManager.setPendingFragment(new ViewMoreFragment(8, "All Categories", "Everything in one place", "Try these", "Cricket apps"));
        AdManager.showPendingFragment(host);
        // Idling the main looper runs whatever showPendingFragment queued before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout).getView();
    }

    @Test
    public void listsThePanelsCategoriesWithItsPromotedAppSortedInAndOpensATile() {
        View page = openMore();
        GridView grid = page.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        // The request carries the panel id as the string "8".
        assertEquals("8", TestBackend.received("PCategories_ID").get(0).get("PanelID"));
        assertEquals("All Categories", ((TextView) page.findViewById(R.id.more_page_detail_panel_name)).getText().toString());
        // the 12 categories and promoted app 402, ordered by SortOrder: 402 (2) comes before 103 (3)
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals(402, ((CategoryItem2) grid.getAdapter().getItem(0)).getId());
        assertEquals(103, ((CategoryItem2) grid.getAdapter().getItem(1)).getId());

        // 107: a PDF category
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.categoryThumb).performClick();
        // Tiles are clicked through their thumbnail in a view that the adapter builds at each
        // position. Position 3 holds category 107, which opens PdfListingActivity with the
        // category as JSON.
        Intent pdf = shadowOf(host).getNextStartedActivity();
        assertEquals(PdfListingActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(107, new Gson().fromJson(pdf.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        // 402: a promoted app that isn't installed
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.categoryThumb).performClick();
        // An app that is not installed opens its store page through a market URI.
        assertEquals("market://details?id=com.example.cricketscores", shadowOf(host).getNextStartedActivity().getDataString());
        // 117: a link to a YouTube video plays it
        grid.getAdapter().getView(10, null, grid).findViewById(R.id.categoryThumb).performClick();
        // Position 10 holds category 117, which opens the full-page YouTube player.
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("ytCrick0002", video.getStringExtra("videoId"));
    }

    @Test
    public void offlineShowsTheNoInternetTextAndRetryLoads() {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The network is cleared before the page opens, so the fragment shows its offline layout
        // instead of requesting data.
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = openMore();
        assertEquals(View.VISIBLE, page.findViewById(R.id.more_list_no_internet_layout).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.more_list_retry_text)).getText().toString()
                .startsWith(host.getString(R.string.no_internet_message)));
        // No PCategories_ID request is sent while offline.
        assertTrue(TestBackend.received("PCategories_ID").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The Retry click comes after the network is restored, so it loads the grid and hides the
        // offline layout.
        page.findViewById(R.id.more_list_retry_button).performClick();
        GridView grid = page.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals(View.GONE, page.findViewById(R.id.more_list_no_internet_layout).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void aServerFailureAsksToRetryOrCancelAndCancelClosesThePage() throws Exception {
        // MaintenanceServer.use makes the backend answer in a way that leads to the maintenance
        // dialog.
        MaintenanceServer.use();
        openMore();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The dialog cannot be cancelled, so only its buttons close it. The negative button
        // removes the fragment from the container.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout));
    }

    @Test
    public void aNonSuccessReplyShowsTheServerErrorDialog() {
        // A 500 reply from PCategories_ID also leads to the maintenance dialog.
        TestBackend.fail("PCategories_ID", 500, 0);
        openMore();
        TestBackend.idleUntil(() -> "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
    }

    @Test
    public void recreationShowsTheSamePanelAgain() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        openMore();
        // After recreation, the page is read from the new activity and must ask again for panel 8.
        controller.recreate();
        View page = controller.get().getSupportFragmentManager().findFragmentById(R.id.childFrameLayout).getView();
        GridView grid = page.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals("All Categories", ((TextView) page.findViewById(R.id.more_page_detail_panel_name)).getText().toString());
        List<Map<String, String>> requests = TestBackend.received("PCategories_ID");
        assertEquals("8", requests.get(requests.size() - 1).get("PanelID"));
    }
}
