/*
 * Opens the Dailymotion listing screen as a notification would and checks paging and the
 * single-result shortcut. fromNotification fetches a category from the replacement server,
 * serializes it with Gson and puts it in the CatgeroryObject extra with source 100. setUp clears
 * the server's request record, so received() lists only this test's requests, oldest first. Each
 * test then waits, with a long timeout, for either the list to grow or the screen to finish.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyMotionMainActiviyTest {
    private Context context;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        context = RuntimeEnvironment.getApplication();
        HomeScreen.storeSettings();
    }

    /** The intent a notification for the category opens. */
    private Intent fromNotification(int categoryId) throws Exception {
        String json = new Gson().toJson(TestBackend.category(categoryId));
        // Source 100 is the value this test uses for a launch from a notification.
        return new Intent(context, DailyMotionMainActiviy.class).putExtra("CatgeroryObject", json).putExtra("source", 100);
    }

    @Test
    public void playlistLoadsTheNextPageWhileThereIsMore() throws Exception {
        DailyMotionMainActiviy screen = Robolectric.buildActivity(DailyMotionMainActiviy.class, fromNotification(104)).setup().get();
        ListView list = screen.findViewById(R.id.videosLV);
        // The first page has arrived once the list holds more than one row.
        TestBackend.idleUntil(() -> list.getCount() > 1, 30000);
        // Selecting the last row and laying the list out at 480 by 400 shows its end, which is the
        // point where the next page is requested.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // 57 rows is the count the test expects after the later pages. The second playlist request
        // must carry page 2.
        TestBackend.idleUntil(() -> list.getCount() == 57, 30000);
        assertEquals("2", TestBackend.received("dailymotion/playlist/x7dmfoot/videos").get(1).get("page"));
    }

    @Test
    public void singleSearchResultOpensThePlayerAtOnce() throws Exception {
        DailyMotionMainActiviy screen = Robolectric.buildActivity(DailyMotionMainActiviy.class, fromNotification(119)).setup().get();
        // With one search result, the screen is expected to open the player and finish without
        // showing a list.
        TestBackend.idleUntil(screen::isFinishing, 30000);
        // Category 119 searches for penalty.
        assertEquals("penalty", TestBackend.received("dailymotion/videos").get(0).get("search"));
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(DailyMotionPlayerPage.class.getName(), player.getComponent().getClassName());
        assertEquals("x7dm003", player.getStringExtra("videoId"));
    }
}
