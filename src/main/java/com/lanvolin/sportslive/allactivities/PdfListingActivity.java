/*
 * Shows the PDF article summaries for one category, which arrives as a JSON string in the intent
 * extras. onCreate reads that category, builds the progress dialog and views, and then either
 * calls loadPdfs or shows the no-internet panel. loadPdfs sends the request asynchronously. On
 * success it opens DetailPDFActivityTwo when exactly one item comes back, and otherwise fills the
 * RecyclerView. An IOException goes to showNoInternet and any other failure to showServerError,
 * and both offer a retry through loadPdfs. The running request is kept in pdfCall so onDestroy can
 * cancel it, and onFailure ignores cancelled calls.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PdfListingAdapter;

import com.google.gson.Gson;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ArticleSummary;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.DataModelRequest;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.config.AppConfig;
import app.network.ApiService;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class PdfListingActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on each successful load that returns other than one item.
     */
    PdfListingAdapter adapter;
    private RecyclerView pdfRecycler;
    /**
     * Starts as an empty list in onCreate and is overwritten by each response body, which may be
     * null.
     */
    private ArrayList<ArticleSummary> pdfItems;

    private LinearLayout bottomLayout;
    private LinearLayout adLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    private ThemeConfig theme;
    private ProgressDialog loadingDialog;
    /**
     * Holds the most recent request so onDestroy can cancel it.
     */
    private Call<ArrayList<ArticleSummary>> pdfCall;
    private FirebaseAnalytics analytics;
    private AdManager adManager;
    private ApiService apiService;

    private AdSenseAccess adSenseAccess;
    private CategoryItem2 category;
    /**
     * Read from the "source" int extra, and -1 when the extra is absent. Only the value 100
     * changes back and up navigation.
     */
    private int sourceType = -1;
    /**
     * Keeps the banner from being added more than once. Without it, every retry that succeeds
     * would add another banner view to bottomLayout.
     */
    private boolean firstLoad = true;



    /**
     * Counterpart of showLoading: it dismisses the dialog and shows the list, the bottom bar and
     * the ad layout again.
     */
    void showContent() {

        if (loadingDialog != null)
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        bottomLayout.setVisibility(View.VISIBLE);
        pdfRecycler.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Dismisses the dialog and shows the retry panel, with the message's links made clickable.
     */
    public void showNoInternet() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        noInternetLayout.setVisibility(View.VISIBLE);

        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A tap while still offline does nothing and leaves the panel in place. Once
                // connected, the panel is hidden and the same category is loaded again.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    showContent();
                    noInternetLayout.setVisibility(View.GONE);
                    loadPdfs(category);
                }
            }
        });

    }

    /**
     * Hides the list, the bottom bar and the ad layout while a request runs.
     */
    void showLoading()
    {
        // Any exception from showing the dialog is swallowed so the views below are still hidden.
        try {

            if (loadingDialog != null)
                loadingDialog.show();
        }
        catch (Exception ex){}

        bottomLayout.setVisibility(View.GONE);
        pdfRecycler.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
    }

    void loadPdfs(CategoryItem2 categoryItem) {

        showLoading();

        // The request carries the credentials from string resources, the category id, and the
        // saved registration key and country code from preferences.
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), categoryItem.getId(),
                AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey), AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));

        Call<ArrayList<ArticleSummary>> call = apiService.getCategoryList(request);
        pdfCall = call;

        call.enqueue(new Callback<ArrayList<ArticleSummary>>() {
            @Override
            public void onResponse(Call<ArrayList<ArticleSummary>> call, Response<ArrayList<ArticleSummary>> response) {

                // An HTTP error reply or an empty body gives no list: a server problem, as in
                // onFailure.
                pdfItems = response.body();
                if (pdfItems == null) {
                    showServerError();
                    return;
                }

                // The banner is added only on the first successful response, and only when banners
                // are enabled with banner type 1.
                if (adSenseAccess != null && firstLoad) {

                    if (adSenseAccess.isBannerEnabled())
                        if (adSenseAccess.getBannerType() == 1) {

                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        }

                    firstLoad = false;
                }


                // A single result skips the list. The detail screen receives that item's source
                // name, and finish removes this screen from the back stack.
                if (pdfItems.size() == 1) {

                    showContent();

                    Intent intent = new Intent(PdfListingActivity.this, DetailPDFActivityTwo.class);
                    intent.putExtra("sourceName", pdfItems.get(0).getSourceName());
                    startActivity(intent);
                    finish();
                } else {
                    // The adapter's list has one more entry than the response, a blank
                    // ArticleSummary at index 0. For example, 3 items give 4 rows. The adapter
                    // also receives the category name and short description.
                    ArrayList<ArticleSummary> rows = new ArrayList<>();
                    rows.add(new ArticleSummary());
                    rows.addAll(pdfItems);
                    adapter = new PdfListingAdapter(rows, PdfListingActivity.this, PdfListingActivity.this, categoryItem.getName(), categoryItem.getShortDesc());

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

                    pdfRecycler.setLayoutManager(layoutManager);
                    pdfRecycler.setItemAnimator(new DefaultItemAnimator());
                    pdfRecycler.setAdapter(adapter);

                    showContent();

                }

            }

            @Override
            public void onFailure(Call<ArrayList<ArticleSummary>> call, Throwable t) {
                // A cancelled call means onDestroy has run, so no UI is touched.
                if (call.isCanceled())
                    return;

                // An IOException counts as a connectivity problem. Any other Throwable gets the
                // server-error dialog.
                if (t instanceof IOException) {
                    showNoInternet();
                } else {
                    if (loadingDialog != null)
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();

                    noInternetLayout.setVisibility(View.GONE);
                    showServerError();
                }
            }
        });
    }


    /**
     * Shows a non-cancelable dialog. Retry reloads the same category, and Cancel closes the
     * screen.
     */
    public void showServerError() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        AlertDialog.Builder dialog = new AlertDialog.Builder(PdfListingActivity.this);
        dialog.setMessage("Our Server is under Maintaince");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                loadPdfs(category);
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

        // A source of 100 starts ActivityMain and then finishes. Every other value, including the
        // default -1, uses normal back behaviour.
        if (sourceType != -1) {

            if (sourceType == 100) {

                Intent intent = new Intent(PdfListingActivity.this, ActivityMain.class);
                startActivity(intent);
                finish();
            }
            else
                super.onBackPressed();

        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_listing);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);

        // The theme is read from preferences. When it is present, its top bar colour string is
        // parsed with Color.parseColor for the action bar.
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        // Gson is used to rebuild the category from the JSON string in the intent extra. A missing
        // extra leaves category null, and loadPdfs would then fail on categoryItem.getId().
        Gson gson = new Gson();

        Intent intent = getIntent();
        String data = intent.getStringExtra("CatgeroryObject");


        sourceType = intent.getIntExtra("source", -1);

        category = gson.fromJson(data, CategoryItem2.class);

        // Non-cancelable, so the user cannot dismiss it while a load runs. The other methods
        // dismiss it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Your Data is loading ..");
        loadingDialog.setCancelable(false);

        pdfRecycler = (RecyclerView) findViewById(R.id.pdfList);
        bottomLayout = (LinearLayout) findViewById(R.id.pdf_bottom_linear_layout);
        adLayout = (LinearLayout) findViewById(R.id.native_pdf_ad_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.pdf_list_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_list_retry_button);

        // A null value here, meaning nothing was stored, turns off every ad path in this class.
        adSenseAccess = AppUtils.getObject(getApplicationContext(), AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        pdfItems = new ArrayList<ArticleSummary>();

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // An AdManager is created and told to load only when ads are enabled and the ad type is 1.
        if (adSenseAccess != null)
            if (adSenseAccess.isEnabled())
                if (adSenseAccess.getAdType() == 1) {

                    adManager = new AdManager(this);
                    adManager.loadAd();
                }

        // Connectivity is checked before the first load. When offline, the no-internet panel is
        // shown without sending a request.
        if (NetworkUtils.isConnected(getApplicationContext())) {

            loadPdfs(category);

        } else {
            showNoInternet();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView uses the searchable configuration of this activity's own component.
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Unlike back, Up always finishes this screen. A source of 100 starts ActivityMain
                // first.
                if (sourceType != -1) {

                    if (sourceType == 100) {

                        Intent intent = new Intent(PdfListingActivity.this, ActivityMain.class);
                        startActivity(intent);
                    }


                }

                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Pdf Listing", "Activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A load still running is dropped with its dialog; a new instance loads again.
        if (pdfCall != null)
            pdfCall.cancel();

        // Dismissing the dialog before the activity goes away keeps its window from outliving the
        // activity.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
