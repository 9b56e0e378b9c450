/*
 * Robolectric tests drive VideoListFragment, which lists a category's YouTube videos and loads
 * more pages, against the local test backend. setUp builds a plain AppCompatActivity whose content
 * is a FrameLayout with the childFrameLayout id. It then has HomeScreen.storeSettings run the home
 * page, so the key and other settings exist before the fragment reads them. show() commits the
 * fragment at once and returns its ListView. The tests then wait on row counts, recorded requests
 * and dialog messages, and some change the static ApiUrls fields that the fragment reads.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;
import com.lanvolin.sportslive.allactivities.YouTubePlayerWebviewActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    /**
     * This is the key that the backend's home page stores. Tests compare ApiUrls.apiKey against it
     * to see that a spent key was replaced.
     */
    private static final String KEY = "local-youtube-key";
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        // One test sets this static to false, so setting it here keeps each test from depending on
        // the one run before it.
        ApiUrls.useFullPagePlayer = true;
        // The content view is replaced by a bare FrameLayout carrying childFrameLayout, which
        // gives show() a container to replace into.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.childFrameLayout);
        activity.setContentView(frame);
        HomeScreen.storeSettings();
    }

    /** The category JSON the app hands to the fragment, as the server describes the category. */
    private CategoryItem2 category(int id) throws Exception {
        return TestBackend.category(id);
    }

    private ListView show(CategoryItem2 category) {
        Fragment fragment = new VideoListFragment(new Gson().toJson(category), 200);
        // commitNow attaches the fragment and creates its view before returning, so getView() is
        // not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.childFrameLayout, fragment).commitNow();
        return fragment.getView().findViewById(R.id.videosLV);
    }

    /** Lays the list out 400 px high at its last row, as a user scrolling to the end does. */
    private static void scrollToEnd(ListView list) {
        // setSelection moves to the last row. The fixed 480 by 400 measure and layout then make
        // the list apply that selection, which is what prompts the fragment's end-of-list check.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void playlistPagesInTheNextPageNearTheEnd() throws Exception {
        ListView list = show(category(102));
        // The list shows 51 rows after the first page and 57 after the second, so the second page
        // adds 6.
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
        assertEquals(View.VISIBLE, list.getVisibility());

        scrollToEnd(list);
        TestBackend.idleUntil(() -> list.getCount() == 57, 30000);
        // The second recorded request is page 2. Its pageToken PT50 must be the token from the
        // first reply, and the playlist id must not change.
        List<Map<String, String>> requests = TestBackend.received("youtube/v3/playlistItems");
        assertEquals("PT50", requests.get(1).get("pageToken"));
        assertEquals("PLsportslive01", requests.get(1).get("playlistId"));
    }

    @Test
    public void dataLimitAsksForThatManyAndNeverPages() throws Exception {
        ListView list = show(category(116));
        TestBackend.idleUntil(() -> list.getCount() == 3, 30000);
        // Category 116 sends its data limit as maxResults 2 on the videos endpoint, and the list
        // then holds 3 rows.
        assertEquals("2", TestBackend.received("youtube/v3/videos").get(0).get("maxResults"));

        scrollToEnd(list);
        // a page request would show the inline loader at once
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.video_loader).getVisibility());
        // Scrolling to the end must not start another videos request, so the count stays at the
        // single first request.
        assertEquals(1, TestBackend.received("youtube/v3/videos").size());
    }

    @Test
    public void spentKeyIsReportedReplacedAndRetryLoadsWithTheNewKey() throws Exception {
        // Starting with a key that the backend treats as spent leads the fragment into the quota
        // path.
        ApiUrls.apiKey = "spent-key";
        ListView list = show(category(102));
        // The wait needs both the report to arrive and the key to change to KEY, because the key
        // is swapped only after the report.
        TestBackend.idleUntil(() -> !TestBackend.received("YLimitExceedAPIRequest").isEmpty()
                && ApiUrls.apiKey.equals(KEY), 30000);
        assertEquals("Error occured, Please Try Again!", dialogMessage());
        Map<String, String> report = TestBackend.received("YLimitExceedAPIRequest").get(0);
        assertEquals("spent-key", report.get("APIKey"));
        assertEquals("quotaExceeded", report.get("Reason"));

        // The positive button retries the load. The last playlistItems request must carry the new
        // key, which shows that the retry reads apiKey again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
        List<Map<String, String>> requests = TestBackend.received("youtube/v3/playlistItems");
        assertEquals(KEY, requests.get(requests.size() - 1).get("key"));
    }

    @Test
    public void tapOpensThePlayerTheSettingChooses() throws Exception {
        ListView list = show(category(103));
        TestBackend.idleUntil(() -> list.getCount() == 4, 30000);

        // Rows are clicked by position. With useFullPagePlayer true, the video id travels in the
        // videoId extra to the full-page player.
        list.performItemClick(null, 2, 2);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ytCrick0001", player.getStringExtra("videoId"));

        ApiUrls.useFullPagePlayer = false;
        list.performItemClick(null, 3, 3);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.youtubeWatchUrl.replace("{VideoID}", "ytTenn00001"), web.getStringExtra("url"));
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:8089/"));
    }

    @Test
    public void offlineShowsTheRetryPanelInsteadOfLoading() throws Exception {
        CategoryItem2 category = category(102);
        // The network is cleared before show(), so the fragment finds no connection as it starts.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = show(category);
        View fragmentView = (View) list.getParent();
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.vl_no_internet_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // No playlist request may be sent while offline.
        assertTrue(TestBackend.received("youtube/v3/playlistItems").isEmpty());
    }

    @Test
    public void otherServerErrorsShowTheMaintenanceDialog() throws Exception {
        CategoryItem2 category = category(102);
        // An unknown playlist code makes the backend fail with an error other than quota, so the
        // check at the end expects no key report.
        category.setPlayListCode("PLunknown");
        show(category);
        // the "Data is Loading" dialog is up from the start; wait for the one that replaces it
        TestBackend.idleUntil(() -> !"Data is Loading".equals(dialogMessage()), 30000);
        // The message is the maintenance text, not the quota message used for a spent key.
        assertEquals("our system is under maintenance", dialogMessage());
        assertTrue(TestBackend.received("YLimitExceedAPIRequest").isEmpty());
    }

    @Test
    public void recreationShowsTheSameCategoryAgain() throws Exception {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new VideoListFragment(new Gson().toJson(category(102)), 200)).commitNow();
        // recreate destroys and rebuilds HostActivity. The fragment has to be looked up again in
        // the new activity's manager, and it must reload the same playlist.
        host.recreate();
        ListView list = host.get().getSupportFragmentManager().findFragmentById(R.id.childFrameLayout).getView().findViewById(R.id.videosLV);
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
        List<Map<String, String>> requests = TestBackend.received("youtube/v3/playlistItems");
        assertEquals("PLsportslive01", requests.get(requests.size() - 1).get("playlistId"));
    }

    @Test
    public void aTimeoutOnTheFirstPageShowsTheMaintenanceDialog() throws Exception {
        // longer than both of Volley's attempts (2.5 s, then 5 s)
        TestBackend.fail("youtube/v3/playlistItems", 500, 6000);
        // The failure is set up before show(), so the very first page request meets it.
        show(category(102));
        TestBackend.idleUntil(() -> "our system is under maintenance".equals(dialogMessage()), 20000);
    }

    @Test
    public void aFailedNextPageIsAskedAgainOnTheUsersNextScroll() throws Exception {
        ListView list = show(category(102));
        TestBackend.idleUntil(() -> list.getCount() == 51, 30000);
        View loader = ((View) list.getParent()).findViewById(R.id.video_loader);
        // The failure is set only after page 1 has loaded, so only the next-page request fails.
        TestBackend.fail("youtube/v3/playlistItems", 500, 0);
        scrollToEnd(list);
        // The inline loader going back to GONE marks the failed page request as finished.
        TestBackend.idleUntil(() -> loader.getVisibility() == View.GONE, 30000);
        // a layout alone does not ask again
        scrollToEnd(list);
        // Two requests in all: page 1 and the failed page 2. The second scrollToEnd, with no
        // movement in between, added none.
        assertEquals(2, TestBackend.received("youtube/v3/playlistItems").size());

        TestBackend.clearReceived();
        // A one-pixel scroll makes the following scrollToEnd count as a new user scroll. After
        // clearReceived, the first recorded request is the retried page 2, still with PT50.
        list.smoothScrollBy(-1, 0);
        scrollToEnd(list);
        TestBackend.idleUntil(() -> list.getCount() == 57, 30000);
        assertEquals("PT50", TestBackend.received("youtube/v3/playlistItems").get(0).get("pageToken"));
    }

    @Test
    public void aRefusedKeyReportKeepsTheKey() throws Exception {
        ApiUrls.apiKey = "spent-key";
        // The key report itself fails here, so the app must keep spent-key.
        TestBackend.fail("YLimitExceedAPIRequest", 500, 0);
        show(category(102));
        TestBackend.idleUntil(() -> !TestBackend.received("YLimitExceedAPIRequest").isEmpty(), 30000);
        // The condition holds only once the clock passes one second after the report arrived,
        // which gives any reply handling time to run before the key is checked.
        long answered = System.currentTimeMillis() + 1000;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertEquals("spent-key", ApiUrls.apiKey);
        assertEquals("Error occured, Please Try Again!", dialogMessage());
    }

    @Test
    public void aKeywordPageFromTheSearchEndpointOpensItsVideo() throws Exception {
        ListView list = show(category(103));
        TestBackend.idleUntil(() -> list.getCount() == 4, 30000);
        // The fragment is fetched by its container id so that loadVideos can be called on it
        // directly.
        VideoListFragment fragment = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout);
        // the catalogue is too small for a second page, so the search endpoint's answer is asked for as a next page is
        fragment.loadVideos(ApiUrls.youtubeSearchUrl.replace("{query}", "ytBask00001").replace("{Key}", KEY)
                .replace("{maxResults}", "50"));
        // The search answer adds one row, taking the count from 4 to 5.
        TestBackend.idleUntil(() -> list.getCount() == 5, 30000);

        // Position 4 is the row added from the search answer.
        list.performItemClick(null, 4, 4);
        assertEquals("ytBask00001", shadowOf(activity).getNextStartedActivity().getStringExtra("videoId"));
    }
}
