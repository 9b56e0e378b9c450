/*
 * Shows the audio tracks of one category, which arrives as JSON in the launching intent, fetched
 * either from a playlist endpoint or from a keyword search endpoint. onCreate decodes the category
 * and builds requestUrl by filling placeholders in a URL template. It then calls loadPlaylist or
 * loadSearch according to isPlaylist, and both turn each returned Track into an AudioItem for
 * AudioListAdapter2. showLoading, showContent and showNoInternet switch the screen between its
 * three view states. Transport failures lead to a retry panel and other failures to a server
 * dialog, and both retry paths reuse requestUrl and isPlaylist. The banner is attached at most
 * once, guarded by adPending.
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

import app.adapters.AudioListAdapter2;
import app.config.AppConfig;
import app.network.ApiService;

import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.datamodel.Track;
import com.lanvolin.sportslive.datamodel.TrackList;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class SoundCloudAudioListingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AudioListAdapter2 adapter;
    private ApiService apiService;
    /**
     * Not cancelable and shared by the three view-state methods, each of which checks isShowing
     * before showing or dismissing, so repeated calls never stack dialogs.
     */
    private ProgressDialog progressDialog;

    private LinearLayout bottomLayout;
    private LinearLayout nativeAdLayout;

    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView retryText;

    private CategoryItem2 category;
    /**
     * Replaced by each successful response; it holds the raw tracks of the latest call.
     */
    private ArrayList<Track> tracks;
    /**
     * The list handed to the adapter: two empty AudioItems followed by one entry per track.
     */
    private ArrayList<AudioItem> items;

    /**
     * Built once in onCreate and reused by every retry, from both the no-internet panel and the
     * server-error dialog.
     */
    private String requestUrl = "";
    private String keyword = "";
    /**
     * Kept as a string because it is substituted directly into the URL template; a positive
     * category data limit overrides it.
     */
    private String maxResults = "50";
    private String playlistId = "";
    /**
     * Read from the "source" intent extra, -1 when absent; the value 100 makes back and up
     * navigation open ActivityMain first.
     */
    private int source;

    private boolean isPlaylist = false;
    private ThemeConfig theme;
    private AdSenseAccess adSenseConfig;
    /**
     * True until the first successful response has gone through the banner block; cleared even
     * when banners are disabled, so that block runs at most once per activity instance.
     */
    private boolean adPending = true;
    private AdManager adLoader;


    /**
     * Dismisses the dialog, reveals the list, the bottom area and the native ad area, and hides
     * the no-internet panel.
     */
    void showContent() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);

        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides every content area and leaves only the no-internet panel, closing the dialog first so
     * it cannot cover the panel.
     */
    void showNoInternet() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does not touch noInternetLayout; the retry button hides that panel itself before calling a
     * load method.
     */
    void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // source 100: opened from outside the main screen, so go back to it
        if (source != -1 && source == 100) {
            Intent intent = new Intent(SoundCloudAudioListingActivity.this, ActivityMain.class);
            startActivity(intent);
            finish();
        } else {
            // Any other source, including -1 for a missing extra, uses the normal back behaviour.
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_listing);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        // The user cannot dismiss it; only showContent or showNoInternet close it.
        progressDialog.setCancelable(false);

        this.tracks = new ArrayList<Track>();
        this.items = new ArrayList<AudioItem>();

        Gson gson = new Gson();

        // The intent must carry this extra under exactly this key; Gson returns null for a null
        // string, and category is used below without a null check.
        String catStr = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);


        category = gson.fromJson(catStr, CategoryItem2.class);


        recyclerView = (RecyclerView) findViewById(R.id.audioListingRecycleView);

        bottomLayout = (LinearLayout) findViewById(R.id.audio_bottom_linear_layout);
        nativeAdLayout = (LinearLayout) findViewById(R.id.audio_native_linear_layout);

        noInternetLayout = (LinearLayout) findViewById(R.id.audio_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.audio_list_retry_text);
        retryButton = (Button) findViewById(R.id.audio_list_retry_button);

        AppUtils.setStatusBarBlack(this);

        // Read from the preferences file named by AppConfig.prefsFileName, which SplashActivity
        // sets; when no theme is stored the action bar keeps its default colour.
        theme = AppUtils.getObject(getApplicationContext(),
                AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (theme != null) {
            // The stored colour must be in a form Color.parseColor accepts, such as "#RRGGBB", or
            // parsing throws.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        this.apiService = ServiceLocator
                .getClient(getApplicationContext())
                .create(ApiService.class);


        adSenseConfig = AppUtils.getObject(getApplicationContext(),
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        // An AdManager is created and starts loading only when ads are enabled and the ad type is
        // 1.
        if (adSenseConfig != null && adSenseConfig.isEnabled() && adSenseConfig.getAdType() == 1) {
            adLoader = new AdManager(this);
            adLoader.loadAd();
        }

        // A category without a data limit (0) keeps the default of 50.
        if (category.getDataLimit() > 0) {
            // For example, a limit of 20 turns maxResults into "20".
            maxResults = category.getDataLimit() + "";
        }


        if (category.isPlayList()) {
            playlistId = category.getPlayListCode();

            // String.replace is case-sensitive, so each placeholder must match the template
            // exactly; this template uses {clientId}.
            requestUrl = ApiUrls.soundcloudPlaylistUrl
                    .replace("{playlistId}", playlistId)
                    .replace("{clientId}", ApiUrls.clientId)
                    .replace("{maxResults}", maxResults);

            isPlaylist = true;

        } else {
            keyword = category.getKeyword();
            // Only spaces are converted, so "world cup" becomes "world+cup"; no other characters
            // are encoded.
            keyword = keyword.replace(" ", "+");

            isPlaylist = false;

            // This template spells its client placeholder {clientid} in lower case, unlike the
            // playlist template.
            requestUrl = ApiUrls.soundcloudSearchUrl
                    .replace("{clientid}", ApiUrls.clientId)
                    .replace("{keyword}", keyword)
                    .replace("{maxResults}", maxResults);

        }


        // Connectivity is checked only before the first request; when offline, the retry panel
        // appears and no call is made.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            if (isPlaylist) {
                loadPlaylist(requestUrl);

            } else {
                loadSearch(requestUrl);
            }
        } else {

            showNetworkError();
        }


    }//onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


        // The search action view takes its searchable configuration from the manifest entry of
        // this component.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();


        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up from source 100 starts ActivityMain before finishing; for every other source the
            // activity simply finishes.
            if (source != -1) {
                if (source == 100) {
                    Intent intent = new Intent(SoundCloudAudioListingActivity.this, ActivityMain.class);
                    startActivity(intent);
                }
            }
            finish();
        }

        // The item is still passed to the superclass after finish has been called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The playlist endpoint returns a TrackList wrapper, so the tracks come from getTracks rather
     * than from the body itself.
     */
    void loadPlaylist(String url) {

        showLoading();
        this.apiService.fetchObjectFromUrl(url).enqueue(new Callback<TrackList>() {
            @Override
            public void onFailure(Call<TrackList> call, Throwable error) {

                // An IOException means the request never completed (no connection, timeout), so
                // the retry panel is shown. Any other throwable, such as a conversion error,
                // leaves the content visible and raises the server dialog.
                if (error instanceof IOException) {
                    showNetworkError();

                } else {
                    showContent();
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<TrackList> call, Response<TrackList> response) {

                // A non-success status or an empty payload gives a null body: a server problem, as
                // in onFailure.
                if (response.body() == null) {
                    showContent();
                    showServerError();
                    return;
                }
                tracks = response.body().getTracks();

                // With a null or empty track list no adapter is set, yet the screen still switches
                // to content, showing whatever adapter was attached before, if any.
                if (tracks != null && tracks.size() > 0) {
                    // Two blank items come before the tracks, so 3 tracks give 5 entries and the
                    // first real track sits at index 2.
                    items.add(new AudioItem());
                    items.add(new AudioItem());

                    for (Track t : tracks) {
                        // The client id is appended as a new query string, for example streamUrl +
                        // "?client_id=" + id, which assumes the stream URL carries no query of its
                        // own.
                        String url = t.getStreamUrl() + "?client_id=" + ApiUrls.clientId;
                        String title = t.getTitle();
                        String imgurl = t.getArtworkUrl();
                        int id = t.getId();
                        items.add(new AudioItem(id, title, imgurl, true, url));
                    }

                    // The activity is passed twice, followed by the category name and short
                    // description for the adapter to use.
                    adapter = new AudioListAdapter2
                            (items, SoundCloudAudioListingActivity.this,
                                    SoundCloudAudioListingActivity.this,
                                    category.getName(), category.getShortDesc());
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }

                // Runs only on the first successful response. Banner type 1 adds an AdMob banner
                // view, while other types just make bottomLayout visible with nothing added here.
                if (adSenseConfig != null) {
                    if (adPending) {
                        if (adSenseConfig.isBannerEnabled()) {
                            if (adSenseConfig.getBannerType() == 1) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                            }
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        adPending = false;
                    }
                }


                // Called last, so the dialog closes only after the list and banner are in place.
                showContent();

            }
        });
    }

    /**
     * The search endpoint returns a bare JSON array, so the response body is the track list
     * itself.
     */
    void loadSearch(String url) {
        showLoading();

        this.apiService.fetchListFromUrl(url).enqueue(new Callback<ArrayList<Track>>() {
            @Override
            public void onFailure(Call<ArrayList<Track>> call, Throwable error) {
                if (error instanceof IOException) {
                    showNetworkError();
                } else {
                    showContent();
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<Track>> call, Response<ArrayList<Track>> response) {

                if (response.body() == null) {
                    showContent();
                    showServerError();
                    return;
                }
                tracks = response.body();
                // Unlike loadPlaylist, content is shown before the list is built; the adapter is
                // attached right after in the same callback.
                showContent();

                if (tracks != null && tracks.size() > 0) {

                    // The same two blank leading items are added as in loadPlaylist.
                    items.add(new AudioItem());
                    items.add(new AudioItem());

                    for (Track t : tracks) {
                        String url = t.getStreamUrl() + "?client_id=" + ApiUrls.clientId;
                        String title = t.getTitle();
                        String imgurl = t.getArtworkUrl();
                        int id = t.getId();
                        items.add(new AudioItem(id, title, imgurl, true, url));
                    }

                    adapter = new AudioListAdapter2
                            (items, SoundCloudAudioListingActivity.this,
                                    SoundCloudAudioListingActivity.this,
                                    category.getName(), category.getShortDesc());

                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                }

                if (adSenseConfig != null) {
                    if (adPending) {
                        if (adSenseConfig.isBannerEnabled()) {
                            if (adSenseConfig.getBannerType() == 1) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                            }
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        adPending = false;
                    }
                }


            }
        });
    }


    /**
     * Replaces the retry listener on every call. A tap does nothing while still offline, so the
     * panel stays until a connection exists.
     */
    public void showNetworkError() {
        showNoInternet();

        // LinkMovementMethod makes any links in the message tappable.
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));

        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(getApplicationContext())) {

                    // The load method called next runs showLoading, which hides these areas again
                    // until the response arrives.
                    recyclerView.setVisibility(View.VISIBLE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);

                    if (isPlaylist) {
                        loadPlaylist(requestUrl);

                    } else {
                        loadSearch(requestUrl);
                    }
                }
            }
        });
    }


    /**
     * Builds a new non-cancelable dialog on each failure, so the user must choose Retry, which
     * repeats the same request, or Cancel, which finishes the activity.
     */
    public void showServerError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isPlaylist) {
                    loadPlaylist(requestUrl);

                } else {
                    loadSearch(requestUrl);
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}//public class SoundCloudAudioListingActivity
