/*
 * Shows the audio items of one category in a list fetched from the server. The category arrives in
 * the launching intent as a JSON string. onCreate wires the views and reads the stored theme and
 * ad settings. It then shows a progress dialog and either starts loadData or shows the no-internet
 * panel with a retry button. The loadData callback fills the shared audioItems list and attaches a
 * fresh adapter. On failure it switches to the no-internet panel for I/O errors, or to a
 * maintenance dialog that cannot be dismissed otherwise. The "source" extra decides whether
 * leaving this screen reopens ActivityMain.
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
import android.view.MenuInflater;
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

import app.adapters.AudioListAdapter2;
import app.config.AppConfig;
import app.network.ApiService;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.DataModelRequest;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class AudioListingActivity extends AppCompatActivity {

    /**
     * Stays -1 when the intent carries no "source" extra; of all values, only 100 changes
     * navigation below.
     */
    private int source = -1;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private LinearLayout noInternetLayout, bottomLayout, nativeLayout;
    private Button retryButton;
    private TextView retryText;
    private AudioListAdapter2 adapter;
    private AdSenseAccess adSenseAccess;
    /**
     * Stays null unless the stored ad settings enable ads of type 1.
     */
    private AdManager adLoader = null;
    private FirebaseAnalytics firebaseAnalytics;
    private CategoryItem2 categoryObject;
    /**
     * loadData appends to this list and nothing here clears it.
     */
    private ArrayList<AudioItem> audioItems;
    private ThemeConfig theme;
    private ApiService apiService;
    /**
     * Held so onDestroy can cancel a request that is still in flight.
     */
    private Call<ArrayList<AudioItem>> dataCall;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_listing);

        //Firebase Analytics Instance
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //instantiating progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading....");
        progressDialog.setCancelable(true);

        AppUtils.setStatusBarBlack(this);
        // Null when no theme is stored, in which case the action bar keeps its default background.
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if( theme != null ){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        String baseURl = getApplicationContext().getResources().getString(R.string.main_url);

        Gson gson = new Gson();
        // The key must match the sender's spelling exactly; Gson then turns the JSON into the
        // CategoryItem2 used for the request and the list header data.
        String categoryData = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);

        categoryObject = gson.fromJson(categoryData, CategoryItem2.class);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Initiate All View Here
        recyclerView = findViewById(R.id.audioListingRecycleView);
        bottomLayout = findViewById(R.id.audio_bottom_linear_layout);
        nativeLayout = findViewById(R.id.audio_native_linear_layout);
        noInternetLayout = findViewById(R.id.audio_list_no_internet_layout);
        retryText = findViewById(R.id.audio_list_retry_text);
        retryButton = findViewById(R.id.audio_list_retry_button);

        adSenseAccess = AppUtils.getObject(getApplicationContext(), AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class );

        audioItems = new ArrayList<>();

        // The dialog is shown and the list hidden before the connectivity check, so each branch
        // below ends up calling showContent or showNoInternet, which dismiss it.
        showLoading();

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // All three conditions must hold; missing settings, disabled ads or any other ad type skip
        // the ad loader.
        if( adSenseAccess != null && adSenseAccess.isEnabled() && adSenseAccess.getAdType() == 1) {
            adLoader = new AdManager(this);
            adLoader.loadAd();
        }

        // When offline, no request is made at all; the retry button is the only way to start
        // loading.
        if( NetworkUtils.isConnected(getApplicationContext()) ){
            loadData(categoryObject);
        } else {
            showNoInternet();
            showRetryView();
        }

    }

    @Override
    protected void onResume() {
        // Reported on every resume, not only on creation.
        firebaseAnalytics.setCurrentScreen(this, "Audio Listing Activity", "Activity");
        super.onResume();
    }

    void loadData(CategoryItem2 categoryItem) {

        // Combines the credentials from string resources, the category id, and the registration
        // key and country code read with the package name as the first argument.
        DataModelRequest request =
                new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                categoryItem.getId(),
                AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey),
                AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));

        dataCall = apiService.getCategoryData(request);
        // enqueue returns at once; the response arrives later in one of the two callbacks below.
        dataCall.enqueue(new Callback<ArrayList<AudioItem>>() {
            @Override
            public void onResponse( Call<ArrayList<AudioItem>> call, Response<ArrayList<AudioItem>> response) {

                // A non-2xx response or an empty payload gives a null body: a server problem, as
                // in onFailure.
                if (response.body() == null) {
                    showContent();
                    showMaintenanceDialog();
                    return;
                }

                // Two blank items go ahead of the server data. For example, 5 returned items give
                // a list of 7, with positions 0 and 1 empty.
                audioItems.add(new AudioItem());
                audioItems.add(new AudioItem());
                audioItems.addAll(response.body());

                // A new adapter is built on each successful load, and it is also given the
                // category name and short description.
                adapter = new AudioListAdapter2(audioItems,AudioListingActivity.this,AudioListingActivity.this, categoryItem.getName(), categoryItem.getShortDesc());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                showContent();

            }

            @Override
            public void onFailure( Call<ArrayList<AudioItem>> call, Throwable t) {
                // Retrofit reports network-level problems such as timeouts or a lost connection as
                // IOException. Any other throwable, such as a conversion error, is treated as a
                // server problem.
                if (t instanceof IOException) {
                    showNoInternet();
                    showRetryView();
                } else {
                    showContent();
                    showMaintenanceDialog();
                }
            }
        });

    }

    /**
     * Dismisses the progress dialog if it is open and brings back the list and both ad layouts.
     */
    void showContent(){
        if( progressDialog.isShowing() ){
            progressDialog.dismiss();
        }
        recyclerView.setVisibility( View.VISIBLE );
        bottomLayout.setVisibility(View.VISIBLE);
        nativeLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility( View.GONE );
    }

    /**
     * The same dismissal as showContent, but it hides the list and ad layouts in favour of the
     * no-internet panel.
     */
    void showNoInternet(){
        if( progressDialog.isShowing() ){
            progressDialog.dismiss();
        }
        recyclerView.setVisibility( View.GONE );
        nativeLayout.setVisibility( View.GONE );
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility( View.VISIBLE );
    }

    /**
     * Leaves noInternetLayout as it is, so callers coming from the offline state must hide it
     * themselves.
     */
    void showLoading( ){
        if( !progressDialog.isShowing() ){
            progressDialog.show();
        }
        recyclerView.setVisibility( View.GONE );
        bottomLayout.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
    }

    /**
     * Each call sets a new click listener, replacing the one set before.
     */
    public void showRetryView() {
        recyclerView.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);

        retryText.setText( AppUtils.createNoInternetMessage(getApplicationContext()) );
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click while still offline does nothing. When online, the list is made visible
                // again and the request restarts without the progress dialog.
                if( NetworkUtils.isConnected(getApplicationContext()) ){
                    recyclerView.setVisibility( View.VISIBLE );
                    nativeLayout.setVisibility( View.VISIBLE );
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility( View.GONE );
                    loadData(categoryObject);
                }
            }
        });
    }

    public void showMaintenanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        // Cannot be cancelled, so the user must choose Retry or Cancel.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reloads directly, without calling showLoading, so no progress dialog
                        // appears for this retry.
                        loadData(categoryObject);
                    }
                }
        );

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the screen instead of leaving it empty behind the dialog.
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A load still running is cancelled, so its callback shows no dialog on this screen.
        if (dataCall != null) {
            dataCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_activity_menu, menu);

        // Getting the instance of Search Manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Getting the instance of Search View
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        // attaching the searchable info of searchable activities into search view
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            // With source 100, ActivityMain is started and then this screen finishes. With any
            // other value, for example 5 or -1, the screen only finishes.
            if (source != -1) {
                if( source == 100 ){
                    Intent i = new Intent(this, ActivityMain.class);
                    startActivity(i);
                }
            }

            finish();

        }

        // The home item is still passed to the superclass after it has been handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the up button for source 100. For every other value, including -1, the
        // default back behaviour runs.
        if (source != -1) {
            if( source == 100 ){
                Intent i = new Intent(this, ActivityMain.class);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
