/*
 * Tests the More page activity, which is built from panel extras. Online, it asks the backend for
 * the panel's categories and fills a grid. Offline, it shows a retry panel. When the server fails,
 * either under MaintenanceServer or through an HTTP error from the backend, it shows a maintenance
 * alert whose negative button closes the activity.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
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

import com.lanvolin.sportslive.MaintenanceServer;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MoreDetailActivity: the More page as an activity, with the same extras as ViewMoreFragment's arguments. */
@RunWith(RobolectricTestRunner.class)
public class MoreDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes MaintenanceServer.use() after every test, so it does not carry into the next one.
        MaintenanceServer.stop();
    }

    private static MoreDetailActivity open() {
        // panelID 8 is what the request sends as PanelID, and panelDes becomes the short
        // description under the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDetailActivity.class)
                .putExtra("panelID", 8).putExtra("panelName", "All Categories").putExtra("panelDes", "Everything in one place")
                .putExtra("panelRelatedHeading", "Try these").putExtra("panelRelatedDesc", "Cricket apps");
        return Robolectric.buildActivity(MoreDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePanelsCategoriesAndPromotedApp() {
        MoreDetailActivity activity = open();
        GridView grid = activity.findViewById(R.id.panelGridView);
        TestBackend.idleUntil(() -> grid.getAdapter() != null, 5000);
        assertEquals("8", TestBackend.received("PCategories_ID").get(0).get("PanelID"));
        // The backend's answer for panel 8 has thirteen categories, each a grid cell.
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("Everything in one place", ((TextView) activity.findViewById(R.id.more_page_detail_panel_short_description)).getText().toString());
    }

    @Test
    public void offlineShowsRetryAndAServerFailureAsksToRetryOrCancelWhichCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so the same object can be restored for the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // MaintenanceServer is in place before open(), but nothing is requested until the retry,
        // because the activity starts offline.
        MaintenanceServer.use();
        MoreDetailActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_list_no_internet_layout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.more_list_retry_button).performClick();
        // Waits up to 5 s for an alert whose message is exactly the app's maintenance text,
        // spelling included. An earlier dialog with other text does not end the wait.
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The negative button is the cancel choice. Idling the main looper runs the queued work so
        // that finish() takes effect before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anHttpErrorAsksToRetry() {
        // An HTTP 500 from PCategories_ID must lead to the same maintenance alert as
        // MaintenanceServer. The test passes once that alert appears within 5 s.
        TestBackend.fail("PCategories_ID", 500, 0);
        open();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
    }
}
