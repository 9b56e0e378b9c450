/*
 * Fetches the category's image sets with getCategoryItems. showLoading and showContent swap
 * between the progress dialog and the three content views around each request. A successful
 * response rebuilds the tile strip and shows the first set. An IOException leads to the
 * no-internet layout, and any other failure to a retry dialog. Ad settings stored by the home page
 * decide whether a bottom banner and an interstitial are loaded.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DetailImageAdapter;
import app.adapters.ImageCategoryAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.BannerItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.DataModelRequest;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.RecyclerItemClickListener;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.config.AppConfig;
import app.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists one IMAGE category's image sets: a strip of set tiles on top and, under it, the chosen
 * set's wallpapers in rows of five (the first set until another tile is tapped). A wallpaper opens
 * DetailWallpaperScreenActivity. The category arrives as JSON in the "CatgeroryObject" extra, and
 * "source" selects where back navigation leads, as in PdfListingActivity.
 */
public class ImageListingActivity extends AppCompatActivity {

    /**
     * Rebuilt on each successful load around the new set list.
     */
    ImageCategoryAdapter categoryAdapter;
    /**
     * Replaced each time a set is shown.
     */
    DetailImageAdapter imageAdapter;
    private RecyclerView categoryRecycler;
    private RecyclerView imageRecycler;
    /**
     * Starts empty and is replaced by each response. The tile click handler indexes it by the
     * tapped position, which lines up because categoryAdapter is built on this same list.
     */
    private ArrayList<BannerItem> imageSets;

    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    /**
     * Read once in onCreate; only its top bar colour is used.
     */
    private ThemeConfig theme;
    /**
     * Shown by showLoading and dismissed by showContent or the failure paths. It cannot be
     * cancelled, so the user waits for the request to finish.
     */
    private ProgressDialog loadingDialog;
    private FirebaseAnalytics analytics;
    private AdManager adManager;
    private ApiService apiService;

    private AdSenseAccess adSenseAccess;
    private CategoryItem2 category;
    /**
     * -1 when the "source" extra is absent; 100 (a notification) sends back and up navigation to
     * the app's start screen.
     */
    private int sourceType = -1;
    /**
     * The banner is added to bottomLayout once, even when loadImageSets runs again after a retry.
     */
    private boolean firstLoad = true;

    /**
     * Dismisses the dialog if it is showing and reveals the banner area and both lists. Hiding the
     * no-internet layout is left to the caller.
     */
    void showContent() {

        if (loadingDialog != null)
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        bottomLayout.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.VISIBLE);
        imageRecycler.setVisibility(View.VISIBLE);
    }

    public void showNoInternet() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        noInternetLayout.setVisibility(View.VISIBLE);

        // The message holds links, made clickable by LinkMovementMethod.
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each call replaces the listener, so the button has one retry action at a time.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Retry does nothing while still offline.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    // The lists are shown here, but loadImageSets calls showLoading straight away,
                    // so they stay hidden until the response arrives.
                    showContent();
                    noInternetLayout.setVisibility(View.GONE);
                    loadImageSets(category);
                }
            }
        });

    }

    void showLoading()
    {
        // Any exception from show() is swallowed, so the views below are still hidden.
        try {

            if (loadingDialog != null)
                loadingDialog.show();
        }
        catch (Exception ex){}

        bottomLayout.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.GONE);
        imageRecycler.setVisibility(View.GONE);
    }

    /**
     * Every call sends a new request and rebuilds both lists.
     */
    void loadImageSets(CategoryItem2 categoryItem) {

        showLoading();

        // Carries the app_uname and app_pass strings, the category id, and the registration key
        // and country code stored in the package-named preferences.
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), categoryItem.getId(),
                AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey), AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));

        Call<ArrayList<BannerItem>> call = apiService.getCategoryItems(request);

        call.enqueue(new Callback<ArrayList<BannerItem>>() {
            @Override
            public void onResponse(Call<ArrayList<BannerItem>> call, Response<ArrayList<BannerItem>> response) {

                // Replaces the set list; tile taps index into this new list from now on.
                imageSets = response.body();

                if (adSenseAccess != null && firstLoad) {

                    // Only banner type 1 adds a view. With any other type or a disabled banner,
                    // nothing is added, yet firstLoad is still cleared.
                    if (adSenseAccess.isBannerEnabled())
                        if (adSenseAccess.getBannerType() == 1) {

                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        }

                    firstLoad = false;
                }

                // The tile adapter and its horizontal layout manager are recreated on every load.
                categoryAdapter = new ImageCategoryAdapter(imageSets, ImageListingActivity.this);
                categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                categoryRecycler.setAdapter(categoryAdapter);

                // With an empty response, the wallpaper list keeps the adapter it already had; on
                // the first load that means none.
                if (imageSets.size() > 0)
                    showImageSet(imageSets.get(0));

                showContent();
            }

            @Override
            public void onFailure(Call<ArrayList<BannerItem>> call, Throwable t) {

                // An IOException means no connection; any other failure is a server problem.
                if (t instanceof IOException) {
                    // showNoInternet dismisses the loading dialog itself.
                    showNoInternet();
                } else {
                    if (loadingDialog != null)
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();

                    // Hidden so that the retry layout and the server dialog never show together.
                    noInternetLayout.setVisibility(View.GONE);
                    showServerError();
                }
            }
        });
    }

    /**
     * Shows one set's wallpapers in rows of five; the full name list lets the viewer swipe through
     * the whole set.
     */
    void showImageSet(BannerItem imageSet) {

        // Copies of both image lists go to the adapter, together with the set's source name and
        // the category id.
        imageAdapter = new DetailImageAdapter(this, this, new ArrayList<>(imageSet.getListOfImagesSet()),
                imageSet.getSourceName(), new ArrayList<>(imageSet.getAllListOfImages()), category.getId());
        imageRecycler.setAdapter(imageAdapter);
    }

    public void showServerError() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // The dialog cannot be cancelled, so the user must choose: Retry starts a new load, and
        // Cancel finishes the activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ImageListingActivity.this);
        dialog.setMessage("Our Server is under Maintaince");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // loadImageSets also calls showLoading, so the dialog is shown a second time.
                showLoading();
                loadImageSets(category);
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

    @Override
    public void onBackPressed() {

        // Opened from a notification (source 100), back goes to the app's start screen.
        if (sourceType == 100) {

            // getLaunchIntentForPackage gives the intent for the app's launcher activity.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_listing);

        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);

        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        Intent intent = getIntent();
        sourceType = intent.getIntExtra("source", -1);
        // Parsed before any request is made; loadImageSets and showImageSet both use its id.
        category = new Gson().fromJson(intent.getStringExtra("CatgeroryObject"), CategoryItem2.class);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Your Data is loading ..");
        loadingDialog.setCancelable(false);

        categoryRecycler = (RecyclerView) findViewById(R.id.imageCategoryList);
        imageRecycler = (RecyclerView) findViewById(R.id.imageList);
        // Only the wallpaper list gets its layout manager here; the tile strip gets a new one on
        // each response.
        imageRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        bottomLayout = (LinearLayout) findViewById(R.id.image_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.image_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.image_list_retry_text);
        retryButton = (Button) findViewById(R.id.image_list_retry_button);

        // A tapped tile shows that set's wallpapers.
        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                categoryRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes imageSets, which holds the list from the latest response.
                showImageSet(imageSets.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Written by the home page's saveSettings under "adsensaccess". It is null if that never
        // ran, and then no ads are loaded.
        adSenseAccess = AppUtils.getObject(getApplicationContext(), AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        imageSets = new ArrayList<BannerItem>();

        // Must exist before loadImageSets runs below.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // The interstitial shown between wallpaper openings loads only when enabled with type 1.
        if (adSenseAccess != null)
            if (adSenseAccess.isEnabled())
                if (adSenseAccess.getAdType() == 1) {

                    adManager = new AdManager(this);
                    adManager.loadAd();
                }

        // If the app is offline at start, the first load waits for the retry button.
        if (NetworkUtils.isConnected(getApplicationContext())) {

            loadImageSets(category);

        } else {
            showNoInternet();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Points the search view at the searchable configuration that the SearchManager holds for
        // this activity.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Up finishes this screen; from a notification it opens the app's start screen first.
            if (sourceType == 100) {

                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }

            finish();
        }

        // The superclass still runs after finish, for every menu item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the wallpaper viewer, so the screen name is
        // reported each time.
        analytics.setCurrentScreen(this, "Image Listing", "Activity");
    }
}
