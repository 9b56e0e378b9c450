/*
 * Lists Dailymotion videos for one category, passed in as JSON in the "CatgeroryObject" extra,
 * either from a playlist or from a keyword search, and opens the player screen when a row is
 * tapped. onCreate builds the first page URL and calls loadVideos, which queues a Volley GET. Its
 * response is parsed off the main thread by VideoLoadTask, whose onPostExecute appends to
 * videoList, the same list the adapter shows. onScroll builds the next page URL and loads it while
 * hasMore is set and loadingMore shows no request in flight. Connection failures switch to a
 * no-internet panel and other failures to a retry dialog; both reload requestUrl.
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
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ContentGroup;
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

public class DailyMotionMainActiviy extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private View headerView;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Set only in playlist mode; onScroll needs it to rebuild the URL for later pages.
     */
    private String playlistId;
    /**
     * URL of the most recent page request; the retry paths reload it, so a retry repeats the page
     * that failed rather than the first page.
     */
    private String requestUrl;
    /**
     * Either "playlist" or "search"; onScroll uses it to pick which URL template to fill.
     */
    private String searchMode;
    /**
     * Percent-encoded keyword, set only in search mode.
     */
    private String searchQuery;
    private ArrayList<VideoItem> videoList;
    private ListView listView;
    private VideoAdapter adapter;
    private String nextPageToken;
    private RequestQueue requestQueue;
    /**
     * Page size put into {maxResults}; replaced by the category's data limit when that limit is
     * active.
     */
    private String maxResults = "50";
    /**
     * Copied from the response's "has_more"; onScroll requests another page only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Page number for the next URL; onScroll pre-increments it, and each parsed response
     * overwrites it with its own "page" value.
     */
    private int page = 1;
    /**
     * Raised by onScroll when it requests a page and cleared in onPostExecute's multi-item branch,
     * so the scroll callback, which fires many times, sends one request per page.
     */
    private boolean loadingMore = false;
    private boolean dataFetched = false;
    /**
     * The "source" extra, -1 when absent; a value of 100 makes back and up navigation open
     * ActivityMain.
     */
    private int source = -1;
    private CategoryItem2 category = null;
    private LinearLayout adLayout;
    private LinearLayout bottomLayout;
    private FirebaseAnalytics analytics;
    private AdSenseAccess adsenseAccess;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ApiService apiService;
    private ThemeConfig themeSettings;
    private LinearLayout loaderLayout;
    private ProgressBar loaderProgressBar = null;

    ProgressDialog progressDialog;
    /**
     * The last loading dialog shown before an interstitial, kept so onDestroy can dismiss it.
     */
    private AlertDialog adLoadingDialog;
    private AdManager adManager;

    /**
     * Queues a GET on requestQueue. On success it restores the content views and hands the raw
     * body to a new VideoLoadTask. On error it shows the no-internet panel or the retry dialog,
     * and exceptions raised in that error handling are reported through AppUtils.sendRequest.
     */
    void loadVideos(String url) {
        try {
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("volley", s);
                    // Runs before parsing starts, so the loading dialog is gone even if the body
                    // later fails to parse.
                    showVideos();
                    new VideoLoadTask().execute(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        // A cause of IOException is treated as lost connectivity; every other
                        // failure offers a retry instead.
                        if (volleyError.getCause() instanceof IOException) {
                            showNoInternet();
                        } else {
                            showRetryDialog("Please Try Again");
                        }
                    }
                    catch (Exception e) {
                        AppUtils.sendRequest(DailyMotionMainActiviy.this.getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.app_uname),
                                getApplicationContext().getResources().getString(R.string.app_pass),
                                getApplicationContext().getPackageName(),
                                e.getMessage() + " " + "Exception On Response  Error of Dailymotion in DailymotionaMainActivity ", String.valueOf(1));
                    }
                }
            });

            requestQueue.add(request);
        } catch (Exception e) {
            // Building or queuing the request failed, so the user is offered a retry and the
            // exception is reported.
            showRetryDialog("Please Try Again");
            AppUtils.sendRequest(DailyMotionMainActiviy.this.getApplicationContext(),
                    getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(),
                    e.getMessage() + " " + "Exception On Webservices Dailymotion in DailymotionaMainActivity ", String.valueOf(1));
        }

    }

    /**
     * Reverses showLoading: dismisses the progress dialog, shows the ad, list and bottom bar, and
     * hides the footer loader. The null checks let it run even if a view was not found.
     */
    public void showVideos() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (adLayout != null)
            adLayout.setVisibility(View.VISIBLE);
        if (listView != null)
            listView.setVisibility(View.VISIBLE);
        if (bottomLayout != null)
            bottomLayout.setVisibility(View.VISIBLE);
        hideLoadingMore();

    }

    void hideLoadingMore() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.GONE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the no-internet panel. The retry button does nothing until
     * NetworkUtils reports a connection. Then it restores the loading state, reloads the
     * interstitial when ads are enabled with ad type 1, hides the panel and reloads requestUrl.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        // LinkMovementMethod lets any links in the message respond to taps.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    showLoading();

                    if (adsenseAccess.isEnabled()) {
                        if (adsenseAccess.getAdType() == 1) {
                            adManager = new AdManager(DailyMotionMainActiviy.this);
                            adManager.loadAd();
                        }
                    }

                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);
                }
            }
        });
    }

    /**
     * Shows the blocking dialog and hides all content. It has no null checks, so onCreate must
     * have created the dialog and found the views first.
     */
    public void showLoading() {
        progressDialog.show();
        adLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Inline footer loader for paging, unlike showLoading, which hides the whole list.
     */
    void showLoadingMore() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.VISIBLE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // With source 100, back starts ActivityMain and finishes this screen instead of returning
        // to the previous one.
        if (source != -1 && source == 100) {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_main_activiy_layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        themeSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,
                "theme", ThemeConfig.class);

        // The top bar colour comes from the theme stored in preferences and is parsed from its
        // string form.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getTopBarColor())));
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(DailyMotionMainActiviy.this);

        // Created early because showLoading, called further down, shows it.
        progressDialog = new ProgressDialog(this);

        AppUtils.setStatusBarBlack(this);

        getIntent();

        Gson gsonParser = new Gson();

        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);

        // Every later step reads this category: title, description, page size and which URL to
        // build.
        category = gsonParser.fromJson(categoryJson, CategoryItem2.class);

        requestQueue = Volley.newRequestQueue(DailyMotionMainActiviy.this);

        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);

        // Inflated without a parent and added as the list's header, so it occupies list position
        // 0.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);

        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);

        titleView.setTypeface(FontUtils.getLight(this));
        descriptionView.setTypeface(FontUtils.getRegular(this));


        adLayout = findViewById(R.id.native_video_list_ad);
        bottomLayout = findViewById(R.id.video_bottom_linear_layout);
        listView = findViewById(R.id.videosLV);

        noInternetLayout = findViewById(R.id.vl_no_internet_layout);
        retryText = findViewById(R.id.vl_retry_text);
        retryButton = findViewById(R.id.vl_retry_button);

        loaderLayout = findViewById(R.id.video_loader);
        loaderProgressBar = findViewById(R.id.video_loader_progress_bar);

        // The footer loader starts hidden; only paging shows it.
        hideLoadingMore();
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // Starting state: the dialog is up and the content stays hidden until the first response.
        showLoading();

        adsenseAccess = AppUtils.getObject(getApplicationContext(),
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        titleView.setText(category.getName());

        if (category.getShortDesc() != null && !category.getShortDesc().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getShortDesc());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // A data-limited category asks for exactly its limit, and onScroll then never pages, so
        // only one page loads.
        if (category.getDataLimitActive())
            maxResults = String.valueOf(category.getDataLimit());

        if (category.isPlayList()) {
            playlistId = category.getPlayListCode();
            // Fills the template placeholders, for example {page} with 1 and {maxResults} with
            // "50".
            requestUrl = ApiUrls.dailymotionPlaylistUrl.replace("{playlistId}", playlistId).replace("{page}", page + "").replace("{maxResults}", maxResults);
            searchMode = "playlist";

        } else {
            searchMode = "search";
            // The keyword is percent-encoded for the query string, so "live cricket" becomes
            // "live%20cricket".
            searchQuery = Uri.encode(category.getKeyword());

            requestUrl = ApiUrls.dailymotionSearchUrl.replace("{query}", searchQuery).replace("{page}", page + "").replace("{maxResults}", maxResults);
        }

        listView.addHeaderView(headerView); // must be placed before you call setAdapter...

        // The adapter keeps a reference to videoList, so onPostExecute appends to it and only
        // needs to notify the adapter.
        videoList = new ArrayList<>();
        adapter = new VideoAdapter(this, videoList,category.getShortDesc(),category.getName());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Offline at start, the screen goes straight to the no-internet panel, whose retry button
        // loads requestUrl later.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            loadVideos(requestUrl);
        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the search box to this activity's searchable configuration.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row 0 is the header view added in onCreate.
        if (i == 0) {
            //header click
            return;
        }

        // Shifts past the header; for example, tapping list row 3 opens videoList index 2.
        int position = i - 1;

        // Counts taps across screens through the shared counter; startVideoWithAd compares it to
        // the ad frequency.
        AppUtils.interstitialCounter = AppUtils.interstitialCounter + 1;

        Intent intent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
        // Pauses audio that SongService is playing before the video opens, so the two do not play
        // over each other.
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), this)) {
            if (MediaPlayerHolder.getMediaPlayer() != null) {
                if (MediaPlayerHolder.getMediaPlayer().isPlaying()) {

                    MediaPlayerHolder.getMediaPlayer().pause();
                    AudioServiceController.pauseSong(DailyMotionMainActiviy.this);
                }
            }
        }

        intent.putExtra("videoId", videoList.get(position).getId());
        startVideoWithAd(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Up with source 100 opens ActivityMain and then finishes; any other source just finishes.
        if (id == android.R.id.home) {
            if (source != -1) {
                if (source == 100) {
                    startActivity(new Intent(DailyMotionMainActiviy.this, ActivityMain.class));
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        // The superclass result is returned for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(DailyMotionMainActiviy.this, "Video Listing", "ACtivity");
        // Redraws rows on return, skipped while nothing has loaded.
        if (videoList.size() > 0)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The single-result path finishes while the ad's loading dialog may still be showing.
        if (adLoadingDialog != null) {
            adLoadingDialog.dismiss();
        }
        // Stops the queue's dispatchers, so no further requests from this screen are sent after it
        // is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visible, int total) {
        // Data-limited categories load one page only.
        if (category.getDataLimitActive())
            return;
        if (!loadingMore) {
            if (hasMore) {
                // total includes the header row. With 50 videos plus the header, total is 51, so a
                // first visible index of 43 or more requests the next page.
                if (first >= total - 8) {
                    if (searchMode.equalsIgnoreCase("playlist")) {
                        // Pre-increment: with page at 1, this requests page 2 and leaves page at
                        // 2.
                        requestUrl = ApiUrls.dailymotionPlaylistUrl.replace("{playlistId}", playlistId).replace("{page}", ++page + "").replace("{maxResults}", maxResults);
                    } else {
                        requestUrl = ApiUrls.dailymotionSearchUrl.replace("{query}", searchQuery).replace("{page}", ++page + "").replace("{maxResults}", maxResults);
                    }
                    // Set before loading, so onScroll calls during the request skip it.
                    loadingMore = true;
                    showLoadingMore();
                    loadVideos(requestUrl);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Parses the response body in doInBackground and updates the list and views in onPostExecute
     * on the main thread.
     */
    class VideoLoadTask extends AsyncTask<String, Void, ArrayList<ContentGroup>> {
        private boolean parseFailed = false;

        /**
         * Always returns one ContentGroup, even when parsing fails, which is why onPostExecute can
         * read index 0. A JSONException keeps the items parsed before the error and sets
         * parseFailed. It also stores has_more and page into the activity's paging fields.
         */
        private ArrayList<ContentGroup> parseVideos(String json) {
            Log.d("TAG", json);
            ArrayList<ContentGroup> list = new ArrayList<>();
            ContentGroup contentGroup = new ContentGroup();
            ArrayList<VideoItem> body = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                hasMore = jsonObject.optBoolean("has_more");
                contentGroup.setDescription(jsonObject.optString("total").toString());
                contentGroup.setSubtitle(jsonObject.optString("limit").toString());
                page = Integer.parseInt(jsonObject.optString("page").toString());
                JSONArray item = jsonObject.optJSONArray("list");
                for (int i = 0; i < item.length(); i++) {
                    JSONObject inner = item.getJSONObject(i);

                    VideoItem videoItem = new VideoItem();

                    videoItem.setId(inner.optString("id").toString());
                    videoItem.setTitle(inner.optString("title").toString());
                    videoItem.setThumbnailUrl(inner.optString("thumbnail_url").toString());
                    videoItem.setRecent(false);
                    videoItem.setChannelTitle(" ");
                    // optString gives an empty string for a missing "id", so such entries are
                    // dropped and never reach the list.
                    if (!videoItem.getId().isEmpty()) {
                        videoItem.setViewType(102);
                        body.add(videoItem);
                    }


                    Log.d("Loop", String.valueOf(i) + " " + videoItem.getTitle());

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", json);
                parseFailed = true;
            }
            Log.d("Loop", "Firstly ");
            contentGroup.setItems(body);
            Log.d("Loop", "Videos  " + contentGroup.getItems().size());
            list.add(contentGroup);

            Log.d("Loop", "Videos List  " + list.size());
            return list;
        }


        /**
         * Marks that data has arrived and redraws the list from videoList.
         */
        private void notifyAdapter() {

            if (!dataFetched) {
                dataFetched = true;
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<ContentGroup> doInBackground(String... string) {
            return parseVideos(string[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ContentGroup> contentGroups) {
            // A first page that is not valid JSON offers a retry instead of an empty list.
            if (parseFailed && videoList.isEmpty()) {
                showRetryDialog("Please Try Again");
                return;
            }
            nextPageToken = contentGroups.get(0).getName();

            // Appends, so later pages extend the rows already shown.
            videoList.addAll(contentGroups.get(0).getItems());

            // a single result opens the player directly
            if (videoList.size() > 0 && videoList.size() == 1) {
                // Dismisses the loading state only if the first load is still showing it.
                if (progressDialog.isShowing()) {
                    showVideos();
                }
                Intent intent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
                intent.putExtra("videoId", videoList.get(0).getId());
                startVideoWithAd(intent);

                Bundle bundle = new Bundle();
                bundle.putString("video_name", videoList.get(0).getTitle().trim());
                bundle.putString("video_id", videoList.get(0).getId());
                // The video title goes in the event's parameters, as event names take no spaces.
                analytics.logEvent("VideoListing",
                        bundle);
                // Finishes so that leaving the player skips this list; onDestroy dismisses any ad
                // loading dialog still up.
                finish();
            } else {
                // Clearing the flag here lets onScroll request the next page.
                loadingMore = false;
                if (progressDialog.isShowing()) {
                    showVideos();
                }
                hideLoadingMore();
                notifyAdapter();
            }


        }
    }

    /**
     * Once interstitialCounter reaches AppConfig.interstitialFrequency, an interstitial is shown first and the
     * intent is handed to the ad manager to start afterwards. Otherwise, or when no ad is
     * available, the intent starts immediately.
     */
    void startVideoWithAd(Intent intent) {
        // The AdMob interstitial is checked first and resets the counter at once; the MAX branch
        // resets it only when the delay ends. With neither ad ready the counter is not reset, so
        // later taps check again.
        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            final InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            final MaxInterstitialAd maxAd = MaxAdManager.getInterstitialAd();
            if (interstitialAd != null) {
                AppUtils.interstitialCounter = 0;
                AlertDialog alertDialog = AppUtils.createLoadingDialog(this);
                alertDialog.show();
                adLoadingDialog = alertDialog;
                // Stored before the delay, so the intent is already registered when the ad is
                // shown.
                AdManager.setPendingIntent(intent);
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        alertDialog.dismiss();
                        interstitialAd.show(DailyMotionMainActiviy.this);
                    }
                });
                return;
            } else if (maxAd != null && maxAd.isReady()) {
                final AlertDialog alertDialog = AppUtils.createLoadingDialog(this);
                alertDialog.show();
                adLoadingDialog = alertDialog;
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        alertDialog.dismiss();
                        AppUtils.interstitialCounter = 0;
                        maxAd.showAd();
                        // In this branch the pending intent is registered just after showAd is
                        // called.
                        MaxAdManager.setPendingIntent(intent);
                    }
                });

                return;
            }
        }

        // Reached when the counter is below the frequency or no ad is ready.
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Retry shows the loading state and
     * reloads requestUrl, so a failed later page is requested again. Cancel finishes the screen.
     */
    public void showRetryDialog(String msg) {
        // lets the user retry the request or leave the screen
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        final android.app.AlertDialog.Builder builder = new  android.app.AlertDialog.Builder(DailyMotionMainActiviy.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoading();
                        loadVideos(requestUrl);
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }
}
