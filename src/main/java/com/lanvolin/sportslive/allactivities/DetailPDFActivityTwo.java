/*
 * Shows a PDF named by the "sourceName" intent extra inside a WebView, reached through the app's
 * main URL plus the configured PDF path. onCreate builds the viewer URL, shows a progress dialog
 * and keeps the WebView hidden. When the device is online it loads the page at once; when offline
 * it shows a layout whose Retry button repeats the same load. PdfWebViewClient uses the activity's
 * webView and progressDialog fields to reveal the page and close the dialog when a page finishes,
 * so the dialog must exist before any load starts. A banner ad is added to the bottom layout only
 * when the stored ad settings allow it.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;

public class DetailPDFActivityTwo extends AppCompatActivity {


    /**
     * Shared with PdfWebViewClient, which makes it visible once a page has finished loading.
     */
    WebView webView;
    /**
     * Created in onCreate before any load, shown again by Retry and dismissed by
     * PdfWebViewClient.onPageFinished.
     */
    ProgressDialog progressDialog;
    /**
     * Ad settings read from preferences; when nothing is stored this is null and no banner is
     * added.
     */
    private AdSenseAccess adsConfig;
    private ThemeConfig themeConfig;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_pdftwo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(R.id.pdfWebView);
        bottomLayout = (LinearLayout) findViewById(R.id.pdf_detail_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_detail_no_internet_layout);
        retryText = (TextView) findViewById(R.id.pdf_detail_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_detail_retry_button);

        AppUtils.setStatusBarBlack(this);
        // Null when no theme is stored, which leaves the default action bar colour; a stored top
        // bar colour must be a string Color.parseColor accepts, or it throws.
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        String basePdfUrl = getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.pdfPath;
        final String fileName = getIntent().getStringExtra("sourceName");
        // The file name is encoded on its own, so a name such as "a b.pdf" becomes "a%20b.pdf" and
        // reserved characters cannot break the path. The second encoding below turns that '%' into
        // "%25", giving "a%2520b.pdf" in the query value, which decodes once back to the file URL.
        final String fileUrl = basePdfUrl+Uri.encode(fileName);
        // The file is shown through the Google Docs viewer rather than loaded directly, because
        // WebView does not render PDFs itself; fileUrl is encoded as the query value, keeping ':' and '/'.
        final String finalUrl = "https://docs.google.com/viewer?url=" + Uri.encode(fileUrl, ":/");
        // Show a loading dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("PDF is Loading..");
        progressDialog.show();
        // Hide WebView until your page is completely loaded.
        webView.setVisibility(View.GONE);

        adsConfig = AppUtils.getObject(getApplicationContext(), AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        // Connectivity is checked only here; if the device goes online later, nothing loads until
        // Retry is pressed.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            // Only banner type 1 adds an AdMob banner; any other type, disabled settings or
            // missing settings leave the bottom layout empty.
            if (adsConfig != null && adsConfig.isEnabled()) {
                if (adsConfig.getBannerType() == 1) {
                    bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                }
            }

            // Mirrors the steps in the Retry handler below, so a change to one of them must be
            // made in both.
            webView.loadUrl(finalUrl);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PdfWebViewClient());
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            // Nothing loads while offline, so the dialog shown above is closed before the offline
            // layout appears.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
            // LinkMovementMethod makes the links inside the no-internet message respond to taps.
            retryText.setMovementMethod(LinkMovementMethod.getInstance());
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry reopens the dialog and hides the offline layout only once the network
                    // is back; while still offline, the layout with Retry stays.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        noInternetLayout.setVisibility(View.GONE);
                        if (adsConfig != null && adsConfig.isEnabled()) {
                            // Each successful retry adds another ad view to bottomLayout.
                            if (adsConfig.getBannerType() == 1) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                            }
                        }
                        webView.loadUrl(finalUrl);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new PdfWebViewClient());
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setDisplayZoomControls(false);
                        webView.getSettings().setLoadWithOverviewMode(true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the action bar SearchView to the searchable configuration declared for this
        // activity; the menu must hold menu_search with a SearchView as its action view.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to the one below it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps navigation inside the WebView and ends the loading state once a page is done.
     */
    private class PdfWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide the loading dialog and show the WebView
            webView.setVisibility(View.VISIBLE);
            // This runs for every page that finishes, including links followed through
            // shouldOverrideUrlLoading; dismissing a dialog that is already hidden has no effect.
            progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView rather than in another app, and returning true
            // tells WebView the navigation was handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
