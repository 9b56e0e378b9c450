/*
 * Robolectric test of the home screen's audio panel. It starts ActivityMain and waits until the
 * panel's RecyclerView has laid out three track rows, then checks the first title. It then taps
 * one row and the View all button in turn, and checks that each starts the same
 * AudioListingActivity intent for category 108.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.AudioTestSupport;
import com.lanvolin.sportslive.datamodel.CategoryItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecyclerAdapterTest {

    @Before
    public void setUp() {
        AudioTestSupport.setUp();
    }

    /**
     * Depth-first search of the view tree for the first view with the given id that is also shown.
     * isShown is false when the view or any ancestor is hidden, so a hidden view with the same id
     * is skipped. Returns null when nothing matches.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeAudioPanelShowsItsTracksAndOpensItsCategory() {
        ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = home.getWindow().getDecorView();
        // Each poll measures the panels at an exact width of 1080 pixels with unbounded height,
        // then lays them out. A RecyclerView adds row children only during layout, so this is what
        // lets the rows be counted. The wait ends once three rows exist.
        TestBackend.idleUntil(() -> {
            View panels = find(root, R.id.main_page_panels);
            if (panels == null) return false;
            panels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            panels.layout(0, 0, 1080, panels.getMeasuredHeight());
            RecyclerView rows = (RecyclerView) find(panels, R.id.audio_panel_RV);
            return rows != null && rows.getChildCount() == 3;
        }, 15000);

        RecyclerView rows = (RecyclerView) find(root, R.id.audio_panel_RV);
        assertEquals("Walk On", ((TextView) rows.getChildAt(0).findViewById(R.id.audioText)).getText().toString());
        // A tap on a track row opens the whole category, as "View all" does.
        View track = rows.getChildAt(1);
        // The touch lands 10 pixels in from the row's left edge, at its vertical middle, in the
        // RecyclerView's coordinates. A DOWN followed 50 ms later by an UP at the same spot is
        // read as a tap, not a scroll.
        float x = track.getLeft() + 10, y = track.getTop() + track.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertOpensAnthems(home);
        // getNextStartedActivity removed the intent from the queue, so an empty queue here proves
        // the tap started only one activity.
        assertNull(shadowOf(home).peekNextStartedActivity());
        find(root, R.id.audio_panel_view_all_btn).performClick();
        assertOpensAnthems(home);
    }

    /**
     * Waits until an activity start is queued, then takes it off the queue. It must target
     * AudioListingActivity, carry a Gson category with id 108 under CatgeroryObject, and have a
     * source of 200. The default of -1 makes a missing source extra fail.
     */
    private static void assertOpensAnthems(ActivityMain home) {
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(108, new Gson().fromJson(opened.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        assertEquals(200, opened.getIntExtra("source", -1));
    }
}
