/*
 * Robolectric tests for the three YouTube screens: the full-page player, the web-view player and
 * the video detail screen. Each test builds a screen from an explicit intent that carries a video
 * id, an item or a URL, then reads the result back from its views and Robolectric shadows. The
 * local TestBackend records the requests the app sends and can be told to fail one. ApiUrls.apiKey
 * is static, so setUp restores it before each test, and the no-key tests can watch whether the
 * server's reply writes it back.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayersTest {
    /**
     * The key that setUp installs. The no-key test treats the key returning to this value as the
     * sign that the server's key was taken.
     */
    private static final String KEY = "local-youtube-key";

    @Before
    public void setUp() {
        TestBackend.start();
        // Recorded requests persist across tests, so clearing them lets received(...) list only
        // this test's calls.
        TestBackend.clearReceived();
        // apiKey is static and two tests blank it, so it must be reset here or later tests would
        // start keyless.
        ApiUrls.apiKey = KEY;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void fullPagePlayerLoadsTheVideo() {
        YouTubeFullPagePlayerActivity player = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class,
                intent(YouTubeFullPagePlayerActivity.class).putExtra("videoId", "ytCrick0002")).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youTubePlayerview);
        assertEquals("ytCrick0002", view.getVideoId());
    }

    @Test
    public void fullPagePlayerWithoutKeyReportsItAndTakesTheServersKey() {
        // A blank key makes the screen show a dialog and report the limit to the server instead of
        // loading the video.
        ApiUrls.apiKey = "";
        YouTubeFullPagePlayerActivity player = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class,
                intent(YouTubeFullPagePlayerActivity.class).putExtra("videoId", "ytCrick0002")).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls for up to 30000 ms. The condition only becomes true once the response's key is
        // written into ApiUrls.apiKey.
        TestBackend.idleUntil(() -> ApiUrls.apiKey.equals(KEY), 30000);
        Map<String, String> report = TestBackend.received("YLimitExceedAPIRequest").get(0);
        // The report carries the key that was in use when it was sent, which is the blank one set
        // above.
        assertEquals("", report.get("APIKey"));
        // No video was handed to the player on this path, so its id stays null.
        assertEquals(null, ((YouTubePlayerView) player.findViewById(R.id.youTubePlayerview)).getVideoId());
    }

    @Test
    public void fullPagePlayerKeepsTheKeyWhenTheReportFails() {
        ApiUrls.apiKey = "";
        // The backend answers the limit report with HTTP 500, so there is no key in the reply to
        // copy.
        TestBackend.fail("YLimitExceedAPIRequest", 500, 0);
        Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class,
                intent(YouTubeFullPagePlayerActivity.class).putExtra("videoId", "ytCrick0002")).setup();
        // First wait until the report has arrived, so the check below cannot pass just because
        // nothing was sent yet.
        TestBackend.idleUntil(() -> !TestBackend.received("YLimitExceedAPIRequest").isEmpty(), 30000);
        // Then idle for about 1.5 s more, so that any handling of the failed response runs before
        // the key is checked.
        long until = System.currentTimeMillis() + 1500;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until, 5000);
        assertEquals("", ApiUrls.apiKey);
    }

    @Test
    public void webViewPlayerOpensTheWatchPage() {
        // Fills the {VideoID} placeholder of the watch template. The expected URL below shows that
        // the template points at the local backend.
        String url = ApiUrls.youtubeWatchUrl.replace("{VideoID}", "ytTenn00001");
        YouTubePlayerWebviewActivity player = Robolectric.buildActivity(YouTubePlayerWebviewActivity.class,
                intent(YouTubePlayerWebviewActivity.class).putExtra("url", url)).setup().get();
        WebView webView = player.findViewById(R.id.browser_webView);
        assertEquals("http://127.0.0.1:8089/youtube/watch?v=ytTenn00001", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void detailScreenPlaysTheItemAndSharesTheApp() {
        // The whole VideoItem goes in as the "videoId" extra, not just its id string.
        VideoItem video = new VideoItem();
        video.setId("ytGoal00001");
        video.setTitle("Top 10 Goals of the Week");
        VideoDetailScreenActivity screen = Robolectric.buildActivity(VideoDetailScreenActivity.class,
                intent(VideoDetailScreenActivity.class).putExtra("videoId", video)).setup().get();
        assertEquals("ytGoal00001", ((YouTubePlayerView) screen.findViewById(R.id.youtubeplayerfragment)).getVideoId());

        screen.findViewById(R.id.video_detail_share_btn).performClick();
        // The share button starts a chooser, so the actual send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + screen.getPackageName()));

        screen.findViewById(R.id.video_detail_review_btn).performClick();
        // The review button opens a URI that ends with the same store details query for this
        // package.
        assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString().endsWith("details?id=" + screen.getPackageName()));
    }
}
