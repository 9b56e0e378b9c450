/*
 * Builds the home page's panel adapters from panels fetched from the test backend and checks which
 * activity or fragment each category tile opens. Panel JSON comes from a real GetDataHomePage call
 * through ApiService and is parsed with Gson into PanelItem or PanelCategory lists; some tests
 * edit the JSON first. Each tap binds a fresh view holder and clicks it. activityAfter or
 * fragmentAfter then idles the main looper and reads the result: the next queued intent of
 * HostActivity, or the fragment now in its childFrameLayout.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.HostActivity;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.DetailWallpaperScreenActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.NewsDetailActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.HomePageDataModel;
import com.lanvolin.sportslive.datamodel.NewsArticle;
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
import app.config.CategoryType;
import app.dialog.GeneralBrowserFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.dialog.ViewMoreFragment;
import app.network.ApiService;
import app.ui.holder.CategoryViewHolder;
import app.ui.holder.PanelViewHolder;
import app.ui.holder.TabViewHolder;

/** Category tiles of the home panels (row, grid, tabs) open the screen their CategoryType names. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTilesTest {
    /**
     * HostActivity that every adapter is built with; started intents and fragments placed in its
     * childFrameLayout are read back from it.
     */
    private HostActivity host;
    /**
     * Detached parent passed to onCreateViewHolder and CategoryAdapter.getView; it is never added
     * to the activity's layout.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        // the home load stores the settings and sets the ad providers and the interstitial frequency
        HomeScreen.storeSettings();
        // Both are static fields, so each test resets them and starts at provider 0 with no
        // counted taps.
        AppConfig.adProviderIndex = 0;
        AppUtils.interstitialCounter = 0;
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        parent = new FrameLayout(host);
    }

    @Test
    public void panelRowTileOpensTheScreenOfItsType() throws Exception {
        // panel 1: 102 YouTube video, 104 Dailymotion video, 106 PDF, 108 audio, 101 wallpapers, 111 web, 113 app
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, panel(1), 100, 100,
                "Top Picks", "Hand-picked for today", "#1A237E", "Apps from our partners", "More apps");
        // Positions follow panel 1's order. Positions 0 and 1 are the YouTube and Dailymotion
        // videos and open different fragments, 2 to 4 open listing activities, and 5 opens the web
        // fragment.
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
        // Panel 1 has seven categories at positions 0 to 6, so the appended more tile sits at
        // position 7. It is built with panel id 1.
        items.add(new PanelCategory(true, 1));
        CategoriesListAdapter adapter = new CategoriesListAdapter(host, host, items, 100, 100,
                "Top Picks", "Hand-picked for today", "#1A237E", "Apps from our partners", "More apps");
        assertEquals(404, adapter.getItemViewType(7));
        CategoryViewHolder holder = adapter.onCreateViewHolder(parent, 404);
        adapter.onBindViewHolder(holder, 7);
        // Requests the backend received earlier are cleared, so the check below sees only the one
        // the more page sends.
        TestBackend.clearReceived();
        assertEquals(ViewMoreFragment.class, fragmentAfter(holder.imageLayout::performClick).getClass());
        TestBackend.idleUntil(() -> !TestBackend.received("PCategories_ID").isEmpty(), 5000);
        // The more page asks the backend for the panel's categories with PanelID 1, the id the
        // more tile was built with.
        assertEquals("1", TestBackend.received("PCategories_ID").get(0).get("PanelID"));
    }

    @Test
    public void gridTileOpensTheScreenOfItsType() throws Exception {
        // panel 8: 103, 105, 107, 109 SoundCloud, 110, 112 search, 114 AdMob cell, 115 MAX cell, 116, 117 web, ...
        CategoriesListAdapter2 adapter = new CategoriesListAdapter2(host, host, panel(8), 200, 100,
                "All Categories", "Everything in one place", "#1A237E", "Cricket apps", "Try these");
        // Indexes into panel 8: 3 is SoundCloud category 109, 5 is search category 112, 6 and 7
        // are the AdMob and MAX cells, and 9 is web category 117.
        assertCategoryScreen(SoundCloudAudioListingActivity.class, 109, activityAfter(() -> tap(adapter, 3)));
        Intent search = activityAfter(() -> tap(adapter, 5));
        assertEquals(SearchCategoriesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cricket", search.getStringExtra("searchKeyword"));
        // The ad cells are not tapped. The test checks only that the view type the adapter reports
        // for each one yields a holder with the matching ad container.
        assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(6)).admobLayout);
        assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(7)).fbAdLayout);
        assertEquals(GeneralBrowserFragment.class, fragmentAfter(() -> tap(adapter, 9)).getClass());
    }

    @Test
    public void tabsLeaveOutTheLastAndOpenTheScreenOfTheirType() throws Exception {
        // panel 9: 102, 105, 106, 110 SoundCloud, 111
        TabsListAdapter adapter = new TabsListAdapter(host, host, panel(9), "Quick Tabs", null, "#1A237E", null, null);

        // Panel 9 has five categories but the adapter reports four, so the last one, 111, gets no
        // tab.
        assertEquals(4, adapter.getItemCount());
        TabViewHolder holder = adapter.onCreateViewHolder(parent, 505);
        // Position 3 is SoundCloud category 110. The same holder is then rebound to position 1,
        // category 105, so its click must follow the latest bind.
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

        // Registers the package as installed and gives it a launcher activity in Robolectric's
        // package manager. The same tap on position 6 then yields a launch intent for
        // com.example.scoretracker.Main instead of the store link.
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
        // The counter starts at 0 from setUp. Taps on positions 2 and 3 bring it to 2 while the
        // provider stays at 0. The third tap is due, so it moves adProviderIndex to 1 and still
        // opens the screen.
        activityAfter(() -> tap(adapter, 2));
        activityAfter(() -> tap(adapter, 3));
        assertEquals(2, AppUtils.interstitialCounter);
        assertEquals(0, AppConfig.adProviderIndex);
        // the third is due: the next provider's turn comes, no ad is loaded, so the screen opens
        assertCategoryScreen(ImageListingActivity.class, 101, activityAfter(() -> tap(adapter, 4)));
        assertEquals(1, AppConfig.adProviderIndex);
    }

    @Test
    public void gridTileOfACategoryShowsItsNameInAViewAnAppTileHad() throws Exception {
        // Tile 0 is an app and tile 1 a PDF category. getView for position 1 receives the view
        // built for position 0 as its convertView, so the category tile reuses a view last bound
        // as an app tile.
        ArrayList<CategoryItem2> items = new ArrayList<>();
        // 113 app, 106 PDF
        items.add(panel(1).get(6).getCategory());
        items.add(panel(1).get(2).getCategory());
        CategoryAdapter adapter = new CategoryAdapter(items, host, host, false);
        View tile = adapter.getView(1, adapter.getView(0, null, parent), parent);
        CategoryViewHolder holder = (CategoryViewHolder) tile.getTag();
        // The reused view must show the category name and the opacity overlay again, even though
        // it was last bound to an app tile.
        assertEquals(View.VISIBLE, holder.nameText.getVisibility());
        assertEquals("Cricket Rule Books", holder.nameText.getText().toString());
        assertEquals(View.VISIBLE, holder.thumbOpacityImage.getVisibility());
    }

    @Test
    public void panelWebCategoryOpensItsPageAndALaterWallpaperItsViewer() throws Exception {
        // the audio panel with a web category in place of its audio one
        JsonObject web = panelJson(5);
        // Panel 5 becomes a web panel: its category's CategoryType is set to BROWSER and it gets
        // the link of backend category 120. The rest of the panel stays as sent.
        JsonObject category = web.getAsJsonObject("Panel").getAsJsonObject("Category");
        category.addProperty("CategoryType", CategoryType.BROWSER);
        category.addProperty("Link", TestBackend.category(120).getLink());
        // Position 0 is the edited panel and position 1 is panel 6, the wallpaper panel; each is
        // bound to its own fresh holder.
        PanelAdapter adapter = panels(web, panelJson(6));

        assertEquals(GeneralBrowserFragment.class, fragmentAfter(bound(adapter, 0).viewAllButton::performClick).getClass());
        Intent viewer = activityAfter(bound(adapter, 1).firstImage::performClick);
        assertEquals(DetailWallpaperScreenActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("stadium-1.jpg", viewer.getStringExtra("imagename"));
    }

    @Test
    public void panelRowsReboundToAnotherPanelShowAndOpenOnlyThatPanelsItems() throws Exception {
        // audio: another category; news list and strip: the articles in reverse; wallpapers: the fans set of three first
        JsonObject audio = panelJson(5);
        // Only the category id differs, and it is set to 999. The intent after rebinding therefore
        // proves the holder took the second panel's category instead of keeping the first one's.
        audio.getAsJsonObject("Panel").getAsJsonObject("Category").addProperty("ID", 999);
        PanelAdapter adapter = panels(panelJson(5), audio);
        PanelViewHolder holder = bound(adapter, 0);
        // The holder bound to position 0 is rebound to position 1, the way a RecyclerView reuses a
        // holder for another row.
        adapter.onBindViewHolder(holder, 1);
        Intent opened = activityAfter(() -> tapFirstRow(holder));
        assertEquals(999, new Gson().fromJson(opened.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());

        // Panels 2 and 7 are the news list and the news strip. Each is paired with a copy whose
        // ListNews is reversed, so after rebinding, the first row must open the article that was
        // last in the original list.
        for (int id : new int[] {2, 7}) {
            JsonObject news = panelJson(id);
            JsonObject category = news.getAsJsonObject("Panel").getAsJsonObject("Category");
            JsonArray articles = category.getAsJsonArray("ListNews"), reversed = new JsonArray();
            for (int i = articles.size() - 1; i >= 0; i--) {
                reversed.add(articles.get(i));
            }
            category.add("ListNews", reversed);
            PanelAdapter newsAdapter = panels(panelJson(id), news);
            PanelViewHolder row = bound(newsAdapter, 0);
            newsAdapter.onBindViewHolder(row, 1);
            Intent article = activityAfter(() -> tapFirstRow(row));
            assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(reversed.get(0).getAsJsonObject().get("Title").getAsString(),
                    ((NewsArticle) article.getSerializableExtra("news")).getTitle());
        }

        JsonObject fans = panelJson(6);
        // The first entry of ListCategoryData is removed. After rebinding, the third slot must
        // show while the fourth slot and the banner stay INVISIBLE, so nothing from the earlier
        // bind remains in them.
        fans.getAsJsonObject("Panel").getAsJsonObject("Category").getAsJsonArray("ListCategoryData").remove(0);
        PanelAdapter wallpapers = panels(panelJson(6), fans);
        PanelViewHolder slots = bound(wallpapers, 0);
        wallpapers.onBindViewHolder(slots, 1);
        assertEquals(View.VISIBLE, slots.thirdImage.getVisibility());
        assertEquals(View.INVISIBLE, slots.fourthImage.getVisibility());
        assertEquals(View.INVISIBLE, slots.bannerImage.getVisibility());
    }

    /** The panel's categories as the home page (GetDataHomePage) sends them. */
    private ArrayList<PanelCategory> panel(int id) throws Exception {
        // Copied into a new ArrayList so a test can append to it, as the more-tile test does,
        // without touching the parsed panel.
        return new ArrayList<>(new Gson().fromJson(panelJson(id), PanelItem.class).getPanel().getPanelCategories());
    }

    /** The home page's panel as GetDataHomePage sends it. */
    private JsonObject panelJson(int id) throws Exception {
        // Searches home-page pages 1 and 2 in turn. Each is a blocking Retrofit call with the
        // app's credentials and country US. Returns the first ListPanels entry whose Panel.ID
        // matches; an id found on neither page fails the test.
        ApiService api = ServiceLocator.getClient(host).create(ApiService.class);
        for (int page = 1; page <= 2; page++) {
            JsonObject home = api.getHomePageData(new HomePageDataModel(host.getString(R.string.app_uname),
                    host.getString(R.string.app_pass), host.getPackageName(), "", "US", String.valueOf(page))).execute().body();

            for (JsonElement item : home.getAsJsonArray("ListPanels")) {
                if (item.getAsJsonObject().getAsJsonObject("Panel").get("ID").getAsInt() == id) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no panel " + id);
    }

    /**
     * Each JSON panel is parsed by Gson into a PanelItem in argument order, so the n-th argument
     * ends up at adapter position n.
     */
    private PanelAdapter panels(JsonObject... panels) {
        ArrayList<PanelItem> items = new ArrayList<>();
        for (JsonObject panel : panels) {
            items.add(new Gson().fromJson(panel, PanelItem.class));
        }
        return new PanelAdapter(host, host, items, null);
    }

    private PanelViewHolder bound(PanelAdapter adapter, int position) {
        // Creates a holder for the view type at that position and binds it, so a test can later
        // rebind the same holder to another position.
        PanelViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Lays the panel out and taps the first row of its list, as a finger does. */
    private static void tapFirstRow(PanelViewHolder holder) {
        // Lays the panel out at 1080 pixels wide so its inner RecyclerView has rows to touch. The
        // tap lands 10 pixels into the first row, at its vertical middle.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        holder.itemView.layout(0, 0, 1080, holder.itemView.getMeasuredHeight());
        View row = holder.recyclerView.getChildAt(0);
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        holder.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Binds a fresh holder of the tile's own view type and clicks its thumbnail image.
     */
    private void tap(androidx.recyclerview.widget.RecyclerView.Adapter<CategoryViewHolder> adapter, int position) {
        CategoryViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.thumbImage.performClick();
    }

    private Intent activityAfter(Runnable tap) {
        tap.run();
        // Idling the main looper lets work posted by the click run before the intent is read. A
        // tap that starts nothing fails the assertNotNull.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private Fragment fragmentAfter(Runnable tap) {
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fragment is in childFrameLayout after idling. If this tap placed no
        // fragment, that can be one left by an earlier tap.
        return host.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout);
    }

    /**
     * Checks the shared shape of a category launch: the target class, a Gson category with the
     * given id under CatgeroryObject, and source 200. The default of -1 makes a missing source
     * fail.
     */
    private static void assertCategoryScreen(Class<?> screen, int categoryId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(categoryId, new Gson().fromJson(intent.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        assertEquals(200, intent.getIntExtra("source", -1));
    }
}
