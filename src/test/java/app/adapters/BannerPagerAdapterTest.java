/*
 * Drives the three home banners of ActivityMain through their adapter and checks where each tap
 * leads. The first starts SearchCategoriesActivity with the keyword goal. The second sends a VIEW
 * intent for a page under the test backend's base URL, and the third sends a market link for an
 * app package.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerPagerAdapterTest {

    @Test
    public void bannerTapSearchesOpensTheLinkOrTheAppsStorePage() {
        // The base URL is kept because the expected address of the second banner's link is built
        // from it.
        String base = TestBackend.start();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        HomeScreen.waitForHome();
        ViewPager pager = activity.findViewById(R.id.main_page_banners);
        assertEquals(3, pager.getAdapter().getCount());

        tap(pager, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCategoriesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("goal", search.getStringExtra("searchKeyword"));

        tap(pager, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(base + "Pages/live-scores.html", web.getDataString());

        tap(pager, 2);
        assertEquals("market://details?id=com.example.scoretracker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Asks the adapter to create the page at that position, even if the pager never showed it, and
     * then clicks its image directly instead of sending touch events.
     */
    private static void tap(ViewPager pager, int position) {
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        page.findViewById(R.id.bannerImg).performClick();
    }
}
