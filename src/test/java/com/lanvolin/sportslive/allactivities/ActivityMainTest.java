/*
 * Checks the main activity's navigation drawer, share and rating links, and its Back sequence
 * against the replacement backend. setUp builds a fresh activity once the server is running and
 * the home content has loaded. Tests act as a user would through tapDrawerItem, which finds a
 * drawer row by its visible title and clicks its nearest clickable ancestor. Robolectric never
 * draws, so settleDrawer advances the looper clock and the drawer's scroller after every action
 * that slides the drawer. The rating tests expect the rate dialog to appear before the activity is
 * allowed to finish.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.dialog.DisclaimerFragment;
import app.dialog.RateUsDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private ActivityMain activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // The server is started and ApiUrls point at it before the activity is built.
        TestBackend.start();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        HomeScreen.waitForHome();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer and taps the row with that title, as the user does. */
    private void tapDrawerItem(String title) {
        // Opening without animation puts the rows in place at once, so they can be found by text.
        drawer.openDrawer(GravityCompat.START, false);
        ArrayList<View> rows = new ArrayList<>();
        // Matching is a case-insensitive substring test, so get(0) takes the first matching view
        // in tree order; it throws if no row matched.
        activity.findViewById(R.id.nav_view).findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        // The match is usually the text inside a menu row, while the click handling sits on an
        // ancestor, so the search climbs up to the first clickable view.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Choosing an item closes the drawer with a slide, which is finished here.
        settleDrawer();
    }

    /** Robolectric never draws, so the drawer's slide is stepped by hand. */
    private void settleDrawer() {
        // Forty steps of 16 ms move the looper clock on by 640 ms. On each step, computeScroll
        // moves the drawer one step toward its resting place.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerDisclaimerShowsTheServersText() {
        tapDrawerItem("Disclaimer");
        // The disclaimer opens as a fragment in the child frame rather than as a new activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout) instanceof DisclaimerFragment);
        TextView text = activity.findViewById(R.id.disclaimer_text);
        assertTrue(text.getText().toString().startsWith("Sports Live links to videos"));
        // Choosing an item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerShareAndToolbarShareSendTheStoreLink() {
        tapDrawerItem("Share");
        // Share goes through a chooser whose EXTRA_INTENT holds the actual send intent with the
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sports Live https://play.google.com/store/apps/details?id=com.lanvolin.sportslive",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The toolbar's share item must produce the same text. The second getNextStartedActivity
        // consumes the intent that followed the drawer's.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), ((Intent) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerRateOpensTheStorePage() {
        tapDrawerItem("Rate Us");
        // Rating opens the market URI directly, without a chooser.
        assertEquals("market://details?id=com.lanvolin.sportslive",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backWalksChildScreensThenDrawerThenAsksForARatingBeforeLeaving() {
        tapDrawerItem("Disclaimer");
        drawer.openDrawer(GravityCompat.START, false);

        // With a child fragment shown and the drawer open, the first Back removes the fragment and
        // leaves the drawer open.
        activity.onBackPressed();
        // Idling runs the pending fragment transaction, so the frame is empty before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        // The second Back closes the drawer with a slide, so it is stepped to the end.
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The third Back, with nothing left to close, shows the rating dialog instead of
        // finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateUsDialog.TAG));
        assertFalse(activity.isFinishing());

        // "Rate" remembers the rating and opens the store; then Back leaves
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lanvolin.sportslive",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Once a rating is saved, Back finishes the activity straight away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerExitAsksForARatingUntilOneIsSaved() {
        // Exit shows the rating dialog first while no rating is saved.
        tapDrawerItem("Exit");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateUsDialog.TAG));
        assertFalse(activity.isFinishing());

        // "Rate" remembers the rating
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second Exit, after a rating, finishes immediately.
        tapDrawerItem("Exit");
        assertTrue(activity.isFinishing());
    }
}
