/*
 * Loads one web link in a WebView, shows a progress dialog while pages load, and switches to a
 * no-internet panel with a retry button when the device is offline. onViewCreated first copies ad
 * and API keys from preferences into static AppConfig and ApiUrls fields, builds the dialog, and
 * colours the action bar from the stored theme; setUpWebView then loads currentUrl and installs
 * BrowserClient. BrowserClient's page callbacks show and dismiss the dialog, show or hide the
 * action bar, and pass video or movie links to the ActivityLauncher by setting its fields. The
 * static webView and progressDialog are assigned in onViewCreated, so onPause and onResume rely on
 * it having run first.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import app.config.AppConfig;

public class GeneralBrowserFragment extends Fragment {

    /**
     * currentUrl is assigned from initialUrl in onViewCreated and otherwise only has its spaces
     * encoded in onPageStarted, so it keeps naming the starting link that each new page is
     * compared against.
     */
    private String currentUrl = "", initialUrl;
    private ActivityLauncher linkHandler;
    private Activity activity;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView retryText;
    private ActionBar actionBar;
    /**
     * Static, so the last created instance overwrites these; onDestroyView clears them when they
     * are its own. onPageStarted and onPageFinished reach the dialog through this field.
     */
    public static ProgressDialog progressDialog;
    public static WebView webView;
    private FirebaseAnalytics analytics;
    private ThemeConfig theme;
    private AdSenseAccess adsConfig;
    /**
     * Read from the activity intent's "source" extra. The value 100 skips the ad check for one
     * page start, after which it is reset to -1.
     */
    private int source = -1;


    public GeneralBrowserFragment() {
    }

    /**
     * Storing the link in the arguments bundle under "linkUrl" lets onCreate read it back even
     * when the framework re-creates the fragment through the empty constructor.
     */
    public GeneralBrowserFragment(String linkUrl) {
        initialUrl = linkUrl;
        setArguments(new Bundle());
        getArguments().putString("linkUrl", linkUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CookieManager is a process-wide singleton, so this turns cookies on for every WebView in
        // the app, before any page of this one loads.
        CookieManager.getInstance().setAcceptCookie(true);
        activity = getActivity();
        activity.getPackageName();
        // A fragment the framework re-creates has only its arguments.
        initialUrl = getArguments().getString("linkUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_browser, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // analytics is set in onViewCreated, which runs before the first onResume.
        analytics.setCurrentScreen(activity, "General Browser Activity", "General Browser Result");
    }

    @Override
    public void onDestroyView() {
        if (webView == getView().findViewById(R.id.browser_webView_link)) {
            progressDialog.dismiss();
            progressDialog = null;
            // The dialog is dismissed before the WebView is destroyed; setting both statics to
            // null makes onPageStarted skip its show() and lets the next instance's check fail
            // against a stale view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(activity);

        // This runs again whenever the view is re-created, so a returning user reloads the
        // starting link, not the last page visited.
        currentUrl = initialUrl;

        source = activity.getIntent().getIntExtra("source", -1);

        //Getting Adsense Info
        adsConfig = AppUtils.getObject(activity, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        // Until the home page has stored the ad settings, no mediation type is known.
        if (adsConfig == null) adsConfig = new AdSenseAccess();

        //Link handler
        linkHandler = new ActivityLauncher(activity);


        // Ad and API keys are read from preferences only while admobAppId is still unset. The
        // mediation type chooses which preference keys fill which AppConfig fields: 1, 2, 4 or 5;
        // any other type fills none.
        if (AppConfig.admobAppId == null || AppConfig.admobAppId.isEmpty()) {
            if (adsConfig.getMediationType() == 1) {

                //store admob keys
                AppConfig.admobAppId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.admobAppIdKey);

                AppConfig.bannerAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.bannerAdIdKey);

                AppConfig.interstitialAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.interstitialAdIdKey);

                AppConfig.nativeAdUnitId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.nativeAdUnitIdKey);

                AppConfig.openAdId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.openAdIdKey);

            } else if (adsConfig.getMediationType() == 2) {

                AppConfig.startAppId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.startAppIdKey);

                AppConfig.startAppAccountId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.startAppAccountKey);

            } else if (adsConfig.getMediationType() == 4) {

                AppConfig.facebookBannerId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookBannerIdKey);

                AppConfig.facebookInterstitialId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookInterstitialIdKey);

                AppConfig.facebookNativeId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.facebookNativeIdKey);

                // Each ID is written to the error log, or the word "null" when the preference
                // lookup returned null.
                if (AppConfig.facebookBannerId != null) {
                    Log.e("AudienceNetworkBannerID", "" + AppConfig.facebookBannerId);
                } else
                    Log.e("AudienceNetworkBannerID", "null");
                if (AppConfig.facebookInterstitialId != null) {
                    Log.e("AudienceNetworkFullID", "" + AppConfig.facebookInterstitialId);
                } else
                    Log.e("AudienceNetworkFullID", "null");

            } else if (adsConfig.getMediationType() == 5) {

                AppConfig.unityProjectId = AppUtils.getString(activity, AppConfig.adsensePrefsName, AppConfig.unityProjectIdKey);
            }

            //getting youtube api key
            ApiUrls.apiKey = AppUtils.getString(activity,
                    AppConfig.prefsFileName, "KEY_Youtube_API_KEY");
        }

        // A new dialog replaces the static one each time a view is created. Being cancelable, the
        // user can close it with back while a slow page loads.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        AppUtils.setStatusBarBlack(activity);

        //ActionBar
        theme = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);

        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for a value it cannot parse.
        if (theme != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        //views initialisation
        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);

        // From here on, the static webView refers to this view's WebView; onDestroyView compares
        // against the same view id.
        webView = view.findViewById(R.id.browser_webView_link);


        //settings up and show webview
        setUpWebView();
    }


    /**
     * Dismisses the dialog, hides the WebView and shows the retry panel. Each call installs a
     * fresh click listener. A click while still offline does nothing and leaves the panel up; once
     * online, it shows the dialog, hides the panel and repeats the whole setUpWebView sequence.
     */
    void showNoInternet() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        }
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isConnected(activity)) {
                    progressDialog.show();
                    noInternetLayout.setVisibility(View.GONE);
                    setUpWebView();
                }
            }
        });
    }

    private void setUpWebView() {

        // The load is requested before the network check below, so an offline load can also reach
        // onReceivedError, which leads to the same panel.
        webView.loadUrl(currentUrl);
        //Setting WebViewClient
        webView.setWebViewClient(new BrowserClient());
        //Setting ChromeWebView Client for video
        webView.setWebChromeClient(new WebChromeClient());

        // Together with overview mode below, the wide viewport makes a page laid out for desktop
        // width fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        //enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //disable zoom
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAllowFileAccess(true);             //Allow file access within WebView
        webView.getSettings().setAllowContentAccess(true);          //Allow content provider access within WebView
        webView.getSettings().setAllowFileAccessFromFileURLs(false); //Keep scripts in file URLs from reading other file URLs
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false); //Keep scripts in file URLs from accessing content of any origin
        webView.getSettings().setDomStorageEnabled(true);           //Allow use of local storage
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //Set js, to automatically open WebView window
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); //Enable plugins in the WebView
        //Media playback requires a user gesture
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // setAcceptThirdPartyCookies exists only from API 21 (Lollipop); the version check keeps
        // older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true); //Set the use of third-party cookie in webView
        }

        // The "GeneralBrowser" event carrying the link is logged only when online; offline goes
        // straight to the retry panel.
        if (NetworkUtils.isConnected(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("View_Link", currentUrl);
            analytics.logEvent("GeneralBrowser", bundle);
        } else
            showNoInternet();
    }

    /**
     * WebViewClient is installed by setUpWebView, with a new instance on each call. Its callbacks
     * share the fragment's fields, linkHandler and the static dialog.
     */
    private class BrowserClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Pairs with the show() in onPageStarted. A page that redirects starts several times
            // but the dialog is a single window, so one finish closes it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Brings the WebView back after showNoInternet hid it, once a retried load starts.
            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            // Spaces in the field are encoded, so "a b" becomes "a%20b". From the next line on,
            // currentUrl inside this method is a local holding the WebView's reported URL; the
            // comparison further down reaches the field through GeneralBrowserFragment.this.
            currentUrl = currentUrl.replaceAll(" ", "%20");
            String currentUrl = view.getUrl();

            // The action bar is shown again on every page start; only video links without
            // "WebView=false" hide it again below.
            if (isActionBarShown() == false) {
                showActionBar();
            }

            // A URL containing "VideoID", linkHandler.movieUrlKey or linkHandler.videoUrlKey is a
            // media link. With "WebView=false" it is handed to linkHandler for playback outside
            // the page; otherwise it plays in the page with the action bar hidden. "VideoID" is
            // tested first, so a URL holding it and a movie key counts as a video. For example,
            // "...?VideoID=abc&WebView=false" stores the id that AppUtils.getVideoId extracts and
            // sets pendingPlayVideo.
            if (currentUrl.contains("VideoID") || currentUrl.contains(linkHandler.movieUrlKey) || currentUrl.contains(linkHandler.videoUrlKey)) {
                if (currentUrl.contains("WebView=false")) {

                    linkHandler.adsEnabled = false;
                    if (currentUrl.contains("VideoID")) {
                        linkHandler.videoId = AppUtils.getVideoId(currentUrl);
                        linkHandler.pendingPlayVideo = true;
                    } else if (currentUrl.contains(linkHandler.movieUrlKey)) {
                        // contains() matches the key anywhere in the URL, but getQueryParam only
                        // finds it as a query parameter name; a key that appears only in the path
                        // leaves videoUrl null.
                        linkHandler.videoUrl = getQueryParam(currentUrl, linkHandler.movieUrlKey);
                        linkHandler.pendingPlayMovie = true;
                    } else if (currentUrl.contains(linkHandler.videoUrlKey)) {
                        linkHandler.videoUrl = getQueryParam(currentUrl, linkHandler.videoUrlKey);
                        linkHandler.pendingPlayMovie = true;
                    }

                    // Going back leaves the intercepted page; the handover below still opens the
                    // player, and the back navigation finds nothing pending to launch again.
                    if (view.canGoBack()) {
                        view.goBack();
                    }

                } else {
                    hideActionBar();
                }
            }

            // The null check covers callbacks that arrive after onDestroyView has cleared the
            // static dialog.
            if (progressDialog != null) {
                progressDialog.show();
            }

            // The url argument decides whether an ad is shown. Source 100 skips the check once.
            // Otherwise any page whose url differs, ignoring case, from the starting link calls
            // showAdThenContinue, and reloading the starting link only clears suppressLaunch. For
            // example, with source -1, the first load of the starting link shows no ad, and
            // following a link to another page does.
            if (source == 100) {
                source = -1;
            } else if (!url.equalsIgnoreCase(GeneralBrowserFragment.this.currentUrl)) {
                linkHandler.showAdThenContinue();
            } else {
                if (linkHandler.suppressLaunch) {
                    linkHandler.suppressLaunch = false;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a host lookup failure whose description is exactly
            // "net::ERR_INTERNET_DISCONNECTED" switches to the retry panel; any other error,
            // including failures of sub-resources, leaves the page as it is.
            int errorCode = error.getErrorCode();
            String message = error.getDescription().toString();

            //actual error, when internet not working
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && message.equals("net::ERR_INTERNET_DISCONNECTED")) {
                //hide webview and show custom error page

                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
                showNoInternet();
            }
        }

        /**
         * HTTP error statuses such as 404 only reach the default handling; the UI does not change.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * All three action bar helpers do nothing, or report hidden, when the activity has no support
     * action bar.
     */
    private boolean isActionBarShown() {
        return actionBar != null && actionBar.isShowing();
    }

    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Uri.getQueryParameter returns the decoded value of the first parameter with that name, or
     * null when there is none; "x?v=a%20b" with key "v" gives "a b".
     */
    private String getQueryParam(String url, String key) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }
}
