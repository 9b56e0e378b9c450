/*
 * Shows a scrolling list of videos for one category, fetched page by page from YouTube Data API
 * URLs with Volley. The category arrives as JSON through the fragment arguments and is parsed in
 * onViewCreated. That method builds the first request URL, the list header and the adapter, then
 * calls loadVideos. VideoFetchTask parses each response off the main thread and appends it to the
 * shared videos list. onScroll asks for the next page near the list's end using nextPageToken, and
 * loadingMore and pageFailed keep one page request in flight at a time. Failures on an empty list
 * show the no-internet panel or a retry dialog, and a 403 also asks the app's server for a new API
 * key.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;
import com.lanvolin.sportslive.allactivities.YouTubePlayerWebviewActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ContentGroup;
import com.lanvolin.sportslive.datamodel.StringPair;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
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
 * Acts as both the scroll listener and the item-click listener of its own list, so paging and
 * video launching share the fields below.
 */
public class VideoListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private RequestQueue requestQueue;
    private String categoryJson;

    private androidx.appcompat.app.ActionBar actionBar;
    private TextView headerTitleView, headerDescriptionView;
    private View headerView;
    /**
     * Page size put into every request URL; onViewCreated replaces it with the category's data
     * limit when that limit is active.
     */
    private String maxResults = "50";
    /**
     * Filled by parseErrorResponse with the error reason as first and the error code as second; it
     * is created in onViewCreated, and until then error handling skips parsing.
     */
    private StringPair errorInfo;
    private ProgressBar progressBar;
    /**
     * The most recent URL sent, reused as is by the retry button, the retry dialog and
     * refreshApiKey's key swap.
     */
    private String requestUrl;
    private String playlistId;
    private String searchQuery;
    /**
     * nextPageToken comes from each parsed response and becomes the empty string once the API
     * returns no further page, which stops paging in onScroll.
     */
    private String nextPageToken, prevPageToken;
    /**
     * Either "playlist" or "search"; parseVideos uses it to choose where each item's video id
     * lives.
     */
    private String searchType;
    private TextView retryText;
    private Button retryButton;
    LinearLayout loaderLayout;
    private ListView videoListView;
    private VideoAdapter videoAdapter;
    private ArrayList<VideoItem> videos;
    private LinearLayout noInternetLayout;
    private FirebaseAnalytics analytics;
    LinearLayout adContainer;
    private ThemeConfig themeInfo;
    ProgressDialog progressDialog;
    private CategoryItem2 category = null;
    /**
     * True from the moment a page request is issued until its response is parsed, so onScroll does
     * not issue a second one.
     */
    private boolean loadingMore = false;
    /**
     * Set when a request fails while loadingMore is true; onScrollStateChanged then clears both
     * flags.
     */
    private boolean pageFailed = false;
    private boolean dataLoaded = false;
    private Activity activity;
    private ApiService apiService=null;


    public VideoListFragment() {
    }

    /**
     * Keeps the category JSON in the arguments under "rawResponse" as well as in the field, so the
     * value is still there when the framework re-creates the fragment through the empty
     * constructor.
     */
    public VideoListFragment(String categoryJson, int source) {

        this.categoryJson = categoryJson;
        setArguments(new Bundle());
        getArguments().putString("rawResponse", categoryJson);


    }

    /**
     * Sends a GET for url on requestQueue, which onViewCreated creates, so this is only called
     * after that method. A non-empty body goes to VideoFetchTask; errors are shown to the user
     * only while no video is listed yet.
     */
    void loadVideos(String url)

    {
        try{

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response);
                    if (response != null && !response.isEmpty()) {
                        // Parsing runs on a background thread; the list, flags and loaders are
                        // updated in onPostExecute on the main thread.
                        new VideoFetchTask().execute(response);

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs for every failure, so a failed later page still hides its footer loader
                    // while the videos already shown stay visible.
                    hideLoading();
                    // A failed page request is asked again on the user's next scroll.
                    pageFailed = loadingMore;


                    // Once some videos are on screen, a failed page is not reported to the user.
                    if (videos.isEmpty()) {
                        // A failure whose cause is an IOException is treated as being offline.
                        if (error.getCause() instanceof IOException) {
                            showNoInternet();

                        }



                        else {


                            try {
                                // networkResponse is read only for non-IO failures. Any exception
                                // here falls into the reporting catch below; a failure without a
                                // response (a timeout) parses an empty body and gets the dialog.
                                String responseBody = error.networkResponse != null ? new String(error.networkResponse.data, "UTF-8") : "";

                                if (errorInfo != null) {
                                    parseErrorResponse(responseBody);

                                    if (errorInfo.getSecond() != null && !errorInfo.getSecond().isEmpty()) {

                                        // Example: a body of
                                        // {"error":{"code":403,"errors":[{"reason":"r"}]}} sets
                                        // second to "403" and first to "r", which takes this
                                        // branch.
                                        if (errorInfo.getSecond().trim().equalsIgnoreCase("403")) {


                                            showErrorDialog("Error occured, Please Try Again!");


                                            // The dialog's Retry sends the current requestUrl,
                                            // which carries a new key only if the key report has
                                            // answered before the user taps Retry.
                                            refreshApiKey(errorInfo.getFirst());
                                        } else {

                                            showErrorDialog("our system is under maintenance");

                                        }


                                    } else {

                                        showErrorDialog("our system is under maintenance");


                                    }


                                } else {

                                    showErrorDialog("our system is under maintenance");


                                }

                            }
                            catch (Exception exp)
                            {


                                // Exceptions raised while handling the error are reported to the
                                // app's server instead of the user, who then sees the empty list
                                // with no dialog or panel.
                                AppUtils.sendRequest(activity, activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass), activity.getPackageName(), exp.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ", String.valueOf(1));

                            }
                        }
                    }
                }
            });
            requestQueue.add(request);

        }
        catch (Exception exp)
        {
            // Only exceptions while building or queueing the request land here; network errors
            // arrive through the error listener.
            AppUtils.sendRequest(activity, activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass), activity.getPackageName(), exp.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ", String.valueOf(1));

        }

    }

    /**
     * Undoes showLoading by dismissing the dialog and showing the ad area and the list again, and
     * also hides the paging loader.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }


        if (adContainer != null) {


            adContainer.setVisibility(View.VISIBLE);
        }
        if (videoListView != null) {


            videoListView.setVisibility(View.VISIBLE);
        }


        hideLoader();
    }

    /**
     * Hides only the footer loader used while a later page loads; the null checks let it run even
     * if the views have not been found yet.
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
     * Unlike hideLoader, it uses progressDialog, retryText and videoListView without null checks,
     * so onViewCreated must have run.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance()); // Makes the link clickable
        videoListView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While still offline a tap does nothing; once connected, the last requestUrl is
                // sent again.
                if (NetworkUtils.isConnected(activity)) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);
                }
            }
        });
    }

    /**
     * Counterpart of hideLoading; the dialog is not cancelable, so it stays until a response, an
     * error or the no-internet path dismisses it.
     */
    public void showLoading() {

        progressDialog.show();
        adContainer.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
    }

    /**
     * Shown while a later page loads, in place of the full-screen dialog used for the first page.
     */
    void showLoaderProgress() {

        if (progressBar != null) {

            progressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {

            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Assumes the host is an AppCompatActivity with a support action bar; onViewCreated
        // colours it and sets its title.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // A fragment the framework re-creates has only its arguments.
        categoryJson = getArguments().getString("rawResponse");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header, adapter and listeners are set up in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_youtube_videos, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position == 0) return;
        // The first row is the list header
        position = position - 1;

        Bundle bundle1 = new Bundle();
        // position now indexes videos directly: tapping the third row (position 2) opens
        // videos.get(1).
        bundle1.putString("video_name", videos.get(position).getTitle().trim());

        bundle1.putString("video_id", videos.get(position).getVideoId());


        // The event name is the raw video title, while the bundle carries the trimmed title and
        // the id.
        analytics.logEvent(videos.get(position).getTitle(), bundle1);
        ActivityLauncher launcher = new ActivityLauncher(getActivity());


        try {
            Intent intent = null;
            // Opens either the full-page player with the bare id, or a web view with the watch URL
            // whose {VideoID} placeholder is replaced by the id.
            if (ApiUrls.useFullPagePlayer) {
                intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);

                intent.putExtra("videoId", videos.get(position).getVideoId());

            } else {

                intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                intent.putExtra("url", ApiUrls.youtubeWatchUrl.replace("{VideoID}", videos.get(position).getVideoId()));

            }


            launcher.startActivityWithAd(intent);
        }

        catch (Exception exp)
        {
            AppUtils.sendRequest(activity, activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass), activity.getPackageName(), exp.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ", videos.get(position).getVideoId());

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                // The toolbar's up arrow acts as a back press.
                getActivity().onBackPressed();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "Video Listing", "ACtivity");
        // videos is created in onViewCreated, which has already run by this point; the redraw
        // refreshes rows when the user comes back to the list.
        if (videos.size() > 0) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        // With a data limit the category shows only its first page, of getDataLimit() videos.
        if (category.getDataLimitActive()) return;
        if (loadingMore) return;

        if (prevPageToken != null) {

            // LOAD_MORE_MARGIN acts as a margin from the end. With 50 videos plus the header (51
            // rows), loading starts once the first visible row reaches 43.
            if (firstVisibleItem < (totalItemCount - LOAD_MORE_MARGIN)) {
                // Not yet reached the end
                return;
            }

            requestUrl = ApiUrls.youtubeSearchUrl.replace("{query}", searchQuery)
                    .replace("{Key}", ApiUrls.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
            loadingMore = true;
            showLoaderProgress();
            loadVideos(requestUrl);
        } else if (nextPageToken != null && !nextPageToken.equals("")) {
            if (firstVisibleItem < (totalItemCount - LOAD_MORE_MARGIN)) {
                // Not yet reached the end
                return;
            }
            // Playlists page through the same endpoint as their first request, while keyword
            // categories switch to the search URL with the same keyword; either way the page token
            // is appended.
            if (searchType.equalsIgnoreCase("playlist")) {

                requestUrl = ApiUrls.youtubePlaylistUrl.replace("{playlistId}", playlistId)
                        .replace("{Key}", ApiUrls.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
            } else {


                requestUrl = ApiUrls.youtubeSearchUrl.replace("{query}", searchQuery)
                        .replace("{Key}", ApiUrls.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
            }
            // Set before the request goes out, so scroll callbacks that arrive in the meantime
            // return early.
            loadingMore = true;
            showLoaderProgress();
            loadVideos(requestUrl);
        }


    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Clearing loadingMore lets the next onScroll ask for the same page again, since
        // nextPageToken is unchanged after a failure.
        if (pageFailed) {
            pageFailed = false;
            loadingMore = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view gets its own request queue in onViewCreated; this one and its requests end here.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        analytics = FirebaseAnalytics.getInstance(activity);
        // The theme comes from app preferences; Color.parseColor throws IllegalArgumentException
        // if the stored top-bar colour is not a valid colour string.
        themeInfo = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (themeInfo != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeInfo.getTopBarColor())));
        }

        actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        errorInfo = new StringPair();
        AppUtils.setStatusBarBlack(activity);

        // Built once per view; every show, dismiss and isShowing call in this class acts on this
        // instance.
        progressDialog = new ProgressDialog(activity);
        AppUtils.setStatusBarBlack(activity);

        // categoryJson is the JSON passed to the constructor. Everything else in the setup reads
        // from the parsed object, so this must run before the header and URL are built.
        category = new com.google.gson.Gson().fromJson(categoryJson, CategoryItem2.class);
        requestQueue = Volley.newRequestQueue(activity);
        progressDialog.setMessage("Data is Loading");
        // Not cancelable, so a back press cannot leave the loading state while the first page
        // loads.
        progressDialog.setCancelable(false);


        // Inflated with no parent and added with addHeaderView before setAdapter, so it becomes
        // row 0, which onItemClick skips and totalItemCount in onScroll counts.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        headerTitleView = headerView.findViewById(R.id.video_listing_title);
        headerDescriptionView = headerView.findViewById(R.id.video_listing_description);
        headerTitleView.setTypeface(FontUtils.getLight(activity));
        headerDescriptionView.setTypeface(FontUtils.getRegular(activity));
        adContainer = view.findViewById(R.id.native_video_list_ad);
        videoListView = view.findViewById(R.id.videosLV);
        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);


        videoListView.addHeaderView(headerView);
        loaderLayout = view.findViewById(R.id.video_loader);
        progressBar = view.findViewById(R.id.video_loader_progress_bar);
        // Used only by refreshApiKey to report an exhausted key.
        apiService = ServiceLocator.getClient(activity).create(ApiService.class);
        // The first page loads behind the full-screen dialog, which hideLoading or an error path
        // closes.
        showLoading();
        AdSenseAccess adSenseAccess = AppUtils.getObject(activity, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        headerTitleView.setText(category.getName());
        if (category.getShortDesc() != null && !category.getShortDesc().isEmpty()) {
            headerDescriptionView.setVisibility(View.VISIBLE);

            headerDescriptionView.setText(category.getShortDesc());
        } else {
            headerDescriptionView.setVisibility(View.GONE);

        }
        // Example: a limit of 10 makes maxResults "10", and onScroll then never asks for a second
        // page.
        if (category.getDataLimitActive()) {

            maxResults = String.valueOf(category.getDataLimit());
        }
        if (category.isPlayList()) {
            playlistId = category.getPlayListCode();

            requestUrl = ApiUrls.youtubePlaylistUrl.replace("{playlistId}", playlistId)
                    .replace("{Key}", ApiUrls.apiKey).replace("{maxResults}", maxResults);
            searchType = "playlist";
        } else {
            searchType = "search";

            // Spaces become "+" so the keyword fits in a URL; "top goals" is sent as "top+goals".
            searchQuery = category.getKeyword().replaceAll(" ", "+");

            // The first non-playlist request fills {ids}, while later pages use the search URL
            // with {query}. That is why parseVideos reads "id" in both forms when searchType is
            // "search".
            requestUrl = ApiUrls.youtubeVideosUrl.replace("{ids}", searchQuery)
                    .replace("{Key}", ApiUrls.apiKey).replace("{maxResults}", maxResults);

        }

        // VideoFetchTask appends to this same list and then notifies the adapter, so the field
        // must not be replaced by a new list.
        videos = new ArrayList<>();
        videoAdapter = new VideoAdapter(activity, videos, category.getShortDesc(), category.getName());
        videoListView.setAdapter(videoAdapter);
        videoListView.setOnItemClickListener(this);
        videoListView.setOnScrollListener(this);
        // When offline nothing is requested, and the no-internet panel's retry button starts the
        // first load.
        if (NetworkUtils.isConnected(activity)) {
            loadVideos(requestUrl);
        } else {
            showNoInternet();
        }
    }

    /**
     * Reports the failing key and reason to the app's server along with the stored registration
     * key and country code; the call is asynchronous and a failed call is ignored.
     */
    void refreshApiKey(String errorReason) {
        apiService.reportApiLimitExceeded(activity.getResources().getString(R.string.app_uname),

                activity.getResources().getString(R.string.app_pass),

                ApiUrls.apiKey,

                errorReason,

                AppUtils.getString(activity, activity.getPackageName(), AppConfig.registrationKeyPrefKey),

                AppUtils.getString(activity, activity.getPackageName(), AppConfig.countryCodeKey)).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                        // A refused report (no body) leaves the key as it is.
                        if (response.body() == null) return;
                        // Swap the exhausted key for the one the server returned
                        requestUrl = requestUrl.replace(ApiUrls.apiKey, response.body());
                        // Runs after the replace on requestUrl, which has to find the old key in
                        // the URL; from here on the static key goes into every later page URL.
                        ApiUrls.apiKey = response.body();

                    }


                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {


                    }
                });


    }

    /**
     * Dismisses the loading dialog first so only this dialog is on screen; it can be closed only
     * through its two buttons.
     */
    public void showErrorDialog(String errorMessage) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(errorMessage);
        builder.setCancelable(false); // Prevent dismiss on outside touch or back press

        // Add Retry button
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showLoading();
                loadVideos(requestUrl);
            }
        });

        // Add Cancel button
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel pops the parent fragment manager's back stack instead of retrying.
                getParentFragmentManager().popBackStack();

            }
        });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Expects a body shaped like {"error":{"code":403,"errors":[{"reason":"r"}]}}, storing the
     * code as text in second and the first reason in first.
     */
    void parseErrorResponse(String jsonResponse) {
        try {
            JSONObject response = new JSONObject(jsonResponse);


            // The code is stored before the reason is read, so a body with a code but no errors
            // array still records the code.
            errorInfo.setSecond(String.valueOf(response.getJSONObject("error").getInt("code")));
            errorInfo.setFirst(response.getJSONObject("error").getJSONArray("errors")
                    .getJSONObject(0).getString("reason"));


        } catch (JSONException e) {
            // A parse failure leaves errorInfo holding whatever it held before.
            e.printStackTrace();
        }
    }

    /**
     * Number of rows from the end of the list, header included, at which onScroll starts the next
     * page.
     */
    private static final int LOAD_MORE_MARGIN = 8;

    /**
     * Turns one response body into a page of videos off the main thread and applies it to the list
     * on the main thread.
     */
    class VideoFetchTask extends AsyncTask<String, Void, ArrayList<ContentGroup>> {
        @Override
        protected ArrayList<ContentGroup> doInBackground(String... strings) {
            return parseVideos(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ContentGroup> contentGroups) {
            // parseVideos always returns exactly one group, so get(0) is the page just parsed; its
            // name is the next page token, or "" on the last page.
            nextPageToken = contentGroups.get(0).getName();
            videos.addAll(contentGroups.get(0).getItems());
            // Clearing this flag lets onScroll issue the next page request. It is cleared after a
            // successful response, or after a failed one on the user's next scroll.
            loadingMore = false;
            // Only the first page loads under the dialog; later pages need just the footer loader
            // hidden.
            if (progressDialog.isShowing()) {
                hideLoading();
            }
            hideLoader();
            onDataLoaded();
        }

        /**
         * dataLoaded is set by the first successful page and stays true, while the adapter refresh
         * runs for every page.
         */
        private void onDataLoaded() {
            if (!dataLoaded) {
                dataLoaded = true;
            }
            videoAdapter.notifyDataSetChanged();
        }

        /**
         * Packs the page into one ContentGroup: its name holds nextPageToken, its description
         * pageInfo.totalResults and its items the parsed videos.
         */
        private ArrayList<ContentGroup> parseVideos(String jsonResponse) {
            Log.d("TAG", jsonResponse);
            ArrayList<ContentGroup> contentGroups = new ArrayList<>();
            ContentGroup contentGroup = new ContentGroup();
            ArrayList<VideoItem> parsedVideos = new ArrayList<>();
            try {
                JSONObject response = new JSONObject(jsonResponse);
                contentGroup.setName(response.optString("nextPageToken").toString());
                // getJSONObject throws when pageInfo is missing, so such a response yields a group
                // with only its token and no videos.
                contentGroup.setDescription(response.getJSONObject("pageInfo").optString("totalResults").toString());

                JSONArray videosArray = response.optJSONArray("items");


                for (int i = 0; i < videosArray.length(); i++) {
                    JSONObject videoObj = videosArray.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    JSONObject snippetObj = videoObj.getJSONObject("snippet");
                    video.setTitle(snippetObj.optString("title").toString());
                    video.setDescription(snippetObj.optString("description").toString());
                    video.setPlayable(true);
                    // Keyword results carry the id under "id": as text from the videos endpoint,
                    // as id.videoId from the search one. Playlist items carry it
                    // under snippet.resourceId.videoId, so searchType must match the request that
                    // produced this response.
                    video.setVideoId(searchType.equalsIgnoreCase("search") ? (videoObj.optJSONObject("id") != null ? videoObj.getJSONObject("id").optString("videoId") : videoObj.optString("id")) :
                            snippetObj.getJSONObject("resourceId").optString("videoId").toString());
                    // Items with no id are dropped, so a page can add fewer rows than maxResults.
                    if (!video.getVideoId().isEmpty()) {
                        video.setViewType(101);
                        parsedVideos.add(video);
                    }
                    Log.d("Loop", String.valueOf(i) + " " + video.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", jsonResponse);
            }
            Log.d("Loop", "Firstly ");
            // The items are attached after the catch, so a parse error part way through keeps the
            // videos read before it.
            contentGroup.setItems(parsedVideos);
            Log.d("Loop", "Videos  " + String.valueOf(contentGroup.getItems().size()));
            contentGroups.add(contentGroup);
            Log.d("Loop", "Videos List  " + String.valueOf(contentGroups.size()));
            return contentGroups;
        }
    }


}
