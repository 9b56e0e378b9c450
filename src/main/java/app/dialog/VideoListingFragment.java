/*
 * Shows a paged list of videos for one category, which arrives as JSON through the fragment's
 * arguments. onViewCreated parses the category, builds the first request URL from either the
 * playlist template or the search template, sets up the list with a header row and adapter, and
 * calls loadPage. loadPage fetches the URL with Volley. Each successful response is parsed off the
 * main thread by LoadVideosTask, whose onPostExecute appends to videos and updates the shared
 * paging fields hasMoreItems, currentPage and loadingMore. onScroll builds and loads the next page
 * URL as the user nears the end, unless the category has a data limit. Connection failures show a
 * retry layout and other failures a retry/cancel dialog; both reload requestUrl.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.adapters.VideoAdapter;
import app.config.AppConfig;
import app.network.ApiService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.DailyMotionPlayerPage;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ContentGroup;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own scroll and item-click listener. Row 0 of the list is the header view, so
 * list positions are one higher than indexes into videos.
 */
public class VideoListingFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    LinearLayout loaderView;
    ProgressDialog progressDialog;
    private View headerView = null;
    private ListView listView = null;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ProgressBar loaderProgressBar = null;
    private AdSenseAccess adSenseAccess;
    private ArrayList<VideoItem> videos;
    private VideoAdapter adapter;
    private ApiService apiService;
    private Activity activity;
    private RequestQueue requestQueue;
    private CategoryItem2 category = null;
    /**
     * requestUrl always holds the most recently built URL, and both retry paths reload it. Which
     * of playlistId and searchQuery is set depends on listType.
     */
    private String listingJson, playlistId, searchQuery, listType = null, nextPageToken, requestUrl;
    private AdManager adHelper;
    /**
     * This is substituted for {maxResults} in every URL. It stays "50" unless the category has an
     * active data limit.
     */
    private String maxResults = "50";
    /**
     * This stays false until a response reports has_more, so no paging can start before the first
     * page has arrived.
     */
    private boolean hasMoreItems = false;
    private int currentPage = 1;
    /**
     * This is true from the moment onScroll requests the next page until that page's task
     * finishes, which keeps repeated scroll callbacks from queuing duplicate requests.
     */
    private boolean loadingMore = false;
    private boolean firstPageLoaded = false;
    private ActionBar actionBar;
    private TextView videoTitleView;
    private TextView videoDescriptionView;
    private FirebaseAnalytics analytics;
    private ThemeConfig themeConfig;
    LinearLayout adContainer;

    public VideoListingFragment() {
    }

    /**
     * The JSON is also put into the arguments under "listingJson", the key that onCreate reads
     * back.
     */
    public VideoListingFragment(String listingJson, int source) {
        this.listingJson = listingJson;
        setArguments(new Bundle());
        getArguments().putString("listingJson", listingJson);
    }

    /**
     * The request is asynchronous. On success the list is made visible and parsing is handed to
     * LoadVideosTask; on failure one of the two retry UIs is shown. requestQueue must already
     * exist, which ties every call to onViewCreated having run.
     */
    void loadPage(String reqUrl) {
        try {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    reqUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response.toString());
                    // The list becomes visible before parsing finishes, so it may briefly show
                    // only the header and the rows loaded so far.
                    showContent();
                    new LoadVideosTask().execute(response);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    try {
                        // An IOException cause is treated as no connectivity and gets the retry
                        // layout. Any other Volley error gets the Retry/Cancel dialog.
                        if (error.getCause() instanceof IOException) {
                            showNoInternet();
                        } else {
                            showError("Please Try Again");
                        }
                    } catch (Exception e) {
                        // If showing either error UI throws, the failure is reported through
                        // AppUtils.sendRequest with the package name and exception message instead
                        // of being shown.
                        AppUtils.sendRequest(activity, activity.getResources().getString(R.string.app_uname),
                                activity.getResources().getString(R.string.app_pass), activity.getPackageName(),
                                e.getMessage() + " Exception On Response  Error of Dailymotion in DailymotionaMainActivity ",
                                String.valueOf(1));
                    }
                }
            });

            requestQueue.add(strReq);
        } catch (Exception e) {
            showError("Please Try Again");
            AppUtils.sendRequest(activity, activity.getResources().getString(R.string.app_uname),
                    activity.getResources().getString(R.string.app_pass), activity.getPackageName(),
                    e.getMessage() + " Exception On Webservices Dailymotion in DailymotionaMainActivity ",
                    String.valueOf(1));
        }
    }

    /**
     * Every step is null-checked, so this can run before the views are bound.
     */
    public void showContent() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }

    void hideLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.GONE);
        }
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike showContent, this assumes progressDialog and the views from onViewCreated already
     * exist.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, a tap does nothing and the retry layout stays visible.
                if (NetworkUtils.isConnected(activity)) {
                    showLoading();
                    // A fresh ad is requested only when ads are enabled and the ad type is 1.
                    if (adSenseAccess.isEnabled()) {
                        if (adSenseAccess.getAdType() == 1) {
                            adHelper = new AdManager(activity);
                            adHelper.loadAd();
                        }
                    }
                    noInternetLayout.setVisibility(View.GONE);
                    loadPage(requestUrl);
                }
            }
        });
    }


    /**
     * This assumes onViewCreated has created progressDialog and bound adContainer and listView.
     */
    public void showLoading() {
        progressDialog.show();
        adContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    void showLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // A fragment the framework re-creates has only its arguments.
        listingJson = getArguments().getString("listingJson");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_daily_motion, container,
                false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header row is not a video. For example, position 3 opens videos.get(2).
        if (position == 0) {
            return;
        }
        Intent intent = new Intent(activity, DailyMotionPlayerPage.class);
        intent.putExtra("videoId", videos.get(position - 1).getId());
        ActivityLauncher al = new ActivityLauncher(getActivity());
        // The player screen is started through ActivityLauncher rather than a direct startActivity
        // call.
        al.startActivityWithAd(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "Video Listing", "ACtivity");
        // onResume always follows onViewCreated, so videos already exists here.
        if (videos.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItems) {
        // A category with a data limit loads exactly one page, of getDataLimit() items.
        if (!category.getDataLimitActive()) {
            if (!loadingMore) {
                if (hasMoreItems) {
                    // The next page loads once the first visible row is within 8 of the end. For
                    // example, with the header plus 50 videos (51 items), it triggers when
                    // firstVisibleItem reaches 43.
                    if (firstVisibleItem >= (totalItems - 8)) {
                        if (listType.equalsIgnoreCase("playlist")) {
                            // currentPage is incremented here, but onPostExecute later overwrites
                            // it with the server's "page" value.
                            currentPage++;
                            requestUrl = ApiUrls.dailymotionPlaylistUrl.
                                    replace("{playlistId}", playlistId)
                                    .replace("{page}", currentPage + "")
                                    .replace("{maxResults}", maxResults);
                        } else {
                            currentPage++;
                            requestUrl = ApiUrls.dailymotionSearchUrl
                                    .replace("{query}", searchQuery)
                                    .replace("{page}", currentPage + "")
                                    .replace("{maxResults}", maxResults);
                        }
                        // This flag is set before the request goes out, so further scroll
                        // callbacks during the same fling are ignored.
                        loadingMore = true;
                        // Paging uses the small inline loader, not the progress dialog, so
                        // onPostExecute skips showContent and only hides the loader.
                        showLoader();
                        loadPage(requestUrl);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view gets its own request queue in onViewCreated; this one and its requests end here.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    /**
     * Order matters here. progressDialog must exist before showLoading, and category must
     * be parsed before its fields build requestUrl. videos and the adapter must exist before
     * loadPage, because onPostExecute appends to videos.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(activity);
        themeConfig = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);
        // A stored theme is required here, because themeConfig is dereferenced without a null
        // check.
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor()));
        // Set BackgroundDrawable
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(activity);
        progressDialog = new ProgressDialog(activity);
        AppUtils.setStatusBarBlack(activity);
        Gson gson = new Gson();
        // Parsing here, not in onCreate, means a recreated view parses the category again from the
        // argument JSON.
        category = gson.fromJson(listingJson, CategoryItem2.class);
        requestQueue = Volley.newRequestQueue(activity);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);
        // The header is inflated without a parent and attached to the list below.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        videoTitleView = headerView.findViewById(R.id.video_listing_title);
        videoDescriptionView = headerView.findViewById(R.id.video_listing_description);
        Typeface headingsFont = FontUtils.getLight(activity);
        videoTitleView.setTypeface(headingsFont);
        Typeface regularFont = FontUtils.getRegular(activity);
        videoDescriptionView.setTypeface(regularFont);
        adContainer = view.findViewById(R.id.native_video_list_ad);
        listView = view.findViewById(R.id.videosLV);
        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);
        loaderView = view.findViewById(R.id.video_loader);
        loaderProgressBar = view.findViewById(R.id.video_loader_progress_bar);
        // The inline loader is only for page two onward, so it starts hidden while the dialog
        // covers the first load.
        hideLoader();
        apiService = ServiceLocator.getClient(activity).create(ApiService.class);
        showLoading();
        adSenseAccess = AppUtils.getObject(activity, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        videoTitleView.setText(category.getName());
        if (category.getShortDesc() != null) {
            if (!category.getShortDesc().isEmpty()) {
                videoDescriptionView.setVisibility(View.VISIBLE);
                videoDescriptionView.setText(category.getShortDesc());
            } else {
                videoDescriptionView.setVisibility(View.GONE);
            }
        } else {
            videoDescriptionView.setVisibility(View.GONE);
        }
        // For example, a data limit of 20 makes maxResults "20", and onScroll then never pages.
        if (category.getDataLimitActive()) {
            maxResults = category.getDataLimit() + "";
        }
        if (category.isPlayList()) {
            playlistId = category.getPlayListCode();
            // The first request always uses currentPage, which is 1 for a new fragment.
            requestUrl = ApiUrls.dailymotionPlaylistUrl.replace("{playlistId}", playlistId)
                    .replace("{page}", currentPage + "")
                    .replace("{maxResults}", maxResults);
            listType = "playlist";
        } else {
            listType = "search";
            // Spaces in the keyword become '+' before substitution. Other characters are inserted
            // into the URL percent-encoded where the URL reserves them.
            searchQuery = Uri.encode(category.getKeyword(), " ").replaceAll(" ", "+");
            requestUrl = ApiUrls.dailymotionSearchUrl.replace("{query}", searchQuery)
                    .replace("{page}", currentPage + "")
                    .replace("{maxResults}", maxResults);
        }
        // The header must be added before setAdapter so that it works on older platform versions.
        // This is also the row that onItemClick skips at position 0.
        listView.addHeaderView(headerView);
        videos = new ArrayList<VideoItem>();
        // The adapter holds the same list object that onPostExecute appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new VideoAdapter(activity, videos, category.getShortDesc(), category.getName());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // When offline at start, no request is made, and the first load happens only through the
        // retry button.
        if (NetworkUtils.isConnected(activity)) {
            loadPage(requestUrl);
        } else {
            showNoInternet();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user has to
     * choose Retry or Cancel.
     */
    public void showError(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoading();
                        // Retry reloads the same requestUrl. After a paging failure, that is the
                        // next page's URL rather than the first page.
                        loadPage(requestUrl);
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel leaves the screen by popping the fragment back stack.
                        getParentFragmentManager().popBackStack();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The task parses one response on a background thread. It touches fragment fields only in its
     * field initialisers and in onPostExecute, both of which run on the main thread.
     */
    class LoadVideosTask extends AsyncTask<String, Void, ArrayList<ContentGroup>> {
        // The paging state read off the main thread, handed to the fragment in onPostExecute.
        private boolean hasMore = hasMoreItems;
        private int page = currentPage;

        @Override
        protected ArrayList<ContentGroup> doInBackground(String... jsonString) {
            return parseResponse(jsonString[0]);
        }

        /**
         * Always returns a list holding exactly one group, even when the JSON is invalid. The
         * group's items are the videos parsed up to the failure, and its description and subtitle
         * are the response's "total" and "limit" strings.
         */
        private ArrayList<ContentGroup> parseResponse(String jsonString) {
            Log.d("TAG", jsonString);
            JSONArray vlist;
            ArrayList<ContentGroup> nList = new ArrayList<ContentGroup>();
            ContentGroup group = new ContentGroup();
            ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
            JSONObject videosJson = null;
            try {
                videosJson = new JSONObject(jsonString);
                // A missing "has_more" reads as false, which stops paging after this page.
                hasMore = videosJson.optBoolean("has_more");
                group.setDescription(videosJson.optString("total").toString());
                group.setSubtitle(videosJson.optString("limit").toString());
                page = Integer.parseInt(videosJson.optString("page").toString());
                vlist = videosJson.optJSONArray("list");
                for (int i = 0; i < vlist.length(); i++) {
                    JSONObject vo = vlist.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    video.setId(vo.optString("id").toString());
                    video.setTitle(vo.optString("title").toString());
                    video.setThumbnailUrl(vo.optString("thumbnail_url").toString());
                    video.setSelected(false);
                    video.setDescription(" ");
                    // Entries without an id are dropped. For example, a "list" of 3 entries where
                    // one has an empty id yields 2 videos.
                    if (!video.getId().isEmpty()) {
                        video.setViewType(102);
                        videos.add(video);
                    }
                    Log.d("Loop", i + " " + video.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", jsonString);
            }
            Log.d("Loop", "Firstly ");
            group.setItems(videos);
            Log.d("Loop", "Videos  " + String.valueOf(group.getItems().size()));
            nList.add(group);
            Log.d("Loop", "Videos List  " + String.valueOf(nList.size()));
            return nList;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentGroup> groups) {
            // groups.get(0) exists because parseResponse always adds its one group.
            nextPageToken = groups.get(0).getName();
            videos.addAll(groups.get(0).getItems());
            // The paging values parsed in the background are published here, and clearing
            // loadingMore lets onScroll request the next page.
            hasMoreItems = hasMore;
            currentPage = page;
            loadingMore = false;
            // The dialog is showing only for a first load or a retry, which are the cases where
            // the list was hidden by showLoading.
            if (progressDialog.isShowing()) {
                showContent();
            }
            hideLoader();
            refreshAdapter();
        }

        /**
         * The adapter is refreshed after each page, whether it was the first load or a later one.
         */
        private void refreshAdapter() {
            if (!firstPageLoaded) {
                firstPageLoaded = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

}
