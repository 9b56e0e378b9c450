/*
 * Searches categories by keyword and shows the matches in an expandable grid. The keyword comes
 * from an ACTION_SEARCH query or a "searchKeyword" extra, and onNewIntent replaces it and searches
 * again. loadResults calls searchApps. Its callback joins the returned categories with redirection
 * items converted by toCategories, sorts them by sort order and gives them to CategoryAdapter. An
 * IOException shows the retry panel, and other failures show a retry or cancel dialog. A banner is
 * added on the first response, and onPause, onResume and onDestroy manage it and cancel
 * searchCall.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapters.CategoryAdapter;
import app.config.AppConfig;
import app.config.CategoryType;
import app.dialog.GeneralBrowserFragment;
import app.network.ApiService;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.CategoryResponse;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.ExpandableHeightGridView;
import com.lanvolin.sportslive.utilities.MaxAdManager;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchCategoriesActivity extends AppCompatActivity {

    private LinearLayout adContainer;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    private ThemeConfig theme;
    private ProgressDialog loadingDialog;
    /**
     * Holds the most recent search so onDestroy can cancel it.
     */
    private Call<CategoryResponse> searchCall;
    private FirebaseAnalytics analytics;
    private ApiService apiService;
    /**
     * Only one of this and maxAd is created, depending on the ad type. Both stay null when ads are
     * off.
     */
    private AdView bannerAd;
    private MaxAdView maxAd;

    private AdSenseAccess adSenseAccess;
    /**
     * Holds the categories from the last response with the converted redirections appended, then
     * sorted.
     */
    private ArrayList<CategoryItem2> results;
    private ArrayList<CategoryItem> extraItems;
    private CategoryAdapter resultAdapter;
    private ExpandableHeightGridView resultGrid;
    private String searchKeyword;
    /**
     * Makes sure a banner is added only on the first response, not again on each new search or
     * retry.
     */
    private boolean firstAd=true;
    /**
     * Used to show an interstitial when back navigation happens inside the browser fragment or the
     * fragment back stack.
     */
    private ActivityLauncher navigationHelper;

    /**
     * Each redirection becomes a CategoryItem2 with its id, name, keyword, sort order, images and
     * active flag. It also gets an empty playlist code, a false playlist flag and type ITEM. Input
     * order is kept, and an empty input gives an empty list.
     */
    private ArrayList<CategoryItem2> toCategories(ArrayList<CategoryItem> input)
    {
        ArrayList<CategoryItem2> categories = new ArrayList<CategoryItem2>();

        for (int i=0; i<input.size(); i++)
        {
           CategoryItem redirection = input.get(i);
           CategoryItem2 category = new CategoryItem2();

           category.setId(redirection.getId());
           category.setName(redirection.getName());
           category.setKeyword(redirection.getKeyword());
           category.setPlayListCode("");
           category.setPlayListFlag(false);
           category.setSortOrder(redirection.getSortOrder());
           category.setImages(redirection.getImages());
           category.setCategoryType(CategoryType.ITEM);
           category.setActive(redirection.isActive());

           categories.add(category);
        }

        return categories;
    }

    /**
     * Run before each search, so neither the grid nor the retry panel shows while the dialog is
     * up.
     */
    void hideAllContent()
    {
      noInternetLayout.setVisibility(View.GONE);
      resultGrid.setVisibility(View.GONE);
    }

    void showNoInternetLayout()
    {
       noInternetLayout.setVisibility(View.VISIBLE);
       resultGrid.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog and shows the retry panel. The retry button calls loadResults without
     * checking connectivity first.
     */
    public void showNetworkError() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        showNoInternetLayout();

        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadResults();
            }
        });

    }

    /**
     * The null checks let this run even if the views have not been bound.
     */
    void showResults()
    {
       if (noInternetLayout != null) noInternetLayout.setVisibility(View.GONE);
       if (resultGrid != null) resultGrid.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {

        // Back is handled in this order: WebView history, then the fragment back stack, then the
        // default behaviour.
        int frgmntCnt = getSupportFragmentManager().getBackStackEntryCount();

        // A static WebView reference kept by GeneralBrowserFragment, which is null when no such
        // WebView exists.
        WebView wv = GeneralBrowserFragment.webView;

        if (wv != null && wv.canGoBack()) {

            // Set before going back in the WebView. The interstitial that follows is shown only
            // when AppConfig.isPremium is true.
            ActivityLauncher.skipAd = true;
            GeneralBrowserFragment.webView.goBack();

            if (AppConfig.isPremium)

                navigationHelper.showInterstitialAd();
        } else if (frgmntCnt > 0) {

            getSupportFragmentManager().popBackStack();

            if (AppConfig.isPremium)
                navigationHelper.showInterstitialAd();
        } else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_categories_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);

        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));


         getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

                                 // Created before any back press can call showInterstitialAd on
                                 // it.
                                 navigationHelper = new ActivityLauncher(this);



        resultGrid = (ExpandableHeightGridView) findViewById(R.id.panelGridView);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Data is Loading...");
        loadingDialog.setCancelable(false);


        // The grid stays hidden until showResults runs after a response.
        resultGrid.setVisibility(View.GONE);

        adContainer = (LinearLayout) findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.more_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.more_list_retry_text);
        retryButton = (Button) findViewById(R.id.more_list_retry_button);

        // A search started from a SearchView carries the text as SearchManager.QUERY. Other
        // launches pass it in the "searchKeyword" extra.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {

            searchKeyword = getIntent().getStringExtra(SearchManager.QUERY);

        } else {

            searchKeyword = getIntent().getStringExtra("searchKeyword");
        }

        adSenseAccess = AppUtils.getObject(SearchCategoriesActivity.this,
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);


        // When offline at start, the retry panel is shown and no request is sent.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            loadResults();
        } else {
            showNetworkError();
        }

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTop: a search typed into this screen's SearchView comes here
        searchKeyword = intent.getStringExtra(SearchManager.QUERY);
        // Hides the current results and shows the dialog again, just as the first search did.
        loadResults();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Searches submitted here come back to this activity through onNewIntent.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));


        return true;
    }

    /**
     * Destroys whichever ad view was created so its resources are released.
     * A search still running is dropped with its dialog; a new instance searches again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bannerAd != null)
            bannerAd.destroy();

        if (maxAd != null)
            maxAd.destroy();

        if (searchCall != null)
            searchCall.cancel();

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it gets the same WebView and fragment
                // handling.
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the AdMob banner is paused here. The AppLovin view is only destroyed, in onDestroy.
        if (bannerAd != null)
            bannerAd.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both ad managers get this activity as their current one on every resume.
        AdManager.setActivity(this);

        MaxAdManager.setActivity(this);

        if (bannerAd != null)
            bannerAd.resume();

        analytics.setCurrentScreen(this, "More Page", "Activity");
    }

    /**
     * Sends the package name, keyword, saved country code, resource credentials and saved
     * registration key. The response lands in the callback below on the main thread.
     */
    public void loadResults() {

        loadingDialog.show();
        hideAllContent();

        Call<CategoryResponse> call = apiService.searchApps(getPackageName(),
                searchKeyword, AppUtils.getString(SearchCategoriesActivity.this, getPackageName(), AppConfig.countryCodeKey),
                getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey));
        searchCall = call;

        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                if (loadingDialog != null)
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                showResults();

                // Ad type 1 adds an AdMob banner and type 3 an AppLovin banner. Any other type
                // adds none, and firstAd is cleared either way.
                if (adSenseAccess != null && firstAd) {

                    if (adSenseAccess.isEnabled()) {

                        if (adSenseAccess.getAdType() == 1) {
                            bannerAd = AdViewFactory.createAdMobBanner(getApplicationContext());
                            adContainer.addView(bannerAd);
                            AdManager manager = new AdManager(SearchCategoriesActivity.this);
                        }
                        else
                        if (adSenseAccess.getAdType() == 3)
                        {
                            maxAd = AdViewFactory.createAppLovinBanner(SearchCategoriesActivity.this);
                            adContainer.addView(maxAd);
                        }
                    }
                    firstAd = false;
                }

                // A null body, for example from an HTTP error reply, shows only a snackbar, and
                // the grid is left as it was.
                if (response.body() != null) {

                    results = response.body().getListCategory();

                    // A missing list becomes an empty one so the redirections can still be
                    // appended below.
                    if (results == null)
                        results = new ArrayList<>();

                    extraItems = response.body().getListRedirections();

                    TextView emptyText = (TextView) findViewById(R.id.noResultFound);

                    // The empty-result text is decided before the redirections are merged. For
                    // example, 0 categories and 2 redirections show both the text and a grid of 2
                    // items.
                    if (results == null || results.size() == 0)
                        emptyText.setVisibility(View.VISIBLE);
                    else
                        emptyText.setVisibility(View.GONE);

                    if (extraItems != null)
                        if (!extraItems.isEmpty()) {

                            results.addAll(toCategories(extraItems));

                        }

                    // When the merged list is empty, the grid's adapter is not replaced.
                    if (!results.isEmpty()) {

                        // The sort is ascending by sort order. Collections.sort is stable, so on
                        // equal sort orders categories stay ahead of the redirections appended
                        // after them.
                        Collections.sort(results, new Comparator<CategoryItem2>() {
                            @Override
                            public int compare(CategoryItem2 lhs, CategoryItem2 rhs) {
                                return Integer.valueOf(lhs.getSortOrder()).compareTo(Integer.valueOf(rhs.getSortOrder()));
                            }
                        });

                        resultAdapter = new CategoryAdapter(results, SearchCategoriesActivity.this, SearchCategoriesActivity.this, false);
                        resultGrid.setAdapter(resultAdapter);
                        resultGrid.setExpanded(true);
                    }
                } else {
                    Snackbar.make(resultGrid, "No Result Found!", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Cancellation comes from onDestroy, so nothing is shown for it.
                if (call.isCanceled())
                    return;


                // An IOException shows the retry panel. Any other Throwable shows the server-error
                // dialog.
                if (t instanceof IOException) {
                    showNetworkError();
                } else {
                    showServerError();
                }

            }
        });

    }

    /**
     * Shows a non-cancelable dialog. Retry hides the grid and searches again with the same
     * keyword, and Cancel closes the screen.
     */
    public void showServerError() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        AlertDialog.Builder dialog = new AlertDialog.Builder(SearchCategoriesActivity.this);
        dialog.setMessage("Our Server is under Maintaince");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                loadingDialog.show();
                resultGrid.setVisibility(View.GONE);
                loadResults();
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.create().show();
    }
}
