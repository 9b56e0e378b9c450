/*
 * Shows the home page. onViewCreated wires the views, then either reuses the static items and
 * banners lists from an earlier instance or calls loadPage. loadPage posts a HomePageDataModel
 * request. On success, showPage parses the panels; for page 1 it also parses the banners, saves
 * the settings, applies the theme and opens any deep link. Later pages are appended as the scroll
 * view reaches its bottom, and a trailing empty PanelItem serves as the loading row that the next
 * page removes. The loading flag and loadedPage/totalPages stop overlapping or excess requests.
 * Connection failures show the retry layout; other failures show a retry dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.HomePageDataModel;
import com.lanvolin.sportslive.datamodel.LinkItem;
import com.lanvolin.sportslive.datamodel.PanelCategory;
import com.lanvolin.sportslive.datamodel.PanelItem;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdManager2;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.CustomSwipeRefreshLayout;
import com.lanvolin.sportslive.utilities.InteractiveScrollView;
import com.lanvolin.sportslive.utilities.MaxAdManager;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.adapters.BannerPagerAdapter;
import app.adapters.PanelAdapter;
import app.config.AppConfig;
import app.network.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The home page: the server's panels, page by page, under its top banners. Loading page 1 also stores the settings
 * the other screens only read (theme, ad settings and ids, disclaimer, YouTube key).
 */
public class MainPageFragment extends Fragment {

    /**
     * Public and static, so it outlives this fragment. It is set true after any page is shown and
     * is never reset here.
     */
    public static boolean hasLoadedHome = false;
    /**
     * Copied from AdSenseAccess.isEnabled in saveSettings, so it stays false until page 1 has
     * loaded in this process.
     */
    public static boolean adsEnabled = false;
    /**
     * Replaced on each view creation; every instance shares the same static items list.
     */
    public static PanelAdapter panelAdapter;

    // Kept while hasLoadedHome is true, so the page is not fetched again for a new instance.
    private static final ArrayList<PanelItem> items = new ArrayList<>();
    private static final ArrayList<LinkItem> banners = new ArrayList<>();
    /**
     * loadedPage is the last page appended, and totalPages is the server's TotalPages. They start
     * at 0 and 1 until a response arrives; for example, after page 2 of 3 the bottom listener asks
     * for page 3.
     */
    private static int loadedPage = 0, totalPages = 1;

    private String deepLink;
    private Activity activity;
    private String packageName;
    private ApiService apiService;
    private boolean loading;
    private CustomSwipeRefreshLayout refreshLayout;
    private ViewPager bannerPager;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    /**
     * The link is opened once over the home page and then cleared by openDeepLink.
     */
    public MainPageFragment(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Also serves as the name of the preferences file that holds the registration key and
        // country code sent in loadPage.
        packageName = activity.getPackageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The splash hid the action bar and made the window fullscreen.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(R.string.app_name);
        }

        refreshLayout = view.findViewById(R.id.main_page_refresh);
        InteractiveScrollView scrollView = view.findViewById(R.id.main_page_scroll);
        bannerPager = view.findViewById(R.id.main_page_banners);
        RecyclerView panelList = view.findViewById(R.id.main_page_panels);
        noInternetLayout = view.findViewById(R.id.main_page_no_internet_layout);
        retryText = view.findViewById(R.id.main_page_retry_text);
        retryButton = view.findViewById(R.id.main_page_retry_button);

        panelList.setLayoutManager(new LinearLayoutManager(activity));
        // With nested scrolling off, the RecyclerView lays out inside the InteractiveScrollView
        // and the outer view does the scrolling, which is what fires onBottomReached.
        panelList.setNestedScrollingEnabled(false);
        // The adapter receives the static items list by reference, so showPage's changes appear
        // after notifyDataSetChanged.
        panelAdapter = new PanelAdapter(activity, activity, items, refreshLayout);
        panelList.setAdapter(panelAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, and showPage then clears items and banners
                // before refilling them.
                loadPage(1);
            }
        });
        scrollView.setOnBottomReachedListener(new InteractiveScrollView.BottomReachedListener() {
            @Override
            public void onBottomReached() {
                // The loading flag blocks a second request while one is in flight, and loadedPage
                // < totalPages stops after the last page. For example, with loadedPage 3 and
                // totalPages 3 nothing is fetched.
                if (!loading && loadedPage < totalPages) {
                    loadPage(loadedPage + 1);
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(1);
            }
        });

        apiService = ServiceLocator.getClient(activity).create(ApiService.class);

        // A cached page reuses the static lists, so only the theme, the banner pager and the deep
        // link need reapplying. The settings are not saved again.
        if (hasLoadedHome && !items.isEmpty()) {
            applyTheme();
            showBanners();
            openDeepLink();
        } else {
            // initialPage is a string in AppConfig and is parsed here. If it is not "1", the
            // page-1 branch of showPage, with its banners and settings, does not run.
            loadPage(Integer.parseInt(AppConfig.initialPage));
        }
    }

    private void loadPage(final int page) {
        // Offline, no request is sent, and the loading flag is left as it was.
        if (!NetworkUtils.isConnected(activity)) {
            showNoInternet();
            return;
        }
        // Set before enqueue and cleared first thing in both callbacks, ahead of the isAdded
        // check, so a detached fragment does not leave it set.
        loading = true;
        noInternetLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // The request carries the app_uname and app_pass strings, the package name, the stored
        // registration key and country code, and the page number as a string.
        apiService.getHomePageData(new HomePageDataModel(activity.getResources().getString(R.string.app_uname),
                activity.getResources().getString(R.string.app_pass),
                packageName,
                AppUtils.getString(activity, packageName, AppConfig.registrationKeyPrefKey),
                AppUtils.getString(activity, packageName, AppConfig.countryCodeKey),
                String.valueOf(page)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A callback can arrive after the fragment is detached. The flag and the
                        // spinner are reset, but nothing else is touched.
                        if (!isAdded()) {
                            return;
                        }
                        // A null body, as Retrofit gives for a non-2xx response, counts as a
                        // server error, and the dialog offers a retry of the same page.
                        if (response.body() == null) {
                            showServerError(page);
                            return;
                        }
                        showPage(page, response.body());
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (!isAdded()) {
                            return;
                        }
                        // Retrofit reports connection problems as IOException. Any other
                        // throwable, such as a parse failure, gets the server error dialog
                        // instead.
                        if (t instanceof IOException) {
                            showNoInternet();
                        } else {
                            showServerError(page);
                        }
                    }
                });
    }

    private void showPage(int page, JsonObject home) {
        Gson gson = new Gson();
        // Page 1 replaces everything: both lists are cleared, then the banners, settings and theme
        // are reloaded, so a refresh does not duplicate panels.
        if (page == 1) {
            items.clear();
            banners.clear();
            for (JsonElement banner : home.getAsJsonArray("ListBanners")) {
                banners.add(gson.fromJson(banner, LinkItem.class));
            }
            saveSettings(home, gson);
            applyTheme();
            showBanners();
        } else if (!items.isEmpty() && items.get(items.size() - 1).getPanel() == null) {
            // the loading row of the previous page
            items.remove(items.size() - 1);
        }

        // Panels are appended in server order after those of earlier pages.
        for (JsonElement element : home.getAsJsonArray("ListPanels")) {
            PanelItem item = gson.fromJson(element, PanelItem.class);
            // A category row with more categories than it shows ends with a "more" tile that opens them all
            // (CategoriesListAdapter's view type 404); the tabs adapter always leaves that last item out.
            int type = item.getPanel().getPanelTypeId();
            // A panel with a null category list gets no extra tile, even when its type qualifies.
            if (((type == 1 && item.isMoreVisible()) || type == 8) && item.getPanel().getPanelCategories() != null) {
                item.getPanel().getPanelCategories().add(new PanelCategory(true, item.getPanel().getId()));
            }
            items.add(item);
        }
        loadedPage = page;
        // For example, page 2 with TotalPages 4 sets loadedPage to 2 and appends a loading row,
        // and reaching the bottom then fetches page 3. After page 4 no loading row is added.
        totalPages = home.get("TotalPages").getAsInt();
        if (loadedPage < totalPages) {
            // An empty PanelItem has a null panel, which is how the branch above spots this row
            // and removes it when the next page arrives.
            items.add(new PanelItem());
        }
        hasLoadedHome = true;
        panelAdapter.notifyDataSetChanged();

        // Only page 1 opens the link, once the page behind it is in place.
        if (page == 1) {
            openDeepLink();
        }
    }

    /** A push's link opens over the home page, whether the page was loaded or taken from the cache. */
    private void openDeepLink() {
        if (deepLink != null && !deepLink.isEmpty()) {
            ((ActivityMain) activity).showChildFragment(new GeneralBrowserFragment(deepLink));
            // Set to empty rather than null; the isEmpty check then stops the link from opening
            // again when onViewCreated runs with the cached page.
            deepLink = "";
        }
    }

    /**
     * Stores what the other screens read from preferences and statics, then starts the ad managers.
     */
    private void saveSettings(JsonObject home, Gson gson) {
        // Stored as an object under "theme" in prefsFileName; applyTheme reads it back with
        // AppUtils.getObject.
        AppUtils.saveObject(activity, AppConfig.prefsFileName, "theme", gson.fromJson(home.get("Theme"), ThemeConfig.class));
        AdSenseAccess adSenseAccess = gson.fromJson(home.get("AdSenseAccess"), AdSenseAccess.class);
        AppUtils.saveObject(activity, AppConfig.adsensePrefsName, "adsensaccess", adSenseAccess);
        AppUtils.saveString(activity, AppConfig.prefsFileName, "disclaimer", home.get("Disclaimer").getAsString());

        // The browser reads the key from one file and the notification screen from the other.
        ApiUrls.apiKey = home.get("YoutubeApiKey").getAsString();
        AppUtils.saveString(activity, AppConfig.prefsFileName, "KEY_Youtube_API_KEY", ApiUrls.apiKey);
        AppUtils.saveString(activity, AppConfig.adsensePrefsName, "KEY_Youtube_API_KEY", ApiUrls.apiKey);

        // Every entry of AdIds is saved under its own JSON key in adsensePrefsName, so the switch
        // below can read back the ids its mediation type needs.
        for (Map.Entry<String, JsonElement> id : home.getAsJsonObject("AdIds").entrySet()) {
            AppUtils.saveString(activity, AppConfig.adsensePrefsName, id.getKey(), id.getValue().getAsString());
        }
        // The mediation type chooses which of the stored ids fill AppConfig, as the browser screen reads them.
        switch (adSenseAccess.getMediationType()) {
            // Case 1 fills the admob, banner, interstitial, native and open ad ids; case 2 the
            // startApp ids; case 4 the facebook ids; case 5 the unity project id. Any other type
            // leaves these AppConfig fields as they were.
            case 1:
                AppConfig.admobAppId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.admobAppIdKey);
                AppConfig.bannerAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.bannerAdIdKey);
                AppConfig.interstitialAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.interstitialAdIdKey);
                AppConfig.nativeAdUnitId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.nativeAdUnitIdKey);
                AppConfig.openAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.openAdIdKey);
                break;
            case 2:
                AppConfig.startAppId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.startAppIdKey);
                AppConfig.startAppAccountId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.startAppAccountKey);
                break;
            case 4:
                AppConfig.facebookBannerId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookBannerIdKey);
                AppConfig.facebookInterstitialId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookInterstitialIdKey);
                AppConfig.facebookNativeId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookNativeIdKey);
                break;
            case 5:
                AppConfig.unityProjectId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.unityProjectIdKey);
                break;
        }

        // A new list on each page-1 load, so a refresh does not append the providers twice.
        AppConfig.adProviders = new ArrayList<>();
        for (JsonElement provider : home.getAsJsonArray("AdProviders")) {
            AppConfig.adProviders.add(provider.getAsString());
        }
        AppConfig.interstitialFrequency = home.get("InterstitialFrequency").getAsInt();
        adsEnabled = adSenseAccess.isEnabled();

        if (adsEnabled) {
            // The interstitial and native ad loads start only when ads are enabled, each from a
            // new manager instance.
            new AdManager(activity).loadAd();
            new AdManager2(activity).loadNativeAd();
            // MAX units are filled only for mediation type 4
            if (!AppConfig.facebookInterstitialId.isEmpty()) {
                new MaxAdManager(activity).loadAd(true);
            }
        }
    }

    private void applyTheme() {
        ThemeConfig theme = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // With no saved theme, or no action bar, the current colour stays. parseColor expects a
        // string such as "#RRGGBB" or "#AARRGGBB".
        if (theme != null && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));
        }
    }

    private void showBanners() {
        // A new adapter on each call lets the pager show the refilled static banners list. The
        // pager is hidden while the list is empty.
        bannerPager.setAdapter(new BannerPagerAdapter(activity, activity, banners));
        bannerPager.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showNoInternet() {
        // Stops the spinner and swaps the panel area for the retry layout. Its message holds
        // links, made clickable by LinkMovementMethod.
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. Retry asks for the same page
     * again; Cancel leaves the page as it was.
     */
    private void showServerError(final int page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loadPage(page);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
