/*
 * Tests the news article screen. It shows the article from the "news" extra at once, then asks the
 * backend (NewNewsWithPromotion) for related news and promoted apps and fills a list and a grid. A
 * banner ad follows the stored ad settings. Offline or after an HTTP error, only the article shows
 * and both related sections are hidden. setUp stores the home settings before each test, so ads
 * are on unless a test clears the ad preferences first.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.datamodel.NewsArticle;
import com.lanvolin.sportslive.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.config.AppConfig;

import uk.co.deanwild.flowtextview.FlowTextView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        // The home page stores from GetDataHomePage: news banner and interstitial on, type 1.
        HomeScreen.storeSettings();
    }

    /** The article as the home's news panel puts it in the "news" extra. */
    private ActivityController<NewsDetailActivity> open() {
        // Gson's lenient parsing accepts the unquoted names and single quotes. Detail is HTML, and
        // the flow view shows its text without tags.
        NewsArticle article = new Gson().fromJson("{ID:301,Title:'Late winner seals the title',ShortDesc:'A header',"
                + "Image:'news-title.jpg',Detail:'<p>A header in the fourth minute.</p>'}", NewsArticle.class);
        article.setOrder(2);
        // Returns the controller after setup(), so tests can reach the created activity through
        // get().
        return Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("news", article)).setup();
    }

    /**
     * Returns the text of the first TextView child, which in the flow view holds the article body.
     * It returns null when there is none, and the comparison then fails.
     */
    private static String text(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return ((TextView) group.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void showsArticleWithRelatedNewsAndPromotedApps() {
        NewsDetailActivity activity = open().get();
        RecyclerView related = activity.findViewById(R.id.news_detail_panel_RV);
        GridView apps = activity.findViewById(R.id.news_detail_panel_Grid_view);
        // Waits up to 5 s for the promoted apps grid to get its adapter, which happens once the
        // backend's answer is applied.
        TestBackend.idleUntil(() -> apps.getAdapter() != null, 5000);

        assertEquals("Late winner seals the title", ((TextView) activity.findViewById(R.id.detail_news_title)).getText().toString());
        // The HTML tags are stripped, and trim drops the whitespace around the body text.
        assertEquals("A header in the fourth minute.", text((FlowTextView) activity.findViewById(R.id.flow_news_text_view)).trim());
        List<Map<String, String>> sent = TestBackend.received("NewNewsWithPromotion");
        assertEquals("301", sent.get(0).get("OldNewsID"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_detail_complete_panel).getVisibility());
        assertEquals(3, related.getAdapter().getItemCount());
        // measure(0, 0) is an UNSPECIFIED spec. Laying out at 1000×1000 creates the holders so
        // that the first card can be read.
        related.measure(0, 0);
        related.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder card = related.findViewHolderForAdapterPosition(0);
        assertEquals("Record chase at the oval", ((TextView) card.itemView.findViewById(R.id.news_second_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
        assertEquals(3, apps.getAdapter().getCount());
        View cell = apps.getAdapter().getView(0, null, apps);
        assertEquals("Score Tracker Pro", ((TextView) cell.findViewById(R.id.news_detail_promotion_title)).getText().toString());
        // The news banner is on.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.news_detail_page_banner_ad)).getChildCount());

        // A promoted app that isn't installed opens its store page.
        apps.performItemClick(cell, 0, 0);
        // Score Tracker Pro is not installed, so the click opens a market URI for its package id.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.scoretracker", store.getDataString());
    }

    @Test
    public void relatedArticleReplacesThisOneWhileNoInterstitialIsReady() {
        // Reset so that one click gives a counter of exactly 1.
        AppUtils.interstitialCounter = 0;
        NewsDetailActivity activity = open().get();
        RecyclerView related = activity.findViewById(R.id.news_detail_panel_RV);
        TestBackend.idleUntil(() -> related.getAdapter() != null, 5000);
        related.measure(0, 0);
        related.layout(0, 0, 1000, 1000);
        // Position 1 is the second related article, "Five-set classic".
        View card = related.findViewHolderForAdapterPosition(1).itemView;

        long now = android.os.SystemClock.uptimeMillis();
        float x = card.getLeft() + 5, y = card.getTop() + 5;
        // A DOWN and UP pair 5 px inside the card taps it through the list's touch handling, as
        // ImageListingActivityTest's tap helper does.
        related.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        related.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Five-set classic", ((NewsArticle) next.getSerializableExtra("news")).getTitle());
        // The new article replaces this one: the activity finishes as it starts the next
        // NewsDetailActivity.
        assertTrue(activity.isFinishing());
        // The interstitial counter passed the threshold with no ad loaded, so it keeps counting.
        assertEquals(1, AppUtils.interstitialCounter);
    }

    @Test
    public void offlineShowsTheArticleWithoutRelatedSections() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline before open(), so the screen skips the request. The title still shows from the
        // extra alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsDetailActivity activity = open().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_news_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.news_detail_complete_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
        assertTrue(TestBackend.received("NewNewsWithPromotion").isEmpty());
    }

    @Test
    public void anHttpErrorShowsTheArticleWithoutRelatedSections() {
        // An HTTP 500 from NewNewsWithPromotion makes the screen hide both sections as it does
        // offline.
        TestBackend.fail("NewNewsWithPromotion", 500, 0);
        NewsDetailActivity activity = open().get();
        // Waits until the latest dialog, the loading indicator, is dismissed, which marks the
        // failed request as handled.
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_news_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.news_detail_complete_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
    }

    @Test
    public void opensBeforeAnyAdSettingsAreStoredWithoutAnAd() {
        // Clearing the ad preferences removes the settings from setUp. commit() writes them at
        // once, before open() reads them.
        app.getSharedPreferences(AppConfig.adsensePrefsName, Context.MODE_PRIVATE).edit().clear().commit();
        NewsDetailActivity activity = open().get();
        GridView apps = activity.findViewById(R.id.news_detail_panel_Grid_view);
        TestBackend.idleUntil(() -> apps.getAdapter() != null, 5000);

        assertEquals(3, apps.getAdapter().getCount());
        // With no stored settings, no banner view is added, but the promoted apps still load.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.news_detail_page_banner_ad)).getChildCount());
    }
}
