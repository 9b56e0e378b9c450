/*
 * Plays one YouTube video, received as a VideoItem parcel under "videoId", in a
 * YouTubePlayerFragment, with share and review buttons. onCreate wires the views, then initializes
 * the player when online or shows a retry panel that re-initializes once a connection exists.
 * onInitializationSuccess keeps the player, registers for fullscreen changes and loads the video
 * unless the player was restored. onFullscreen tracks the fullscreen state, which onBackPressed
 * consumes. A recoverable initialization error opens a dialog with request code 1, and
 * onActivityResult initializes again on that code.
 */
package com.lanvolin.sportslive.allactivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.database.DatabaseInitializer;
import app.network.ApiService;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import java.util.ArrayList;

public class VideoDetailScreenActivity extends AppCompatActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {


    /**
     * Sensor-driven portrait on API 9 (Gingerbread) and above, fixed portrait below; checking the
     * fullscreen toggle applies this value.
     */
    private static final int fullscreenOrientation =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    FrameLayout videoContainer;
    RelativeLayout shareButton, reviewButton, likeButton;

    private YouTubePlayer youTubePlayer;

    private Intent intent;
    private FirebaseAnalytics analytics;

    private VideoItem video = null;
    Typeface lightFont;
    private TextView shareText, likeText, reviewText;
    private LinearLayout noInternetLayout, mainLayout;
    private Button retryButton;
    private TextView retryText;
    private YouTubePlayerFragment playerFragment;
    private ApiService apiService;
    private ThemeConfig theme;
    private RequestQueue requestQueue;


    /**
     * Hides the whole retry panel and shows the main layout; no progress indicator is involved.
     */
    void showLoading() {
        noInternetLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

    }

    void showRetry() {
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

    }


    protected YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);

    }


    /**
     * The retry button acts only when connected, and re-initializing the fragment starts the
     * player callbacks again.
     */
    void showNetworkError() {
        showRetry();
        mainLayout.setVisibility(View.GONE);
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    playerFragment.initialize(ApiUrls.apiKey,
                            VideoDetailScreenActivity.this);
                    showLoading();
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the error dialog opened in onInitializationFailure.
        if (requestCode == 1) {
            getPlayerView().initialize(ApiUrls.apiKey, this);
        }
    }

    /**
     * Set only through onFullscreen, which the player registers after a successful initialization,
     * so youTubePlayer is non-null whenever this is true.
     */
    private boolean isFullscreen = false;

    @Override
    public void onBackPressed() {
        // In fullscreen, back leaves fullscreen instead of closing the activity.
        if (isFullscreen) {
            youTubePlayer.setFullscreen(false);
            isFullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Orientation and the CUSTOM_LAYOUT fullscreen control flag follow the checked state.
        int flags = youTubePlayer.getFullscreenControlFlags();
        if (isChecked) {
            setRequestedOrientation(fullscreenOrientation);
            // The CUSTOM_LAYOUT bit is set here and cleared in the else branch, leaving the other
            // control flags unchanged.
            flags |= YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            flags &= ~YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        }
        youTubePlayer.setFullscreenControlFlags(flags);
    }

    @Override
    public void onClick(View v) {

        // The like button is also registered with this listener but has no case, so it falls
        // through to default.
        switch (v.getId()) {

            case R.id.video_detail_share_btn:
                // The app name, two spaces, then the store page link built from this package name.
                String shareText = getApplicationContext().getResources().getString(R.string.app_name) +
                        "  https://play.google.com/store/apps/details?id=" + getPackageName();

                AppUtils.shareText(shareText, VideoDetailScreenActivity.this);
                break;

            case R.id.video_detail_review_btn:
                AppUtils.openAppStore(VideoDetailScreenActivity.this);

                break;

            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_screen);
        getSupportActionBar().hide();


        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);

        lightFont = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Light.ttf");
        Typeface regualrFont = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Regular.ttf");

        theme  = AppUtils.getObject(getApplicationContext(),
                AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if(theme != null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        final ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
        requestQueue = Volley.newRequestQueue(this);

        playerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtubeplayerfragment);


        intent = getIntent();

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbarVideoDetails);
        videoContainer = (FrameLayout) findViewById(R.id.videofragment);

        // Its id is the video loaded by the player; the intent must carry this parcel, as it is
        // used without a null check.
        video = intent.getParcelableExtra("videoId");


        shareButton = (RelativeLayout) findViewById(R.id.video_detail_share_btn);
        reviewButton = (RelativeLayout) findViewById(R.id.video_detail_review_btn);
        likeButton = (RelativeLayout) findViewById(R.id.video_detail_like_btn);

        shareText = (TextView) findViewById(R.id.share_btn_text);
        reviewText = (TextView) findViewById(R.id.review_btn_text);
        likeText = (TextView) findViewById(R.id.like_btn_text);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.video_detail_bottom_linear_layout);


        noInternetLayout = (LinearLayout) findViewById(R.id.vds_no_internet_layout);
        retryButton = (Button) findViewById(R.id.vds_retry_button);
        retryText = (TextView) findViewById(R.id.vds_retry_text);
        mainLayout = (LinearLayout) findViewById(R.id.main_vds_layout);

        shareText.setTypeface(lightFont);
        reviewText.setTypeface(lightFont);
        likeText.setTypeface(lightFont);


        String url = ApiUrls.youtubeApiBase +
                "search?part=snippet&type=video&relatedToVideoId=" + video.getId() + "&maxResults=50&safeSearch=strict&key=" + ApiUrls.apiKey;

        reviewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        this.apiService = ServiceLocator
                .getClient(getApplicationContext()).create(ApiService.class);


        DatabaseInitializer databaseInitializer = new DatabaseInitializer(this);


        AdSenseAccess adSenseAccess =
                AppUtils.getObject(getApplicationContext(),
                        AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);


        // Connectivity is checked only here; when offline, the player is not initialized until the
        // retry button is used.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            playerFragment.initialize(ApiUrls.apiKey, this);
        } else {
            showNetworkError();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The Volley queue is stopped before the superclass tears the activity down.
        requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public void onFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's dialog with request code 1, handled in
        // onActivityResult; any other error shows a toast naming the result.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage =
                    String.format("There was an error initializing the YouTubePlayer (%1$s)",
                            errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        this.youTubePlayer = player;
        player.setOnFullscreenListener(this);

        // When the player restores its previous state, loading the video again would restart
        // playback, so it loads only on a fresh start.
        if (!wasRestored) {

            player.loadVideo(video.getId());
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to Firebase Analytics on every resume, not only on first
        // creation.
        analytics.setCurrentScreen(this,
                "Video Detail Screen", "Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


}
