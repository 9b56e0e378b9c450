/*
 * Runs SearchCategoriesActivity under Robolectric against TestBackend, using the two ways a search
 * can start: an ACTION_SEARCH intent carrying SearchManager.QUERY, or an explicit intent carrying
 * a "searchKeyword" extra. Tests wait until the GridView has an adapter, or until the no-result
 * view shows, and then compare SearchCall's recorded Keyword and the CategoryItem2 ids in grid
 * order. Other cases deliver a second query to the same instance through newIntent, retry after
 * going offline, cancel the maintenance dialog that MaintenanceServer causes, and destroy the
 * screen before its reply is handled. setUp clears the request record, and tearDown stops
 * MaintenanceServer after every test, including the one that never starts it.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvolin.sportslive.MaintenanceServer;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.datamodel.CategoryItem2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The search screen: SearchCall results with promoted apps, no result, offline and a server failure. */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoriesActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
    }

    @After
    public void tearDown() throws Exception {
        // This undoes MaintenanceServer.use() even when an assertion failed, so later tests reach
        // a working backend.
        MaintenanceServer.stop();
    }

    /** The toolbar SearchView's query, as the system delivers it. */
    private static SearchCategoriesActivity search(String query) {
        // This is the form in which the system hands a SearchView query to a searchable activity.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchCategoriesActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMatchingCategoriesAndPromotedAppsBySortOrder() {
        SearchCategoriesActivity activity = search("cricket");
        GridView grid = activity.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals("cricket", TestBackend.received("SearchCall").get(0).get("Keyword"));
        // Ids are collected in adapter order, so the comparison checks both which items appear and
        // their sequence.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((CategoryItem2) grid.getAdapter().getItem(i)).getId());
        }
        assertEquals(List.of(402, 106, 109, 112), ids);
        assertEquals(View.GONE, activity.findViewById(R.id.noResultFound).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // three to a row: the grid holds both rows of 100dp tiles
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(grid.getMeasuredHeight() >= 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                activity.getResources().getDisplayMetrics()));
    }

    @Test
    public void aSecondSearchTypedOnTheScreenShowsItsOwnResults() {
        // The controller is kept rather than only the activity, because newIntent must deliver the
        // second query to this same instance.
        ActivityController<SearchCategoriesActivity> screen = Robolectric.buildActivity(SearchCategoriesActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cricket")).setup();
        GridView grid = screen.get().findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);

        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "podcast"));
        // The second query gives a single result, so waiting for a count of 1 also shows that the
        // grid was refilled rather than appended to. Recorded request index 1 is the second
        // SearchCall.
        TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000);
        assertEquals("podcast", TestBackend.received("SearchCall").get(1).get("Keyword"));
        assertEquals(110, ((CategoryItem2) grid.getAdapter().getItem(0)).getId());
    }

    @Test
    public void showsNoResultWhenNothingMatches() {
        // This goes through the "searchKeyword" extra rather than ACTION_SEARCH.
        SearchCategoriesActivity activity = openKeyword("curling");

        // Both conditions are required, so the no-result view must appear after the request was
        // actually sent. The grid then keeps no adapter at all.
        TestBackend.idleUntil(() -> !TestBackend.received("SearchCall").isEmpty()
                && activity.findViewById(R.id.noResultFound).getVisibility() == View.VISIBLE, 5000);
        assertNull(((GridView) activity.findViewById(R.id.panelGridView)).getAdapter());
    }

    /** A SEARCH category or banner opens the screen with its keyword. */
    private SearchCategoriesActivity openKeyword(String keyword) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchCategoriesActivity.class)
                .putExtra("searchKeyword", keyword);
        return Robolectric.buildActivity(SearchCategoriesActivity.class, intent).setup().get();
    }

    @Test
    public void offlineShowsTheNoInternetTextAndRetry() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved here so it can be restored before pressing retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchCategoriesActivity activity = search("cricket");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_list_no_internet_layout).getVisibility());
        // Only a non-empty retry text is checked, not its wording.
        assertTrue(((TextView) activity.findViewById(R.id.more_list_retry_text)).getText().length() > 0);

        // Restoring the network before the click lets the retry send SearchCall; the same query
        // gives the same four results as the first test.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.more_list_retry_button).performClick();
        GridView grid = activity.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aServerFailureAsksToRetryOrCancelAndCancelCloses() throws Exception {
        // From here on the backend answers with a server failure until tearDown stops it.
        MaintenanceServer.use();
        SearchCategoriesActivity activity = search("cricket");
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The negative button is Cancel; idling the main looper runs any work the click posted
        // before the check for isFinishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileASearchLoadsClosesItsDialogAndDropsTheReply() throws Exception {
        // left (or turned) before the main thread takes the reply
        ActivityController<SearchCategoriesActivity> screen = Robolectric.buildActivity(SearchCategoriesActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cricket")).create().start().resume();
        screen.pause().stop().destroy();
        // Destroying the screen must dismiss the loading dialog it showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The one-second sleep gives the reply time to arrive off the main thread; the idle then
        // runs whatever it posted. The grid must stay without an adapter and GONE, and the
        // no-internet panel GONE as well.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.get().findViewById(R.id.panelGridView);
        assertNull(grid.getAdapter());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.more_list_no_internet_layout).getVisibility());
    }
}
