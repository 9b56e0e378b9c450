/*
 * Plays one Dailymotion video full screen, taking its id from the "videoId" extra and loading it
 * into the SDK's PlayerWebView. A WebViewClient stops the player from following links and shows a
 * progress dialog from each page start until that page finishes. Pause and resume are passed on to
 * the player.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.lanvolin.sportslive.R;

public class DailyMotionPlayerPage extends AppCompatActivity {
    private PlayerWebView player;
    String videoId = null;
    private ProgressDialog loadingDialog;

    @Override
    public void onBackPressed() {
        // Dismisses the dialog before leaving, so no dialog outlives the screen.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are set before super.onCreate and
        // setContentView, because window features must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_player);
        getSupportActionBar().hide();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);

        player = (PlayerWebView) findViewById(R.id.daily_motion_video_player);
        videoId = getIntent().getStringExtra("videoId");
        player.load(videoId);

        player.setWebViewClient(new PlayerWebViewClient());

    }

    @Override
    protected void onPause() {
        // The player is paused and resumed with the activity, only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            player.onResume();
        }
        super.onResume();
    }

    private class PlayerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the WebView on the player page; links are never
            // followed.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissed, not hidden, so no window is left when the screen closes; the next page
            // start shows it again.
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingDialog.show();
        }
    }
}
