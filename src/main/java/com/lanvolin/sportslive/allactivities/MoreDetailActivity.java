/*
 * Shows the categories of one panel as a grid, loaded from the server for the panel ID in the
 * launching intent. onCreate reads the intent extras and wires the views, then either calls
 * loadPanelDetails or shows the offline state. The request's callback fills the grid, or sends the
 * user to the offline layout or to a server-error dialog; both of those offer a retry that calls
 * loadPanelDetails again. The progress dialog, the pending call and the firstLoad flag are shared
 * by these paths, and onDestroy cancels the pending call so no callback runs against the finished
 * screen.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.CategoryResponse;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.ExpandableHeightGridView;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.adapters.CategoryAdapter;
import app.config.AppConfig;
import app.config.CategoryType;
import app.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreDetailActivity extends AppCompatActivity {

    private ExpandableHeightGridView panelGridView;
    /**
     * Combined grid list: the server's categories followed by the converted redirections, sorted
     * afterwards and rebuilt on each successful response.
     */
    private ArrayList<CategoryItem2> items;
    private ArrayList<CategoryItem> relatedPanels;
    private AdSenseAccess adSenseConfig;
    private CategoryAdapter adapter;
    private LinearLayout noInternetLayout;
    private FirebaseAnalytics analytics;
    private TextView retryText;
    private Button retryButton;
    private ThemeConfig themeConfig;
    private int panelId;
    private TextView panelNameText;
    private TextView panelDescriptionText;
    private String panelTitle;
    private LinearLayout bannerAdLayout;
    private String panelDescription;
    /**
     * Stays true until a successful response finds an ad config, so a later successful retry does
     * not add a second banner view to bannerAdLayout.
     */
    private boolean firstLoad = true;
    private ApiService apiService;
    private ProgressDialog progressDialog;
    /**
     * The request in flight, kept so onDestroy can cancel it; each loadPanelDetails call replaces
     * it.
     */
    private Call<CategoryResponse> panelCall;

    /**
     * Converts redirection panels into grid items so one adapter can draw both kinds. Id, name,
     * link, images, short description and position are copied; subtitle is set to an empty string,
     * featured to false and the type to REDIRECTION. An empty input gives an empty list.
     */
    private ArrayList<CategoryItem2> toViewItems(ArrayList<CategoryItem> list) {
        ArrayList<CategoryItem2> viewItems = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            CategoryItem panel = list.get(i);
            CategoryItem2 item = new CategoryItem2();
            item.setId(panel.getId());
            item.setName(panel.getName());
            item.setLink(panel.getLink());
            item.setSubtitle("");
            item.setFeatured(false);
            item.setImages(panel.getImages());
            item.setShortDesc(panel.getShortDesc());
            item.setCategoryType(CategoryType.REDIRECTION);
            item.setPosition(panel.getPosition());
            viewItems.add(item);
        }
        return viewItems;
    }

    /**
     * Hides everything, including the offline layout, while a load runs; showContent or
     * showNoInternet later reveal the right parts.
     */
    void hideContent() {
        noInternetLayout.setVisibility(View.GONE);
        panelGridView.setVisibility(View.GONE);
        panelNameText.setVisibility(View.GONE);
        panelDescriptionText.setVisibility(View.GONE);
    }

    /**
     * Leaves only the offline layout visible; like the other visibility helpers it never touches
     * bannerAdLayout.
     */
    void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        panelGridView.setVisibility(View.GONE);
        panelNameText.setVisibility(View.GONE);
        panelDescriptionText.setVisibility(View.GONE);
    }

    /**
     * Reached from onCreate when there is no connection and from a failed request that threw an
     * IOException. It dismisses the loading dialog if open, makes links in the retry text
     * clickable through LinkMovementMethod and points the retry button at loadPanelDetails.
     * Setting the listener again replaces the earlier one.
     */
    public void showOfflineState() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showNoInternet();
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPanelDetails();
            }
        });
    }

    /**
     * The description row is shown only for a non-empty description, the same rule onCreate
     * applies, so an intent without "panelDes" never shows an empty text row.
     */
    void showContent() {
        if (noInternetLayout != null) {
            noInternetLayout.setVisibility(View.GONE);
        }

        if (panelGridView != null) {
            panelGridView.setVisibility(View.VISIBLE);
        }

        if (panelNameText != null) {
            panelNameText.setVisibility(View.VISIBLE);
        }

        if (panelDescription != null && !panelDescription.isEmpty()) {
            panelDescriptionText.setVisibility(View.VISIBLE);
        } else {
            panelDescriptionText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_detail_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setStatusBarBlack(this);
        // Theme stored in preferences under "theme"; when none is stored the action bar keeps its
        // default background.
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,
                "theme", ThemeConfig.class);

        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        panelGridView = (ExpandableHeightGridView) findViewById(R.id.panelGridView);
        // The dialog is not cancelable, so back cannot dismiss it during a load; it closes only on
        // the response, offline or error paths, or in onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);
        // The grid stays hidden until showContent runs.
        panelGridView.setVisibility(GridView.GONE);
        bannerAdLayout = (LinearLayout) findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.more_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.more_list_retry_text);
        retryButton = (Button) findViewById(R.id.more_list_retry_button);
        panelNameText = (TextView) findViewById(R.id.more_page_detail_panel_name);
        panelDescriptionText = (TextView) findViewById(R.id.more_page_detail_panel_short_description);

        // A missing "panelID" extra gives -1, which is still sent to the server as the string
        // "-1".
        panelId = getIntent().getIntExtra("panelID", -1);
        panelTitle = getIntent().getStringExtra("panelName");
        panelDescription = getIntent().getStringExtra("panelDes");
        getIntent().getStringExtra("panelRelatedHeading");
        getIntent().getStringExtra("panelRelatedDesc");

        if (panelDescription != null && !panelDescription.isEmpty()) {
            panelDescriptionText.setVisibility(View.VISIBLE);
        } else {
            panelDescriptionText.setVisibility(View.GONE);
        }

        panelNameText.setTypeface(FontUtils.getLight(MoreDetailActivity.this));
        panelDescriptionText.setTypeface(FontUtils.getRegular(MoreDetailActivity.this));

        panelNameText.setText(panelTitle);
        panelDescriptionText.setText(panelDescription);
        // Ad settings are read once here; when no config is stored the value is null and no banner
        // is ever added.
        adSenseConfig = AppUtils.getObject(this, AppConfig.adsensePrefsName,
                "adsensaccess", AdSenseAccess.class);

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // Without a connection no request is sent, and the retry button starts the first load.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            loadPanelDetails();
        } else {
            showOfflineState();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Binds the search action view to the searchable configuration declared for this
        // activity's component.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, so returning from another screen counts again.
        analytics.setCurrentScreen(this, "More Page", "Activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is dropped with its dialog; a new instance loads again.
        if (panelCall != null) {
            panelCall.cancel();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void loadPanelDetails() {
        // The dialog is shown and the content hidden before the request starts, so the previous
        // grid is not visible while new data loads.
        progressDialog.show();
        hideContent();
        // Request parameters: credentials from string resources, the panel ID as a string, the
        // package name, and the registration key and country code stored in preferences under the
        // package name.
        Call<CategoryResponse> call = apiService.getPanelCategories(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), String.valueOf(panelId),
                getPackageName(), AppUtils.getString(this,
                        getPackageName(), AppConfig.registrationKeyPrefKey), AppUtils.getString(
                        this, getPackageName(), AppConfig.countryCodeKey));
        panelCall = call;
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call,
                          Response<CategoryResponse> response) {
                // An HTTP error reply has no body: it is a server problem, as in onFailure.
                if (response.body() == null) {
                    // showServerErrorDialog dismisses the loading dialog itself, so returning
                    // early here leaves no dialog stuck open.
                    showServerErrorDialog();
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showContent();

                // Banner type 1 adds an AdMob banner and type 3 an AppLovin banner; any other
                // type, or a disabled banner, adds nothing but still clears firstLoad.
                if (adSenseConfig != null && firstLoad) {
                    if (adSenseConfig.isMorePageBannerEnabled()) {
                        if (adSenseConfig.getMorePageBannerType() == 1) {
                            bannerAdLayout.addView(AdViewFactory.createAdMobBanner(MoreDetailActivity.this.getApplicationContext()));
                        } else if (adSenseConfig.getMorePageBannerType() == 3) {
                            bannerAdLayout.addView(AdViewFactory.createAppLovinBanner(MoreDetailActivity.this));
                        }
                    }
                    firstLoad = false;
                }

                // response.body() is the parsed body. A null category list becomes an empty list
                // so the redirections can still be appended.
                items = response.body().getListCategory();
                if (items == null) {
                    items = new ArrayList<>();
                }

                relatedPanels = response.body().getListRedirections();
                if (relatedPanels != null && !relatedPanels.isEmpty()) {
                    items.addAll(toViewItems(relatedPanels));
                }

                // When the combined list is empty, the grid keeps its previous adapter (none on
                // the first load), even though showContent has already made it visible.
                if (!items.isEmpty()) {
                    // Ascending numeric sort order. Collections.sort is stable, so on equal values
                    // categories stay ahead of redirections; for example, sort orders 3, 1 and a
                    // redirection with 3 end up as 1, 3, then the redirection.
                    Collections.sort(items, new Comparator<CategoryItem2>() {
                        @Override
                        public int compare(CategoryItem2 categoryItem, CategoryItem2 categoryItem1) {
                            return Integer.valueOf(categoryItem.getSortOrder()).compareTo(categoryItem1.getSortOrder());
                        }

                    });

                    adapter = new CategoryAdapter(items, MoreDetailActivity.this, MoreDetailActivity.this,
                            false);
                    panelGridView.setAdapter(adapter);
                    panelGridView.setExpanded(true);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // A call cancelled in onDestroy also reports here; returning keeps the callback
                // from touching views of a destroyed activity.
                if (call.isCanceled()) {
                    return;
                }

                // An IOException means the request could not complete over the network, so the
                // user gets the offline layout with retry; any other throwable gets the server
                // dialog.
                if (t instanceof IOException) {
                    showOfflineState();
                } else {
                    showServerErrorDialog();
                }
            }
        });

    }

    /**
     * Builds a new modal dialog on each failure: Retry starts another load, and Cancel finishes
     * the activity. Back cannot dismiss it.
     */
    public void showServerErrorDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                progressDialog.show();
                panelGridView.setVisibility(View.GONE);

                loadPanelDetails();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });

        builder.create().show();
    }

}
