/*
 * Shows a scrollable list of videos for one category that arrives as JSON in the launching intent,
 * loaded from YouTube Data API pages with Volley. onCreate builds a playlist or search URL from
 * the category, and fetchVideos queues a GET request for it. ParseVideosTask parses the reply off
 * the main thread and appends the videos to the shared videos list that the adapter displays.
 * onScroll builds the next page's URL from nextPageToken, and loadingMore keeps two page requests
 * from overlapping. A tap opens a player activity, sometimes behind an interstitial. Failures show
 * a no-internet panel or a retry dialog, and a 403 reply also asks the backend for a replacement
 * API key.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapters.VideoAdapter;
import app.config.AppConfig;
import app.network.ApiService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ContentGroup;
import com.lanvolin.sportslive.datamodel.StringPair;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.AdDisplayHelper;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.AudioServiceController;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.MaxAdManager;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.lanvolin.sportslive.utilities.ServiceUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll listener and item-click listener, so paging and taps read and
 * write the same fields as the loading code.
 */
public class VideoListingActivity extends AppCompatActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Backs the adapter directly, and onPostExecute appends each parsed page to it. Because the
     * list has a header row, list position p maps to index p - 1 here.
     */
    private ArrayList<VideoItem> videos;
    private ListView listView;
    private VideoAdapter adapter;
    private RequestQueue requestQueue;
    private String requestUrl;
    /**
     * Taken from the last parsed page. It is an empty string when the reply has no nextPageToken,
     * because optString returns "" for a missing key, and onScroll then stops paging.
     */
    private String nextPageToken;
    /**
     * When this is non-null, onScroll builds the next request from the search template whatever
     * sourceType is.
     */
    private String prevPageToken;
    private String searchQuery;
    private String playlistId;
    private String sourceType;
    /**
     * Set by onScroll just before a page request and cleared in the multi-result branch of
     * onPostExecute. While it is true, further scroll events request nothing.
     */
    private boolean loadingMore = false;
    private boolean hasLoadedOnce = false;
    /**
     * Blocking dialog for the first load. It is created in onCreate, and showLoading,
     * showNoInternet and showErrorDialog use it without a null check, so they need onCreate to
     * have run.
     */
    ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can dismiss it if the activity finishes before the ad delay
     * ends.
     */
    private AlertDialog adLoadingDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ThemeConfig theme;
    private StringPair apiError;
    /**
     * Substituted for {maxResults} in the URL templates. It stays "50" unless the category has an
     * active data limit.
     */
    private String maxResults = "50";
    private View headerView;
    private TextView title;
    private TextView description;
    /**
     * Holds the "source" intent extra, or -1 when the extra is absent. A value of 100 makes back
     * and up navigation open ActivityMain instead of simply returning.
     */
    private int source = -1;
    private ApiService apiService = null;
    private CategoryItem2 category = null;
    /**
     * Small loader used while a later page is fetched. The first load uses progressDialog instead.
     */
    private ProgressBar progressBar = null;

    /**
     * Hides both the paging progress bar and its container. The null checks let it run even if the
     * views were never found.
     */
    void hideLoader() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called by onScroll when the next page is requested, so the user sees loading at the end of
     * the list.
     */
    void showLoader() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every AppUtils.interstitialCounter taps past AppConfig.interstitialFrequency, an interstitial is shown before
     * the player. When an ad is shown, the intent goes to the ad manager as the pending intent
     * instead of being started here, and the counter resets to 0. The AdManager ad takes priority;
     * the Max ad is used only when it reports ready. If neither is available, the intent starts
     * directly.
     */
    void launchWithAd(Intent i) {
        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            MaxInterstitialAd max = MaxAdManager.getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.show(this);
                AppUtils.interstitialCounter = 0;
                AdManager.setPendingIntent(i);
            } else if (max != null && max.isReady()) {
                AlertDialog dialog = AppUtils.createLoadingDialog(this);
                dialog.show();
                adLoadingDialog = dialog;
                // The loading dialog stays up for AppConfig.defaultDelay before the Max ad shows.
                // The counter resets and the pending intent is handed over only when that delay
                // ends.
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        dialog.dismiss();
                        AppUtils.interstitialCounter = 0;
                        max.showAd();
                        MaxAdManager.setPendingIntent(i);
                    }
                });
            } else {
                // When an ad is due but neither kind is ready, the counter is not reset, so the
                // next tap checks for an ad again.
                startActivity(i);
            }
        } else {
            startActivity(i);
        }
    }

    LinearLayout adContainer;
    private LinearLayout noInternetLayout;
    private LinearLayout bottomLayout;
    private TextView retryText;
    private Button retryButton;
    LinearLayout loaderLayout;


    /**
     * Swaps the list for the offline panel and makes links in the message clickable. Each call
     * installs a new retry listener in place of the old one.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(this.getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while still offline. Once connected, it asks again for
                // requestUrl, which by then may hold a page URL or a refreshed key.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    fetchVideos(requestUrl);
                }

            }
        });
    }

    /**
     * The null-checked reverse of showLoading, and it also hides the paging loader. fetchVideos'
     * error path and onPostExecute both call it.
     */
    public void hideLoadingViews() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }

    /**
     * Not null-checked: it relies on onCreate having assigned the dialog and all three views.
     */
    public void showLoading() {
        progressDialog.show();
        adContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened with source 100, back starts ActivityMain explicitly and
        // finishes this screen. Any other value, including -1, takes the default back behaviour.
        if (source != -1 && source == 100) {
            startActivity(new Intent(VideoListingActivity.this,
                    ActivityMain.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_listing);
        ActionBar actionBar = getSupportActionBar();

        // The layout's theme must supply an action bar, because actionBar is used without a null
        // check.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics
                .getInstance(this);
        // The theme is optional and read from prefs. If it is present, Color.parseColor needs a
        // valid colour string and throws IllegalArgumentException otherwise.
        theme = AppUtils.getObject(this.getApplicationContext(),
                AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(theme.getTopBarColor())));
        }
        getSupportActionBar().setTitle(
                getApplicationContext().getResources().getString(
                        R.string.app_name));
        apiError = new StringPair();
        AppUtils.setStatusBarBlack(this);
        progressDialog = new ProgressDialog(this);
        AppUtils.setStatusBarBlack(this);

        getIntent();

        com.google.gson.Gson gson = new com.google.gson.Gson();

        // The extra key must match the sender's key exactly as spelled. The category parsed from
        // it is used below without a null check, so the intent must carry it.
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(
                categoryJson, CategoryItem2.class);

        // The queue belongs to this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);

        // The header shows the category name and description. Adding it as a list header moves
        // every video row down by one position.
        headerView = getLayoutInflater()
                .inflate(
                        R.layout.video_listing_item_view_header_layout, null);

        title = (TextView) headerView.findViewById(R.id.video_listing_title);
        description = (TextView) headerView
                .findViewById(R.id.video_listing_description);
        title.setTypeface(FontUtils.getLight(this));
        description.setTypeface(FontUtils.getRegular(this));
        adContainer = (LinearLayout) findViewById(R.id.native_video_list_ad);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        listView = (ListView) findViewById(R.id.videosLV);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        listView.addHeaderView(headerView);
        loaderLayout = (LinearLayout) findViewById(R.id.video_loader);
        progressBar = (ProgressBar) findViewById(R.id.video_loader_progress_bar);

        // Retrofit client for the backend. refreshApiKey uses it.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        // The list stays hidden behind the dialog until the first response is handled.
        showLoading();
        AdSenseAccess adSenseAccess = AppUtils.getObject(getApplicationContext(),
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        title.setText(category.getName());
        if (category.getShortDesc() != null && !category.getShortDesc().isEmpty()) {
            description.setVisibility(View.VISIBLE);
            description.setText(category.getShortDesc());
        } else {
            description.setVisibility(View.GONE);
        }


        // Under a data limit of, say, 10, maxResults becomes "10", and onScroll returns early, so
        // only that single page is ever loaded.
        if (category.getDataLimitActive()) {
            maxResults = String.valueOf(category.getDataLimit());
        }
        // sourceType chosen here later decides where parseResponse finds each video ID and which
        // template onScroll uses for paging.
        if (category.isPlayList()) {

            playlistId = category.getPlayListCode();
            // Each placeholder is filled with String.replace. The playlist code and the key go
            // into the URL as they are, without encoding.
            requestUrl = ApiUrls.youtubePlaylistUrl
                    .replace("{playlistId}", playlistId)
                    .replace("{Key}", ApiUrls.apiKey)
                    .replace("{maxResults}", maxResults);
            sourceType = "playlist";
        } else {

            sourceType = "search";
            // The keyword is percent-encoded so the query can sit inside the URL.
            searchQuery = Uri.encode(category.getKeyword());
            requestUrl = ApiUrls.youtubeSearchUrl
                    .replace("{query}", searchQuery)
                    .replace("{Key}", ApiUrls.apiKey)
                    .replace("{maxResults}", maxResults);

        }
        // The adapter holds this same list instance, so addAll followed by notifyDataSetChanged is
        // enough to refresh the rows.
        videos = new ArrayList<>();
        adapter = new VideoAdapter(this, videos, category.getShortDesc(), category.getName());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Without a connection no request is queued at all, and the offline panel takes over from
        // the loading dialog.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            fetchVideos(requestUrl);
        } else {
            showNoInternet();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        // Redraws rows that are already loaded when the screen returns. With no videos yet,
        // nothing happens.
        if (videos.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The single-result path finishes while the ad's loading dialog may still be showing.
        if (adLoadingDialog != null) {
            adLoadingDialog.dismiss();
        }
        // Stopping the queue keeps its dispatchers from delivering more responses once the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Data-limited categories never page, and loadingMore blocks a second request while one is
        // in flight.
        if (category.getDataLimitActive() || loadingMore) {
            return;
        }
        // Load the next page once the list is scrolled near its end
        if (prevPageToken != null) {
            // The threshold is eight rows from the end. With 50 videos plus the header,
            // totalItemCount is 51, so the request fires once firstVisibleItem reaches 43.
            if (firstVisibleItem < totalItemCount - 8) {
                return;
            }
            requestUrl = ApiUrls.youtubeSearchUrl
                    .replace("{query}", searchQuery)
                    .replace("{Key}", ApiUrls.apiKey)
                    .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
        } else {
            // A null or empty token means the last page has been reached, so scrolling fetches
            // nothing more.
            if (nextPageToken != null && !nextPageToken.equals("")) {
                if (firstVisibleItem < totalItemCount - 8) {
                    return;
                }
                // Each page URL is the first-page template with the token appended, so maxResults
                // and the current key carry over.
                if (sourceType.equalsIgnoreCase("playlist")) {
                    requestUrl = ApiUrls.youtubePlaylistUrl.replace("{playlistId}", playlistId)
                            .replace("{Key}", ApiUrls.apiKey)
                            .replace("{maxResults}", maxResults)
                            + "&pageToken=" + nextPageToken;
                } else {
                    requestUrl = ApiUrls.youtubeSearchUrl
                            .replace("{query}", searchQuery)
                            .replace("{Key}", ApiUrls.apiKey)
                            .replace("{maxResults}", maxResults)
                            + "&pageToken=" + nextPageToken;
                }
            } else {
                return;
            }
        }
        // The flag is set before the asynchronous fetch so scroll events that arrive meanwhile
        // return early.
        loadingMore = true;
        showLoader();
        fetchVideos(requestUrl);

    }

    /**
     * Returns at once, and the result arrives later on the main thread through Volley's callbacks.
     * Only a non-empty body is handed to ParseVideosTask, and an empty one starts no parse.
     */
    void fetchVideos(String url) {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response);
                    if (response != null && !response.isEmpty()) {
                        new ParseVideosTask().execute(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Loading views are hidden for every error, but messages appear only when
                    // nothing has loaded yet. A failed later page shows nothing.
                    hideLoadingViews();
                    if (videos.isEmpty()) {
                        // A cause of IOException is taken to mean a connectivity problem, so the
                        // offline panel is shown.
                        if (error.getCause() instanceof IOException) {
                            showNoInternet();
                        } else if (error.networkResponse == null) {
                            showErrorDialog("our system is under maintenance");
                        } else {
                            try {
                                // The raw error body bytes are decoded as UTF-8 before they are
                                // parsed as JSON.
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                if (apiError == null) {
                                    showErrorDialog("our system is under maintenance");
                                } else {
                                    // parseErrorResponse writes the error code into the second
                                    // field of apiError and the reason into the first. A code of
                                    // 403 makes the app report the reason and ask for a
                                    // replacement key. Any other code, or no code, shows the
                                    // maintenance message.
                                    parseErrorResponse(responseBody);
                                    if (apiError.getSecond() != null && !apiError.getSecond().isEmpty()) {
                                        if (apiError.getSecond().trim().equalsIgnoreCase("403")) {
                                            showErrorDialog("Error occured, Please Try Again!");
                                            // The retry dialog and the key request run at the same
                                            // time. Retry uses whatever requestUrl holds at the
                                            // moment it is tapped.
                                            refreshApiKey(apiError.getFirst());
                                        } else {
                                            showErrorDialog("our system is under maintenance");
                                        }
                                    } else {
                                        showErrorDialog("our system is under maintenance");
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while reading the error body is reported to the
                                // backend and shows no dialog.
                                AppUtils.sendRequest(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                                        getApplicationContext().getResources().getString(R.string.app_pass),
                                        getApplicationContext().getPackageName(), "" + e
                                                .getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ", String.valueOf(1));
                            }
                        }
                    }
                }
            });
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Reports failures that happen while building or queuing the request, not failures of
            // the request itself.
            AppUtils.sendRequest(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(), "" + e
                            .getMessage() + " Exception On Response of youtube data in VideoLstingActivity ", String.valueOf(1));
        }


    }

    /**
     * Parses one page in the background and applies it on the main thread. Only onPostExecute
     * touches the activity's list and views.
     */
    class ParseVideosTask extends AsyncTask<String, Void, ArrayList<ContentGroup>> {
        /**
         * Set on the background thread in parseResponse and read afterwards in onPostExecute,
         * which AsyncTask runs after doInBackground finishes.
         */
        private boolean parseFailed = false;

        /**
         * Redraws the list after a page is appended and records that at least one page has loaded.
         */
        private void refreshList() {
            if (!hasLoadedOnce) {
                hasLoadedOnce = true;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<ContentGroup> doInBackground(String... arg0) {
            // Only the first argument is parsed, since fetchVideos passes exactly one response
            // string.
            return parseResponse(arg0[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ContentGroup> result) {
            // A first page that is not valid JSON offers a retry instead of an empty list.
            if (parseFailed && videos.isEmpty()) {
                showErrorDialog("our system is under maintenance");
                return;
            }
            // parseResponse always returns exactly one group, even after a parse failure, so
            // get(0) is in range. The group's name carries the next page token.
            nextPageToken = result.get(0).getName();
            videos.addAll(result.get(0).getItems());
            // Counts the whole accumulated list. When the first page yields exactly one video, for
            // example a search with a single match, that video opens straight away and the listing
            // closes.
            if (videos.size() > 0 && videos.size() == 1) {

                if (progressDialog.isShowing()) {
                    hideLoadingViews();
                }
                Intent intent = null;
                // ApiUrls.useFullPagePlayer picks between two players. The full-page player
                // receives the bare videoId, and the webview player receives the watch URL built
                // from the template.
                if (ApiUrls.useFullPagePlayer) {
                    intent = new Intent(VideoListingActivity.this,
                            YouTubeFullPagePlayerActivity.class);
                    intent.putExtra("videoId",
                            videos.get(0).getVideoId());
                } else {
                    intent = new Intent(VideoListingActivity.this,
                            YouTubePlayerWebviewActivity.class);
                    String url = ApiUrls.youtubeWatchUrl
                            .replace("{VideoID}", videos.get(0).getVideoId());
                    intent.putExtra("url", url);
                }
                // launchWithAd is called before finish so the ad check and the intent hand-off
                // happen while the activity is still alive.
                launchWithAd(intent);

                Bundle bundle = new Bundle();
                bundle.putString("video_name", videos.get(0)
                        .getTitle().trim());
                bundle.putString("video_id", videos.get(0).getVideoId());
                mFirebaseAnalytics.logEvent(
                        "VideoListing", bundle);
                finish();
            } else {
                // Clearing the flag lets the next scroll near the end request another page.
                loadingMore = false;
                if (progressDialog.isShowing()) {
                    hideLoadingViews();
                }
                hideLoader();
                refreshList();
            }

        }

        /**
         * Builds one group whose name is nextPageToken, whose description is totalResults and
         * whose items are the page's videos. The local videos list shadows the activity field, so
         * the shared list is not changed on the background thread.
         */
        private ArrayList<ContentGroup> parseResponse(String response) {
            Log.d("TAG", response);
            ArrayList<ContentGroup> catwithVideos = new ArrayList<ContentGroup>();
            ContentGroup pageResult = new ContentGroup();
            ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
            try {
                JSONObject entry = new JSONObject(response);
                // optString returns "" when the key is missing, which is how the last page ends
                // paging.
                pageResult.setName(entry
                        .optString("nextPageToken")
                        .toString());
                // getJSONObject throws when pageInfo is missing, so such a reply sets parseFailed
                // after the token has already been recorded.
                pageResult.setDescription(entry.getJSONObject("pageInfo").optString("totalResults")
                        .toString());
                JSONArray jsonAllVideos = entry.optJSONArray("items");
                for (int i = 0; i < jsonAllVideos.length(); i++) {
                    JSONObject item = jsonAllVideos.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    JSONObject snippet = item.getJSONObject("snippet");
                    video.setTitle(snippet.optString("title")
                            .toString());
                    video.setDescription(snippet.optString("description")
                            .toString());
                    video.setPlayable(true);
                    String id;
                    // Search results keep the ID under id.videoId, while playlist items keep it
                    // under snippet.resourceId.videoId.
                    if (sourceType.equalsIgnoreCase("search")) {
                        id = item.getJSONObject("id")
                                .optString("videoId").toString();
                    } else {
                        id = snippet.getJSONObject("resourceId")
                                .optString("videoId").toString();
                    }
                    video.setVideoId(id);
                    // An item with no videoId yields "" from optString and is left out of the
                    // list.
                    if (!video.getVideoId().isEmpty()) {
                        video.setViewType(101);
                        videos.add(video);
                    }
                    Log.d("Loop", String.valueOf(i) + " " + video.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", response);
                parseFailed = true;
            }
            Log.d("Loop", "Firstly ");
            pageResult.setItems(videos);
            Log.d("Loop", "Videos  "
                    + String.valueOf(pageResult.getItems().size()));

            // The result always holds exactly one group, which onPostExecute depends on.
            catwithVideos.add(pageResult);

            Log.d("Loop", "Videos List  "
                    + String.valueOf(catwithVideos.size()));
            return catwithVideos;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view in the menu is bound to the searchable configuration registered for this
        // activity's component.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
                .getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Position 0 is the list header
        if (position == 0) {
            return;
        }
        // Corrects for the header row: tapping list position 3 opens videos.get(2).
        position--;
        // The counter goes up on every tap before launchWithAd compares it with the frequency, so
        // the tap that reaches the threshold gets the ad.
        AppUtils.interstitialCounter++;
        Bundle bundle = new Bundle();
        bundle.putString("video_name", videos.get(position)
                .getTitle().trim());
        bundle.putString("video_id", videos.get(position).getVideoId());
        mFirebaseAnalytics.logEvent(
                "VideoListing", bundle);

        try {
            String YOUTUBE_URL;
            Intent intent = null;

            // Background audio from SongService is paused and its service stopped, so it does not
            // play over the video.
            if (ServiceUtils.isServiceRunning(SongService.class.getName(),
                    VideoListingActivity.this)) {
                if (MediaPlayerHolder.getMediaPlayer() != null) {
                    if (MediaPlayerHolder.getMediaPlayer().isPlaying()) {
                        MediaPlayerHolder.getMediaPlayer().pause();
                        AudioServiceController.stopAudioService(this);
                    }

                }
            }
            if (ApiUrls.useFullPagePlayer) {
                intent = new Intent(VideoListingActivity.this,
                        YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videos.get(position)
                        .getVideoId());
            } else {

                intent = new Intent(VideoListingActivity.this,
                        YouTubePlayerWebviewActivity.class);
                YOUTUBE_URL = ApiUrls.youtubeWatchUrl
                        .replace("{VideoID}", videos.get(position)
                                .getVideoId());

                intent.putExtra("url", YOUTUBE_URL);
            }
          // Either starts the player now or hands the intent to an ad manager, depending on the
          // interstitial counter.
          launchWithAd(intent);
        } catch (Exception e) {
            // A failure while opening the player is reported together with the tapped video's ID.
            AppUtils.sendRequest(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(), "" + e
                            .getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ",
                    videos.get(position).getVideoId());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up always finishes this screen. With source 100 it first starts ActivityMain, matching
        // onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (source != -1) {
                    if (source == 100) {
                        startActivity(new Intent(VideoListingActivity.this,
                                ActivityMain.class));
                    }
                }
                finish();

                break;

            default:
                break;
        }

        // The superclass still sees the item after this handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the current API key as exhausted, with the reason, the stored registration key and
     * the country code. A non-null body is taken as the replacement key, and a failed call leaves
     * the current key in use.
     */
    void refreshApiKey(String reason) {
        retrofit2.Call<String> callEnqueue = apiService.reportApiLimitExceeded
                (getApplicationContext().getResources().getString(R.string.app_uname),
                        getApplicationContext().getResources().getString(R.string.app_pass),
                        ApiUrls.apiKey, reason, AppUtils.getString(
                                this, getPackageName(), AppConfig.registrationKeyPrefKey),
                        AppUtils.getString(VideoListingActivity.this, getPackageName(),
                                AppConfig.countryCodeKey));

        callEnqueue.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> aCall, Throwable aT) {


            }

            @Override
            public void onResponse(retrofit2.Call<String> aCall, retrofit2.Response<String> aResponse) {
                if (aResponse.body() == null) {
                    return;
                }
                // The URL must be updated before ApiUrls.apiKey is overwritten, because replace
                // looks for the old key's text inside requestUrl.
                requestUrl = requestUrl.replace(ApiUrls.apiKey, aResponse.body());
                ApiUrls.apiKey = aResponse.body();
            }
        });
    }

    /**
     * The dialog cannot be dismissed without a choice. Retry shows the loader again and asks for
     * requestUrl once more, and Cancel closes the activity.
     */
    public void showErrorDialog(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        showLoading();
                        fetchVideos(requestUrl);
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Expects a body of the form {"error":{"code":403,"errors":[{"reason":"..."}]}}. If the body
     * does not match, apiError keeps whatever values it held before.
     */
    void parseErrorResponse(String responseBody) {


        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(responseBody);
            // The code is stored before the reason is read. If the errors array is missing, the
            // code is updated while the reason keeps its previous value.
            int code = jsonObject.getJSONObject("error").getInt("code");
            apiError.setSecond(String.valueOf(code));
            String reason = jsonObject.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason");
            apiError.setFirst(reason);

        } catch (JSONException e1) {

            // A parse failure is only logged. The caller then checks the code left in apiError.
            e1.printStackTrace();
        }
    }

}
