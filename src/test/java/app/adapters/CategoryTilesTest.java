package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.HomePageDataModel;
import com.lanvolin.sportslive.datamodel.PanelCategory;
import com.lanvolin.sportslive.datamodel.PanelItem;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.config.AppConfig;
import app.dialog.GeneralBrowserFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.dialog.ViewMoreFragment;
import app.network.ApiService;
import app.ui.holder.CategoryViewHolder;
import app.ui.holder.TabViewHolder;

/** Category tiles of the home panels (row, grid, tabs) open the screen their CategoryType names. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTilesTest {
    private HostActivity host;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // the home load stores the settings and sets the ad providers and the interstitial frequency
        HomeScreen.storeSettings();
        AppConfig.selectedPosition = 0;
        AppUtils.currentIndex = 0;
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        parent = new FrameLayout(host);
    }

    @Test
    public void panelRowTileOpensTheScreenOfItsType() throws Exception {
        // panel 1: 102 YouTube video, 104 Dailymotion video, 106 PDF, 108 audio, 101 wallpapers, 111 web, 113 app
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, panel(1), 100, 100,
                "Top Picks", "Hand-picked for today", "#1A237E", "Apps from our partners", "More apps");
        assertEquals(VideoListFragment.class, fragmentAfter(() -> tap(adapter, 0)).getClass());
        assertEquals(VideoListingFragment.class, fragmentAfter(() -> tap(adapter, 1)).getClass());
        assertCategoryScreen(PdfListingActivity.class, 106, activityAfter(() -> tap(adapter, 2)));
        assertCategoryScreen(AudioListingActivity.class, 108, activityAfter(() -> tap(adapter, 3)));
        assertCategoryScreen(ImageListingActivity.class, 101, activityAfter(() -> tap(adapter, 4)));
        assertEquals(GeneralBrowserFragment.class, fragmentAfter(() -> tap(adapter, 5)).getClass());
    }

    @Test
    public void moreTileOpensThePanelsMorePage() throws Exception {
        ArrayList<PanelCategory> items = panel(1);
        items.add(new PanelCategory(true, 1));
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, items, 100, 100,
                "Top Picks", "Hand-picked for today", "#1A237E", "Apps from our partners", "More apps");
        assertEquals(404, adapter.getItemViewType(7));
        CategoryViewHolder holder = adapter.onCreateViewHolder(parent, 404);
        adapter.onBindViewHolder(holder, 7);
        TestBackend.clearReceived();
        assertEquals(ViewMoreFragment.class, fragmentAfter(holder.imageLayout::performClick).getClass());
        TestBackend.idleUntil(() -> !TestBackend.received("PCategories_ID").isEmpty(), 5000);
        assertEquals("1", TestBackend.received("PCategories_ID").get(0).get("PanelID"));
    }

    @Test
    public void gridTileOpensTheScreenOfItsType() throws Exception {
        // panel 8: 103, 105, 107, 109 SoundCloud, 110, 112 search, 114 AdMob cell, 115 MAX cell, 116, 117 web, ...
        CategoriesListAdapter2 adapter = new CategoriesListAdapter2(host, host, panel(8), 200, 100,
                "All Categories", "Everything in one place", "#1A237E", "Cricket apps", "Try these");
        assertCategoryScreen(SoundCloudAudioListingActivity.class, 109, activityAfter(() -> tap(adapter, 3)));
        Intent search = activityAfter(() -> tap(adapter, 5));
        assertEquals(SearchCategoriesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cricket", search.getStringExtra("searchKeyword"));
        assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(6)).admobLayout);
        assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(7)).fbAdLayout);
        assertEquals(GeneralBrowserFragment.class, fragmentAfter(() -> tap(adapter, 9)).getClass());
    }

    @Test
    public void tabsLeaveOutTheLastAndOpenTheScreenOfTheirType() throws Exception {
        // panel 9: 102, 105, 106, 110 SoundCloud, 111
        TabsListAdapter adapter = new TabsListAdapter(host, host, panel(9), "Quick Tabs", null, "#1A237E", null, null);

        assertEquals(4, adapter.getItemCount());
        TabViewHolder holder = adapter.onCreateViewHolder(parent, 505);
        adapter.onBindViewHolder(holder, 3);
        assertEquals("Sports Podcasts", holder.tabNameText.getText().toString());
        assertCategoryScreen(SoundCloudAudioListingActivity.class, 110, activityAfter(holder.tabNameText::performClick));
        adapter.onBindViewHolder(holder, 1);
        assertEquals(VideoListingFragment.class, fragmentAfter(holder.tabNameText::performClick).getClass());
    }

    @Test
    public void appTileLaunchesTheInstalledAppElseOpensItsStorePage() throws Exception {
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, panel(1), 100, 100, "", "", "", "", "");
        // 113 Score Tracker: com.example.scoretracker, not installed
        assertEquals("market://details?id=com.example.scoretracker", activityAfter(() -> tap(adapter, 6)).getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.scoretracker";
        shadowOf(host.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "com.example.scoretracker.Main";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
        assertEquals(new ComponentName(info.packageName, "com.example.scoretracker.Main"),
                activityAfter(() -> tap(adapter, 6)).getComponent());
    }

    @Test
    public void everyTapCountsTowardTheInterstitialAndOpensAtOnceWithoutAnAd() throws Exception {
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, panel(1), 100, 100, "", "", "", "", "");
        activityAfter(() -> tap(adapter, 2));
        activityAfter(() -> tap(adapter, 3));
        assertEquals(2, AppUtils.currentIndex);
        assertEquals(0, AppConfig.selectedPosition);
        // the third is due: the next provider's turn comes, no ad is loaded, so the screen opens
        assertCategoryScreen(ImageListingActivity.class, 101, activityAfter(() -> tap(adapter, 4)));
        assertEquals(1, AppConfig.selectedPosition);
    }

    /** The panel's categories as the home page (GetDataHomePage) sends them. */
    private ArrayList<PanelCategory> panel(int id) throws Exception {
        ApiService api = ServiceLocator.getClient(host).create(ApiService.class);
        for (int page = 1; page <= 2; page++) {
            JsonObject home = api.getHomePageData(new HomePageDataModel(host.getString(R.string.app_uname),
                    host.getString(R.string.app_pass), host.getPackageName(), "", "US", String.valueOf(page))).execute().body();

            for (PanelItem item : new Gson().fromJson(home.get("ListPanels"), PanelItem[].class)) {
                if (item.getPanel().getId() == id) {
                    return new ArrayList<>(item.getPanel().getPanelCategories());
                }
            }
        }
        throw new AssertionError("no panel " + id);
    }

    private void tap(androidx.recyclerview.widget.RecyclerView.Adapter<CategoryViewHolder> adapter, int position) {
        CategoryViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.thumbImage.performClick();
    }

    private Intent activityAfter(Runnable tap) {
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private Fragment fragmentAfter(Runnable tap) {
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout);
    }

    private static void assertCategoryScreen(Class<?> screen, int categoryId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(categoryId, new Gson().fromJson(intent.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        assertEquals(200, intent.getIntExtra("source", -1));
    }
}
