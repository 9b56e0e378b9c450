/*
 * Full-screen YouTube playback screen for the video id passed in the launching intent. onCreate
 * hides the title and system bars, builds the API client and starts player initialization with the
 * shared key. On success, the player is stored, switched to fullscreen with a custom layout and
 * given this activity as its fullscreen and playback listener, and it loads the video unless it
 * was restored. If initialize throws, an error dialog ends the screen and the failure is reported
 * to the server, whose reply may replace ApiUrls.apiKey. An initialization failure shows either
 * the recoverable-error dialog with request code 1, which the base class handles, or a toast.
 */
package com.lanvolin.sportslive.allactivities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.config.AppConfig;
import app.network.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouTubeFullPagePlayerActivity extends PlayerHostActivity implements YouTubePlayer.OnInitializedListener,
 View.OnClickListener,
  CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlaybackEventListener {

    /**
     * Orientation requested when the always-fullscreen-in-landscape option is checked; the
     * sensor-portrait constant exists only from Gingerbread on, so older releases get fixed
     * portrait.
     */
    private static final int fullscreenOrientation ;
    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            fullscreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            fullscreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }
    /**
     * Assigned only in onInitializationSuccess; onCreate and onDestroy check it for null because
     * initialization may not have finished or may have failed.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Updated only through onFullscreen; it starts false, so the first
     * setFullscreen(!isFullscreen) call requests fullscreen.
     */
    private boolean isFullscreen;
    private YouTubePlayerView playerView;
    private ApiService apiService = null;
    /**
     * Read from the "videoId" intent extra in onCreate and loaded only on a fresh, not restored,
     * initialization.
     */
    private String videoId = null;

    private void showInitErrorDialog(){


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Youtube Player Error");
        builder.setMessage("Error occured in initializing YouTube Player, Please Try Again!");
        // With cancelling disabled, the Cancel button is the only way out, and it closes the
        // activity as well as the dialog.
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();

    }

    private void fitPlayerToScreen(){

        // The cast assumes the view's parent is a RelativeLayout; the existing params object is
        // changed in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();

        // Maximized
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        // The base class re-initializes this same view after the recovery dialog, so it has to be
        // assigned in onCreate before any such result can arrive.
        return playerView;
    }


    /**
     * Sends the current key and a reason to the server, and replaces the shared ApiUrls.apiKey
     * with the returned body when there is one. Failures are ignored.
     */
    void reportError(String reason){

        // The credentials come from string resources, and the registration key and country code
        // come from app preferences read with the package name.
        Call<String> call = apiService.reportApiLimitExceeded(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), ApiUrls.apiKey,reason,
                AppUtils.getString(this,getPackageName(), AppConfig.registrationKeyPrefKey),
                AppUtils.getString(this,getPackageName(), AppConfig.countryCodeKey));

        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable tr) {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                final String data = response.body();
                // A null body leaves the current key unchanged; a non-null body replaces it for
                // every later initialize call, including the base-class retry.
                if (data == null) {
                    return;
                }
                ApiUrls.apiKey= data;
            }
        });

    }

    @Override
    public void onBuffering(boolean arg0) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the always-fullscreen-in-landscape bit is toggled, so other flags, such as the
        // custom-layout flag added on initialization, are kept.
        int controlFlags = youTubePlayer.getFullscreenControlFlags();
        if (isChecked) {
            // If you use the FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE, you
            // should set the requestedOrientation in onFullscreen for your activity
            // to handle the orientation changes properly
            setRequestedOrientation(fullscreenOrientation);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        youTubePlayer.setFullscreenControlFlags(controlFlags);
    }

    @Override
    public void onClick(View v) {
        // Requests the opposite of the last reported state; isFullscreen changes later, when the
        // player calls onFullscreen, not here.
        youTubePlayer.setFullscreen(!isFullscreen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When this runs, the activity has not been recreated for the change, so the player is
        // resized here to fill the new bounds.
        fitPlayerToScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws; the fullscreen
        // window flag hides the status bar from the start.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.you_tube_full_page_player);


        // The client must exist before initialize, because the catch path below calls reportError,
        // which uses it.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        videoId  = getIntent().getStringExtra("videoId");

        playerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerview);

        try{

            // Initialization completes asynchronously in onInitializationSuccess or
            // onInitializationFailure, so youTubePlayer is normally still null at the check below.
            playerView.initialize(ApiUrls.apiKey, this);

        }catch (Exception ex){

            showInitErrorDialog();
            reportError(ex.getLocalizedMessage());
            Log.e("Youtube", "" + ex.getMessage());
        }


        fitPlayerToScreen();

        if(youTubePlayer!=null){

            youTubePlayer.setFullscreen(!isFullscreen);
        }

    }

    @Override
    public void onDestroy() {

        // The player is released only if initialization succeeded; super.onDestroy runs after the
        // release.
        if(youTubePlayer!=null)
        youTubePlayer.release();
        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // The player calls this on every fullscreen change, including the one requested in
        // onInitializationSuccess, and the layout is refitted each time.
        isFullscreen = fullscreen;

        fitPlayerToScreen();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {

        String errorMessage = String.format("YouTube Error (%1$s)",
                errorReason.toString());

        // A recoverable error shows the library's dialog, whose result comes back to
        // onActivityResult with request code 1 and retries initialization; any other error only
        // shows a toast.
        if(errorReason.isUserRecoverableError()){
            errorReason.getErrorDialog(this, 1).show();

        }else {

            Toast.makeText(this, "Please Try Again Later", Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {


        this.youTubePlayer = player;

        // isFullscreen is still false on a first start, so this requests fullscreen;
        // FULLSCREEN_FLAG_CUSTOM_LAYOUT leaves the layout in fullscreen to the activity, which
        // fitPlayerToScreen handles.
        youTubePlayer.setFullscreen(!isFullscreen);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.setPlaybackEventListener(this);
        // A restored player resumes its previous video, so loading it again would restart
        // playback.
        if (!wasRestored) {

            player.loadVideo(videoId);
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onSeekTo(int arg0) {
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on every focus gain because the system can bring the bars back;
        // IMMERSIVE_STICKY makes bars that are swiped in hide again on their own.
        if (hasFocus) {
            //This code hide the top status and other bars
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
