/*
 * Takes a category passed as JSON in the launching intent, fetches its current version from the
 * server by id, and forwards to the screen that matches its type. onCreate decodes the extra,
 * reloads cached ad and API settings from preferences if needed, styles the action bar, and calls
 * fetchCategory only when online. The fetch callback hands the first returned category to
 * openCategory. A network error, a null or empty body, being offline, or an exception while
 * routing each start ActivityMain instead, and this activity finishes on every one of those paths.
 */
package com.lanvolin.sportslive.allactivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.config.AppConfig;
import app.config.CategoryType;
import app.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class FromNotificationActivity extends AppCompatActivity {

    /**
     * Decoded from the "CatgeroryObject" extra; only its id is used, to ask the server for the
     * current copy.
     */
    private CategoryItem2 category;
    private ApiService apiService;
    /**
     * Replaced with the server's list in onResponse; only its first element is ever opened.
     */
    private ArrayList<CategoryItem2> categories;
    /**
     * Null when no theme was saved, in which case the action bar keeps its default colour.
     */
    private ThemeConfig theme;

    /**
     * Re-serializes the category so the target screens receive the same "CatgeroryObject" and
     * "source" extras this activity reads. Any exception, such as a null name at the trim below,
     * falls through to the catch and its fallback to ActivityMain.
     */
    private void openCategory(CategoryItem2 category) {
        try {
            String categoryString = (new Gson()).toJson(category);
            Bundle bundle = new Bundle();
            bundle.putString("category_name", category.getName().trim());
            bundle.putInt("category_id", category.getId());


            Intent intent = new Intent();
            // The type and the isYoutubeApi flag pick the target. For example, VIDEO with the flag
            // false opens DailyMotionMainActiviy, and AUDIO with the flag true opens
            // SoundCloudAudioListingActivity.
            if (category.getCategoryType() == CategoryType.IMAGE) {
                intent.setClass(FromNotificationActivity.this, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 100);
            } else if (category.getCategoryType() == CategoryType.VIDEO) {
                if (!category.isYoutubeApi()) {
                    intent.setClass(FromNotificationActivity.this, DailyMotionMainActiviy.class);
                } else {
                    intent.setClass(FromNotificationActivity.this, VideoListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 100);
            } else if (category.getCategoryType() == CategoryType.PDF) {
                intent.setClass(FromNotificationActivity.this, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 100);
            } else if (category.getCategoryType() == CategoryType.AUDIO) {
                if (category.isYoutubeApi()) {
                    intent.setClass(FromNotificationActivity.this, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(FromNotificationActivity.this, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 100);
            } else if (category.getCategoryType() == CategoryType.LINK) {
                // LINK targets get only the raw link, not the category JSON, because
                // GeneralBrowserActivity reads nothing else.
                intent.setClass(FromNotificationActivity.this, GeneralBrowserActivity.class);
                intent.putExtra("source", 100);
                intent.putExtra("link", category.getLink());
            }
            // If the type matched none of the five branches, the intent has no target and
            // startActivity throws. The catch then turns that into the ActivityMain fallback.
            startActivity(intent);
            // Finishing removes this transient screen, so Back from the opened category does not
            // land on it.
            this.finish();
        } catch (Exception e) {
            // Reports the failure message and the category id through AppUtils.sendRequest, using
            // the app credentials stored in string resources.
            AppUtils.sendRequest(this, this.getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ",
                    String.valueOf(category.getId()));
            // The category cannot be opened: fall back to the main screen, as a failed fetch does.
            startActivity(new Intent(FromNotificationActivity.this, ActivityMain.class));
            finish();
        }
    }

    /**
     * Asks for the category by id along with the stored registration key and country code. The
     * call is asynchronous, and Retrofit delivers these callbacks on the main thread, so starting
     * activities from them is allowed.
     */
    void fetchCategory(final CategoryItem2 category) {
        apiService.getCategoryObjects(this.getApplicationContext().getResources().getString(R.string.app_uname),
                this.getApplicationContext().getResources().getString(R.string.app_pass), category.getId(), AppUtils.getString(this, getPackageName(), AppConfig.registrationKeyPrefKey)
                ,AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey)
        ).enqueue(new Callback<ArrayList<CategoryItem2>>() {
            @Override
            public void onFailure(Call<ArrayList<CategoryItem2>> call, Throwable throwable) {
                Intent intent = new Intent(FromNotificationActivity.this, ActivityMain.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(Call<ArrayList<CategoryItem2>> call, Response<ArrayList<CategoryItem2>> response) {
                // Retrofit returns a null body for non-2xx responses, so the null check covers
                // server errors as well as an empty list.
                categories = response.body();
                if (categories != null && categories.size() > 0) {
                    openCategory(categories.get(0));
                } else {
                    Intent intent = new Intent(FromNotificationActivity.this, ActivityMain.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        Gson gson = new Gson();
        String catStr = getIntent().getStringExtra("CatgeroryObject");
        getIntent().getIntExtra("source", -1);
        category = gson.fromJson(catStr, CategoryItem2.class);
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        categories = new ArrayList<>();
        // Reload the cached settings when they have not been loaded yet
        if (AppConfig.admobAppId == null || AppConfig.admobAppId.isEmpty()) {
            AppConfig.admobAppId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.admobAppIdKey);
            AppConfig.bannerAdId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.bannerAdIdKey);
            AppConfig.interstitialAdId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.interstitialAdIdKey);
            AppConfig.nativeAdUnitId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.nativeAdUnitIdKey);
            AppConfig.startAppId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.startAppIdKey);
            AppConfig.startAppAccountId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.startAppAccountKey);
            // The YouTube key is read under a literal preference name rather than an AppConfig
            // constant.
            ApiUrls.apiKey = AppUtils.getString(this, AppConfig.adsensePrefsName, "KEY_Youtube_API_KEY");
            AppConfig.facebookBannerId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.facebookBannerIdKey);
            AppConfig.facebookInterstitialId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.facebookInterstitialIdKey);
            AppConfig.facebookNativeId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.facebookNativeIdKey);
            AppConfig.unityProjectId = AppUtils.getString(this, AppConfig.adsensePrefsName, AppConfig.unityProjectIdKey);
        }
        theme = AppUtils.getObject(this.getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, and
            // nothing here catches it.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));
        }
        getSupportActionBar().setTitle(this.getApplicationContext().getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(this);
        // Without a connection the fetch is skipped entirely and the user goes straight to the
        // main screen.
        if (NetworkUtils.isConnected(getApplicationContext())) {

            fetchCategory(category);
        } else {
            startActivity(new Intent(FromNotificationActivity.this, ActivityMain.class));
            finish();
        }
    }

}
