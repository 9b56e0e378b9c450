/*
 * In-app browser for the URL passed in the "url" intent extra. onCreate hides the action bar,
 * prepares a non-cancelable loading dialog, and loads the page with JavaScript and zoom enabled.
 * It also installs a client that shows the dialog when each page starts loading and dismisses it
 * when the page finishes. Back moves through the WebView history first and leaves the screen only
 * when there is no history left.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AppUtils;

public class YouTubePlayerWebviewActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;
    private ThemeConfig theme;
    private WebView webView;

    //When back is pressed:
    @Override
    public void onBackPressed() {

        if (webView.canGoBack())
            webView.goBack();
        else{

            // A load may still be in progress when the screen closes, so the dialog is dismissed
            // first rather than left attached to a finishing activity.
            if(loadingDialog.isShowing())
                loadingDialog.dismiss();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.browser);

        final String urlrecieved = getIntent().getStringExtra("url");

        loadingDialog = new ProgressDialog(YouTubePlayerWebviewActivity.this);

        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);

        getSupportActionBar().hide();


        AppUtils.setStatusBarBlack(YouTubePlayerWebviewActivity.this);

        theme = AppUtils.getObject(getApplicationContext(),AppConfig.prefsFileName,"theme",ThemeConfig.class);
        // The action bar was hidden above, so the colour and title set here only show if it is
        // displayed again; a colour string that parseColor cannot read throws.
        if(theme !=null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor(theme.getTopBarColor())));

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        webView = (WebView) findViewById(R.id.browser_webView);
        webView.loadUrl(urlrecieved);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript

        // Without this client, link taps would leave the app for an external browser; the client
        // also drives the loading dialog.
        webView.setWebViewClient(new BrowserWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); // Enables using a wide viewport
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // Hides zoom controls
        settings.setLoadWithOverviewMode(true); // zooming out
    }

    // Shows the loading dialog while pages load and keeps navigation inside the WebView.
    private class BrowserWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissed, not hidden, so no window is left when the screen closes; the next
            // onPageStarted shows it again.
            loadingDialog.dismiss();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


            loadingDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

             // Every link loads in this same WebView, and returning true tells WebView that the
             // navigation was handled here.
             view.loadUrl(url);

            return true;

        }
    }
}
