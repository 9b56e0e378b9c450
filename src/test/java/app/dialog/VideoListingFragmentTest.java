/*
 * Robolectric tests drive VideoListingFragment, which lists a Dailymotion playlist from the
 * category's playlist code, against the local test backend. setUp builds a bare activity with a
 * childFrameLayout container and has the home page store its settings first. show() loads a
 * category from the backend, can override its playlist code, and commits the fragment at once. The
 * tests cover paging near the end, tapping into DailyMotionPlayerPage, retrying after a server
 * error, and reloading after recreation.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.DailyMotionPlayerPage;
import com.lanvolin.sportslive.datamodel.CategoryItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListingFragmentTest {
    /**
     * This is the backend path for category 104's playlist. received(PLAYLIST) returns the
     * requests made to it, each with its query parameters.
     */
    private static final String PLAYLIST = "dailymotion/playlist/x7dmfoot/videos";
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.childFrameLayout);
        activity.setContentView(frame);
        HomeScreen.storeSettings();
    }

    private ListView show(int categoryId, String playListCode) throws Exception {
        CategoryItem2 category = TestBackend.category(categoryId);
        // With null, the category keeps its own code. "xmissing" points at a playlist path whose
        // request ends in the error dialog.
        if (playListCode != null) {
            category.setPlayListCode(playListCode);
        }
        Fragment fragment = new VideoListingFragment(new Gson().toJson(category), 200);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.childFrameLayout, fragment).commitNow();
        return fragment.getView().findViewById(R.id.videosLV);
    }

    @Test
    public void playlistWithMorePagesLoadsTheNextPageNearTheEnd() throws Exception {
        ListView list = show(104, null);
        // has_more counts once page 1 is shown, so page 2 comes only with the scroll
        TestBackend.idleUntil(() -> list.getCount() > 1, 30000);
        // The first request asks for page 1.
        assertEquals("1", TestBackend.received(PLAYLIST).get(0).get("page"));

        // Selecting row 50 and laying the list out at a fixed size brings its end into view. The
        // count reaching 57 then shows that page 2 was added.
        list.setSelection(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        TestBackend.idleUntil(() -> list.getCount() == 57, 30000);
        // Exactly two requests were made, and the second asks for page 2 with a limit of 50.
        assertEquals(2, TestBackend.received(PLAYLIST).size());
        assertEquals("2", TestBackend.received(PLAYLIST).get(1).get("page"));
        assertEquals("50", TestBackend.received(PLAYLIST).get(1).get("limit"));
    }

    @Test
    public void tapPlaysThatVideoInTheDailymotionPlayer() throws Exception {
        ListView list = show(104, null);
        TestBackend.idleUntil(() -> list.getCount() > 1, 30000);

        list.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyMotionPlayerPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("x7dm003", intent.getStringExtra("videoId"));

        // The started intent is handed to a real DailyMotionPlayerPage, to check that the player
        // view gets the same video id.
        DailyMotionPlayerPage page = Robolectric.buildActivity(DailyMotionPlayerPage.class, intent).setup().get();
        PlayerWebView player = page.findViewById(R.id.daily_motion_video_player);
        assertEquals("x7dm003", player.getVideoId());
    }

    @Test
    public void serverErrorOffersRetryWhichAsksAgain() throws Exception {
        show(104, "xmissing");
        // the "Data is Loading" dialog is up from the start; wait for the one that replaces it
        TestBackend.idleUntil(() -> !"Data is Loading".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 30000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Try Again", shadowOf(dialog).getMessage().toString());

        // The positive button asks again, so the missing playlist's path is requested a second
        // time.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> TestBackend.received("dailymotion/playlist/xmissing/videos").size() == 2, 30000);
    }

    @Test
    public void recreationShowsTheSamePlaylistAgain() throws Exception {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().replace(R.id.childFrameLayout,
                new VideoListingFragment(new Gson().toJson(TestBackend.category(104)), 200)).commitNow();
        // After recreation, the restored fragment is found through the new host's fragment
        // manager.
        host.recreate();
        ListView list = host.get().getSupportFragmentManager().findFragmentById(R.id.childFrameLayout).getView().findViewById(R.id.videosLV);
        // the playlist's first page of 50, under the header
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
    }
}
