/*
 * Displays one news article passed in the intent. Below it are a horizontal list of related
 * articles and a grid of promoted links, fetched from the server for that article's ID. onCreate
 * renders the title, HTML body and image at once; when online it shows a loading dialog and calls
 * loadRelatedNews, whose callback fills both lists and ends in showContent. Tapping a related
 * article opens another instance of this activity through startActivityWithAd, which counts
 * navigations in a shared static counter and may show an interstitial first. A grid tap hands the
 * entry's link to AppUtils.launchOrOpenStore.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsListAdapter;
import app.adapters.PromotionGridAdapter;
import app.config.AppConfig;
import app.network.ApiService;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.datamodel.NewsArticle;
import com.lanvolin.sportslive.datamodel.NewsListResponse;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.ExpandableHeightGridView;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.RecyclerItemClickListener;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.lanvolin.sportslive.utilities.SpacingItemDecoration2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;

public class NewsDetailActivity extends AppCompatActivity {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private TextView titleText;
    private ImageView imageView;
    private RecyclerView relatedRecycler;
    private FlowTextView descriptionText;
    private TextView panelNameText;
    private TextView panelNameGridText;
    private ExpandableHeightGridView gridView;
    /**
     * The article shown; callers must put it in the intent under "news", since onCreate reads its
     * title, detail, image and ID with no null check.
     */
    private NewsArticle news;
    private PromotionGridAdapter gridAdapter;
    private ThemeConfig themeConfig;
    private LinearLayout adBannerLayout;
    private AdSenseAccess adSenseConfig;
    private ApiService apiService;
    private RelativeLayout panelLayout;
    private RelativeLayout panelGridLayout;
    private ProgressDialog progressDialog;
    /**
     * The related-news request in flight, kept so onDestroy can cancel it.
     */
    private Call<NewsListResponse> relatedCall;
    /**
     * One decoration instance is reused so the callback can remove it before adding it again.
     */
    private SpacingItemDecoration2 spacingDecoration;
    /**
     * Filled by the response; the grid click listener indexes into it by position, which matches
     * because the grid adapter is built from this same list.
     */
    private ArrayList<CategoryItem> relatedPanels;
    /**
     * Filled by the response and indexed by the recycler click listener, matching the list given
     * to the related adapter.
     */
    private ArrayList<NewsArticle> relatedNews;
    /**
     * Created only when a type 1 news interstitial is configured; otherwise it stays null.
     */
    private AdManager interstitialHelper;
    NewsListAdapter relatedAdapter;

    /**
     * Leaves panelLayout and panelGridLayout alone, because the callback sets them from list
     * sizes; a wrapper hidden by showLoading stays hidden when its list is empty.
     */
    public void showContent() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        titleText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        panelNameText.setVisibility(View.VISIBLE);
        adBannerLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        relatedRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the article as well as the related sections, so the page appears all at once when the
     * request ends.
     */
    public void showLoading() {
        progressDialog.show();
        titleText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        panelNameText.setVisibility(View.GONE);
        adBannerLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        relatedRecycler.setVisibility(View.GONE);

        panelLayout.setVisibility(View.GONE);
        panelGridLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        news = (NewsArticle) getIntent().getSerializableExtra("news");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppUtils.setStatusBarBlack(this);

        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,
                "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        // Image options: downloads are cached on disk, the view is cleared before loading, images
        // are scaled exactly to the view, RGB_565 uses 2 bytes per pixel instead of 4 for
        // ARGB_8888, and EXIF orientation is applied.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);

        displayOptions = builder.build();
        spacingDecoration = new
                SpacingItemDecoration2((int) getResources().getDimension(R.dimen.news_panel_cat_left_space));
        apiService = ServiceLocator.getClient(this).create(ApiService.class);
        adSenseConfig = AppUtils.getObject(this,
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        descriptionText = (FlowTextView) findViewById(R.id.flow_news_text_view);
        panelNameText = (TextView) findViewById(R.id.news_detail_panel_name);
        relatedRecycler = (RecyclerView) findViewById(R.id.news_detail_panel_RV);
        titleText = (TextView) findViewById(R.id.detail_news_title);
        imageView = (ImageView) findViewById(R.id.news_detail_image);
        panelNameGridText = (TextView) findViewById(R.id.news_detail_panel_name_grid);
        gridView = (ExpandableHeightGridView) findViewById(R.id.news_detail_panel_Grid_view);
        panelLayout = (RelativeLayout) findViewById(R.id.news_detail_complete_panel);
        panelGridLayout = (RelativeLayout) findViewById(R.id.news_detail_complete_panel_grid);
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.news_detail_related_promotional_progress_bar);
        adBannerLayout = (LinearLayout) findViewById(R.id.news_detail_page_banner_ad);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Data...");
        titleText.setText(news.getTitle());

        titleText.setTypeface(FontUtils.getLight(NewsDetailActivity.this));
        // Renders the article's HTML detail as styled text for the flow view.
        Spanned description = Html.fromHtml(news.getDetail());

        descriptionText.setText(description);
        descriptionText.setTypeface(FontUtils.getRegular(NewsDetailActivity.this));
        descriptionText.setTextSize(getResources().getDimension(R.dimen.news_detail_text_description_size));
        // A transparent placeholder fills the view until the downloaded image arrives.
        imageView.setImageResource(R.mipmap.transparent);

        // The URL is the server base URL, then the news image path, then the article's image name;
        // the listener callbacks do nothing.
        imageLoader.displayImage(getResources().getString(R.string.main_url)
                + AppConfig.newsImagesPath + news.getImage(), imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        panelNameText.setTypeface(FontUtils.getLight(NewsDetailActivity.this));
        panelNameGridText.setTypeface(FontUtils.getLight(NewsDetailActivity.this));

        // The interstitial is preloaded only for type 1, and only once an ad config is stored.
        if (adSenseConfig != null && adSenseConfig.isNewsInterstitialEnabled() && adSenseConfig.getNewsInterstitialType() == 1) {
            interstitialHelper = new AdManager(this);
            interstitialHelper.loadAd();
        }

        // Offline, the article still shows as rendered above, but the related sections are hidden;
        // no request is sent, no retry is offered and the dialog never appears.
        if (NetworkUtils.isConnected(this)) {
            showLoading();
            loadRelatedNews();
        } else {

            panelLayout.setVisibility(View.GONE);
            panelGridLayout.setVisibility(View.GONE);
        }

        // Opens a new detail screen for the tapped related article. Taps can only reach items
        // after the response sets relatedNews, since the recycler has no adapter before then.
        relatedRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                relatedRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                intent.putExtra("news", relatedNews.get(position));
                startActivityWithAd(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AppUtils.launchOrOpenStore(relatedPanels.get(position).getLink(), NewsDetailActivity.this);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A related-news load still running is dropped with its dialog; a new instance loads again.
        if (relatedCall != null) {
            relatedCall.cancel();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches related news and promotional panels for this article's ID. Both the success and
     * failure callbacks end in showContent, so the loading dialog is always dismissed.
     * A load dropped at destroy ends in neither, and onDestroy dismisses the dialog.
     */
    public void loadRelatedNews() {
        // Same parameters as the panel request elsewhere, but it carries the article's ID.
        Call<NewsListResponse> call = apiService.getNewsWithPromotion(
                getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                news.getId(), getPackageName(), AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey),
                AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));
        relatedCall = call;
        call.enqueue(new Callback<NewsListResponse>() {
            @Override
            public void onResponse(Call<NewsListResponse>
                                  call, Response<NewsListResponse> response) {
                // An HTTP error reply has no body and ends as a failure does.
                if (response.body() == null) {
                    // Passing null as the Throwable works because onFailure never reads it, and
                    // this completed call is not cancelled, so it reaches showContent.
                    onFailure(call, null);
                    return;
                }
                // The "news" list feeds the recycler and the "redirections" list (promoted apps)
                // the grid. Either being null throws a NullPointerException below.
                relatedNews = response.body().getListNews();
                relatedPanels = response.body().getListRedirections();

                // Two dimension resources are passed to the adapter as left and right spacing, in
                // that order.
                int right_padding = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_width);
                int left_padding = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_height);

                // Every related article gets the order value 6 before the adapter is built,
                // replacing whatever the server sent.
                for (NewsArticle newsItem : relatedNews) {
                    newsItem.setOrder(6);
                }
                relatedAdapter = new NewsListAdapter(relatedNews, getApplicationContext(), left_padding,right_padding);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                relatedRecycler.setLayoutManager(linearLayoutManager);
                // Removing first keeps a single copy of the spacing decoration on the recycler if
                // this callback runs again.
                relatedRecycler.removeItemDecoration(spacingDecoration);
                relatedRecycler.addItemDecoration(spacingDecoration);
                relatedRecycler.setAdapter(relatedAdapter);
                // A list size is never negative, so this hides the related-news section exactly
                // when the list is empty.
                if (relatedNews.size() <= 0) {
                    panelLayout.setVisibility(View.GONE);
                } else {
                    panelLayout.setVisibility(View.VISIBLE);
                }
                gridAdapter = new PromotionGridAdapter(relatedPanels, getApplicationContext());
                gridView.setAdapter(gridAdapter);
                gridView.setExpanded(true);
                if (relatedPanels.size() <= 0) {
                    panelGridLayout.setVisibility(View.GONE);
                } else {
                    panelGridLayout.setVisibility(View.VISIBLE);
                }
                // Only type 1 AdMob banners are added here; no once-only guard is needed because
                // loadRelatedNews runs just once, from onCreate.
                if (adSenseConfig != null && adSenseConfig.isNewsBannerEnabled() && adSenseConfig.getNewsBannerType() == 1) {
                    adBannerLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                }
                showContent();
            }

            @Override
            public void onFailure(Call<NewsListResponse> call, Throwable t) {
                // A call cancelled in onDestroy also reports here, and returning keeps the
                // callback from touching views of a destroyed activity.
                if (call.isCanceled()) {
                    return;
                }
                // On failure the article is still revealed and both related sections are hidden
                // after showContent.
                showContent();
                panelLayout.setVisibility(View.GONE);
                panelGridLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * AppUtils.interstitialCounter is static and shared with other screens. For example, with
     * interstitialFrequency 3, the first two taps open the article directly and the third shows a
     * loaded ad and resets the count to 0. If no ad is loaded, the counter stays at or above the
     * limit, so the next tap tries again.
     */
    public void startActivityWithAd(Intent intent) {
        // After enough navigations, show an interstitial that opens the intent once it is closed.
        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            InterstitialAd ad = AdManager.getInterstitialAd();
            if (ad != null) {
                AppUtils.interstitialCounter = 0;
                ad.show(this);
                // The intent is handed to AdManager right after show; this path does not finish
                // this activity here.
                AdManager.setPendingIntent(intent);
            } else {
                startActivity(intent);
                // Direct navigation finishes this screen, so back returns past the previous
                // article to the screen before it.
                finish();
            }
        } else {
            startActivity(intent);
            finish();
        }
    }
}
