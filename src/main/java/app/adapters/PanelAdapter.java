/*
 * Binds a list of PanelItem rows into a RecyclerView. Each row's panel type id picks both the
 * layout that is inflated and the branch of onBindViewHolder that fills it, and a row with no
 * panel shows a loading layout. Most branches build a nested RecyclerView with its own child
 * adapter for category tiles, tabs, audio rows or news articles; others load thumbnails through
 * the Universal Image Loader or place native ads. Taps go through openCategory, which maps a
 * category type to an activity Intent or a fragment, through openWallpaper, which counts opens in
 * the static AppUtils.interstitialCounter and may show an interstitial first, or straight to
 * ActivityLauncher and AdManager. openCategory and openWallpaper share the fragment field, and
 * every adapter instance shares the static size fields and mainUrl.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.DetailWallpaperScreenActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.NewsDetailActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;
import com.lanvolin.sportslive.allactivities.YouTubePlayerWebviewActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.NewsArticle;
import com.lanvolin.sportslive.datamodel.NewsItem;
import com.lanvolin.sportslive.datamodel.ImageList;
import com.lanvolin.sportslive.datamodel.Panel;
import com.lanvolin.sportslive.datamodel.PanelCategory;
import com.lanvolin.sportslive.datamodel.PanelItem;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AdDisplayHelper;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AdManager2;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.MaxAdManager;
import com.lanvolin.sportslive.utilities.RecyclerItemClickListener;
import com.lanvolin.sportslive.utilities.ServiceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.config.AppConfig;
import app.config.CategoryType;
import app.dialog.GeneralBrowserFragment;
import app.dialog.MainPageFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.dialog.ViewMoreFragment;
import app.ui.holder.PanelViewHolder;

import java.util.ArrayList;

/**
 * The audio and news lists register this class as their touch listener. Its onTouch always returns
 * false, so touches still reach the list and its item touch listener.
 */
public class PanelAdapter extends RecyclerView.Adapter<PanelViewHolder> implements View.OnTouchListener {

    /**
     * Tile sizes in pixels that are passed to the category adapters. Each branch that uses them
     * first reassigns them from dimension resources, so the literal starting values are never what
     * those branches pass on. Being static, the values are shared by every adapter instance, and
     * type 7 also writes its vertical sizes into the top pair.
     */
    static int topCatWidth = 125;
    static int topCatHeight = 125;
    static int otherCatWidth = 115;
    static int otherCatHeight = 115;

    /**
     * Used for resources, fonts and layout managers, and it is the context that openWallpaper
     * actually calls startActivity on; openWallpaper's own context parameter only builds the
     * Intent.
     */
    private Context context;
    /**
     * Host activity handed to the launcher, the ad managers and the child adapters; pending
     * fragments and interstitials are shown on it.
     */
    private Activity activity;
    /**
     * openCategory and the video and news taps start their screens through this launcher.
     */
    private ActivityLauncher launcher;

    /**
     * The constructor always overwrites this with its argument, which may be null; getItemCount
     * then reports 0 rows.
     */
    private ArrayList<PanelItem> items = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every image load in this adapter.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Base server URL read from string resources. It is static, so each new adapter overwrites it
     * for all instances. URLs are built from it by plain concatenation with an AppConfig path and
     * a file name.
     */
    private static String mainUrl = "";

    /**
     * Set by openCategory for video and browser categories, cleared after the launch. Once set,
     * openWallpaper opens this fragment in place of its own intent.
     */
    Fragment fragment;

    /**
     * Used only by the type 11 row to fill its native ad layout.
     */
    AdManager2 adHelper;

    /**
     * Each adapter holds one instance of each decoration and shares it across all the nested lists
     * it binds. removeItemDecoration matches by instance, so a bind can remove a decoration before
     * adding it again. This matters because RecyclerView adds up the offsets of every attached
     * decoration, and a stacked copy would widen the gap.
     */
    private SpacingDecoration topSpacing;
    private SpacingDecoration otherSpacing;
    private SpacingDecoration newsSpacing;

    /**
     * Receives one event per category opened through openCategory.
     */
    FirebaseAnalytics analytics;


    // Adds a fixed gap to the right of each item.
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, cast from a dimension resource by the constructor.
         */
        private int space;

        public SpacingDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(
                Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            // RecyclerView clears outRect before asking each decoration, so left, top and bottom
            // stay 0. For example, a space of 12 puts 12 px after every item, the last one
            // included.
            outRect.right = space;
        }
    }

    /**
     * refreshLayout is accepted but not used. items is kept by reference, not copied, so the caller's
     * list and this adapter stay in sync, and changes to it need a notify call.
     */
    public PanelAdapter(Context context, Activity activity, ArrayList<PanelItem> items,
                        SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.activity = activity;
        this.items = items;

        launcher = new ActivityLauncher(activity);

        // Created per adapter; the type 11 branch is its only user here.
        adHelper = new AdManager2(activity);

        // The singleton must already be initialised with ImageLoader.init before the first load in
        // this adapter, or the library throws.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk, scaled exactly to the target size, decoded as RGB_565, faded
        // in over AppConfig.imageFadeInDuration and rotated by their EXIF data. RGB_565 takes 2
        // bytes per pixel instead of 4 and has no alpha, so a 1000 x 500 bitmap takes about 1 MB
        // rather than 2 MB.
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        imageOptions = builder.build();


        AdSenseAccess adSenseAccess = AppUtils.getObject(context, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        analytics = FirebaseAnalytics.getInstance(context);


        // getDimension returns pixels for the current density as a float, and the cast drops the
        // fraction, so 10.5 becomes 10.
        topSpacing =  new SpacingDecoration((int) context.getResources().getDimension(R.dimen.top_panel_cat_left_space));
        otherSpacing =  new SpacingDecoration((int) context.getResources().getDimension(R.dimen.other_panel_cat_left_space));
        newsSpacing =  new SpacingDecoration((int) context.getResources().getDimension(R.dimen.news_panel_cat_left_space));

        // Read through the application context. The wallpaper branch fetches the same
        // R.string.main_url again directly instead of using this field.
        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);

    }

    /**
     * This serializes the category to JSON, logs an analytics event named after the trimmed
     * category name, then routes by category type. For VIDEO and BROWSER it only stores a
     * fragment, which the launch call below opens in place of the Intent with no class. For an
     * unknown type the Intent is also empty. Any exception is reported remotely together with the
     * category id.
     */
    private void openCategory(CategoryItem2 category) {
        try {
            // The whole category goes to the target screen or fragment as a JSON string, so the
            // receivers must parse it back with a matching model.
            Gson converter = new Gson();
            String object = converter.toJson(category);

            Bundle params = new Bundle();
            // Trimmed, so that for example " Cricket " and "Cricket" log the same event name and
            // the same parameter.
            String name = category.getName() == null ? "" : category.getName().trim();
            params.putString("category_name", name);
            params.putInt("category_id", category.getId());

            // The event name is the category name itself, so each category becomes its own
            // analytics event. A null name gives an empty event name; the category still opens.
            analytics.logEvent(name, params);

            // Starts with no component; only the IMAGE, PDF, AUDIO and SEARCH branches set one.
            Intent intent = new Intent();
            if (category.getCategoryType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                // The extra key must match, letter for letter, the key the receiving screen reads,
                // so its spelling cannot change on one side only; the source value 200 goes with
                // it unchanged.
                intent.putExtra("CatgeroryObject", object);
                intent.putExtra("source", 200);

            } else if (category.getCategoryType() == CategoryType.VIDEO) {

                // isYoutubeApi chooses between two video fragments. Both receive the JSON and the
                // source value 200, and nothing opens until the launcher call after the branches.
                if (category.isYoutubeApi()) {
                    fragment = new VideoListFragment(object, 200);
                } else {
                    fragment = new VideoListingFragment(object, 200);
                }

            } else if (category.getCategoryType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", object);
                intent.putExtra("source", 200);
            } else if (category.getCategoryType() == CategoryType.AUDIO) {

                // The same isYoutubeApi flag here chooses SoundCloudAudioListingActivity over
                // AudioListingActivity.
                if (category.isYoutubeApi())
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                else
                    intent.setClass(context, AudioListingActivity.class);
                intent.putExtra("CatgeroryObject", object);
                intent.putExtra("source", 200);

            } else if (category.getCategoryType() == CategoryType.BROWSER) {
                // Opens the category's link in an in-app browser fragment; no JSON is passed.
                fragment = new GeneralBrowserFragment(category.getLink());
            } else if (category.getCategoryType() == CategoryType.SEARCH) {
                // The category link is reused as the search keyword, and no category JSON is sent.
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getLink());
            }

            // The Intent and the fragment are handed over together. For non-fragment types the
            // field is null at this point, because each call that reaches this line clears it
            // right afterwards.
            launcher.startFragmentWithAd(intent, fragment);
            fragment = null;

        } catch (Exception e) {
            // On failure, the message, a fixed label and the category id are sent together with
            // the app's user name, password and package name. Nothing is shown to the user and no
            // screen opens.
            AppUtils.sendRequest(
                    context
                    , context.getResources().getString(R.string.app_uname)
                    , context.getResources().getString(R.string.app_pass)
                    , context.getPackageName()
                    , e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter "
                    , String.valueOf(category.getId())

            );
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible when the constructor was given null, counts as zero rows instead
        // of throwing.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Panel type ids double as view types, so only rows of the same panel type share recycled
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        // A row with no panel gets type 0, which onCreateViewHolder maps to the loading layout.
        return (items.get(position).getPanel() == null) ? 0 : items.get(position).getPanel().getPanelTypeId();
    }


    /**
     * Opens the wallpaper detail screen, showing an interstitial every AppConfig.interstitialFrequency
     * opens. For example, with a threshold of 3, the third call shows an ad and resets the counter
     * to 0. An AdMob ad is tried first, then a Max ad. When no ad is shown and a fragment is
     * pending, the fragment is opened instead of the intent.
     */
    public void openWallpaper(Context context, String src, ArrayList<String> list, String sourceName, int id) {
        // The tapped file name, the full list for paging, the source folder name and the category
        // id travel as extras to the detail screen.
        Intent intent = new Intent(context, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", src);
        intent.putStringArrayListExtra("allimages", list);
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("wallpaperCategoryId", id);

        // Android requires this flag when startActivity is called from a non-activity context and
        // throws without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A static counter shared with the rest of the app, so opens from any screen count toward
        // the same threshold.
        AppUtils.interstitialCounter++;

        // For example, with a frequency of 3 and the counter at 2, this call raises the counter to
        // 3 and tries an ad. When no ad can be shown, the counter is not reset, so the next call
        // reaches 4 and tries again.
        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {

            // Both ad objects are fetched up front. The AdMob ad wins whenever it is present, and
            // the Max ad is looked at only when it is absent.
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            MaxInterstitialAd mMaxAd = MaxAdManager.getInterstitialAd();

            if (interstitialAd != null) {

                final AlertDialog dialog = AppUtils.createLoadingDialog(this.context);
                // A loading dialog covers the wait of AppConfig.defaultDelay before the ad
                // appears.
                dialog.show();

                // The fragment field is read when the delay ends, not now, so whatever it holds at
                // that moment decides between a pending fragment and the pending intent.
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        dialog.dismiss();
                        // The ad is shown first and the counter is reset. The wallpaper intent is
                        // then only stored with AdManager and is not started in this method.
                        interstitialAd.show(activity);
                        AppUtils.interstitialCounter = 0;
                        if (fragment != null) {
                            AdManager.setPendingFragment(fragment);
                            AdManager.showPendingFragment(activity);
                        } else {
                            AdManager.setPendingIntent(intent);
                        }
                    }
                });
                // Returning here skips the direct startActivity at the end of the method.
                return;
            } else {

                // With no Max ad loaded, a pending fragment opens at once and a new Max ad load is
                // started. Without a fragment, the code falls through to startActivity below and
                // leaves the counter at or above the threshold.
                if (mMaxAd == null) {
                    if (fragment != null) {
                        MaxAdManager.setPendingFragment(fragment);
                        MaxAdManager.showPendingFragment(activity);

                        new MaxAdManager(activity).loadAd(true);
                        return;
                    }
                } else  {
                    // A Max ad is shown only once isReady reports true.
                    if (mMaxAd.isReady()) {

                        final AlertDialog dialog = AppUtils.createLoadingDialog(this.context);
                        dialog.show();

                        AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                            @Override
                            public void onDelayElapsed() {
                                dialog.dismiss();
                                AppUtils.interstitialCounter = 0;
                                // This path resets the counter before showAd, while the AdMob path
                                // resets it after show; in both, the counter is 0 before the
                                // pending target is stored.
                                mMaxAd.showAd();
                                if (fragment != null) {
                                    MaxAdManager.setPendingFragment(fragment);
                                    MaxAdManager.showPendingFragment(activity);
                                } else {
                                    MaxAdManager.setPendingIntent(intent);
                                }
                            }
                        });
                        return;
                    } else  {
                        if (fragment != null) {
                            MaxAdManager.setPendingFragment(fragment);
                            MaxAdManager.showPendingFragment(activity);

                            new MaxAdManager(activity).loadAd(true);
                            return;
                        }
                    }
                }
            }
        } else  {
            // Below the threshold, no ad is tried. A pending fragment is shown through
            // MaxAdManager; otherwise the intent starts directly.
            if (fragment != null) {
                MaxAdManager.setPendingFragment(fragment);
                MaxAdManager.showPendingFragment(activity);

                new MaxAdManager(activity).loadAd(true);
                return;
            }
        }
        // Reached only when no interstitial was scheduled and no fragment was pending, so the
        // detail screen opens right away.
        this.context.startActivity(intent);
    }

    /**
     * position is captured by the click listeners created during this bind, so a later tap reads
     * items at this bound index; the lint warning about that capture is suppressed.
     */
    @Override
    public void onBindViewHolder(final PanelViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Placeholder; the branches that use categories replace it with the panel's own list.
        ArrayList<PanelCategory> categories = new ArrayList<>();

        // A null holder, or the loading row (no panel), is skipped before any item access.
        if (holder == null || items.get(position).getPanel() == null) {
            return;
        }

        // Only some row layouts have a short description view, so it is null-checked. The branches
        // below may override this visibility, as the first row of type 1 does.
        if(holder.shortDescriptionText != null) {
            if (items.get(position).getPanel().getShortDesc() != null && !items.get(position).getPanel().getShortDesc().isEmpty()) {
                holder.shortDescriptionText.setVisibility(View.VISIBLE);
            } else {
                holder.shortDescriptionText.setVisibility(View.GONE);
            }
        }

        // Type 1: a horizontal strip of category tiles with a title and a "more" button.
        if (items.get(position).getPanel().getPanelTypeId() == 1) {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);

            Panel panel = new Panel();
            // The cast needs getPanelCategories to return an ArrayList at run time; any other List
            // type throws ClassCastException here.
            categories = (ArrayList<PanelCategory>) items.get(position).getPanel().getPanelCategories();

            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            holder.panelNameText.setText(items.get(position).getPanel().getName());

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // this branch does not catch it, so colours in the data must use a form such as
            // "#RRGGBB".
            if (items.get(position).getTitleColor() != null) {
                holder.panelNameText.setTextColor(Color.parseColor(items.get(position).getTitleColor()));
            }

            if (items.get(position).getMoreTextColor() != null) {
                holder.moreItemsText.setTextColor(Color.parseColor(items.get(position).getMoreTextColor()));
            }



            // The "more" button background is a rounded rectangle with 10 px corners, filled with
            // the item's fill colour, or white when none is given.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(items.get(position).getFillColor() != null ? Color.parseColor(items.get(position).getFillColor()) : Color.WHITE);
            shape.setCornerRadius(10f);

            // The stroke colour falls back to the more-text colour, and when both are null the
            // shape has no border. For example, a null stroke and a more-text colour of "#FF0000"
            // give a 2 px red border.
            if(items.get(position).getStrokeColor() != null){
                shape.setStroke(2, Color.parseColor(items.get(position).getStrokeColor()));
            }else if (items.get(position).getMoreTextColor() != null){
                shape.setStroke(2, Color.parseColor(items.get(position).getMoreTextColor()));
            }

            // View.setBackground exists from API 16 on; older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.moreItemsText.setBackground(shape);
            }


            holder.panelNameText.setTypeface(FontUtils.getLight(context));
            holder.moreItemsText.setTypeface(FontUtils.getRegular(context));

            CategoriesListAdapter panelCategoriesListAdapter = null;

            // The first row is styled as the top panel: larger tiles, a background image, its own
            // margins and no short description.
            if (position == 0) {
                // For this row, the value from getBackgroundColor is used as an image file name
                // appended to mainUrl and AppConfig.mainAppImagesPath, and it is not parsed as a
                // colour.
                String url = mainUrl + AppConfig.mainAppImagesPath + items.get(position).getBackgroundColor();

                imageLoader.loadImage(url, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The loaded image keeps its width but is scaled to 200 px high; for
                        // example, 1080 x 600 becomes 1080 x 200.
                        Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth(), 200, true);

                        holder.panelLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                });

                // The top tile size is read from resources on every bind and written into the
                // shared static fields before it is passed on.
                topCatHeight = (int) context.getResources().getDimension(R.dimen.top_cat_height);
                topCatWidth = (int) context.getResources().getDimension(R.dimen.top_cat_width);

                panelCategoriesListAdapter = new CategoriesListAdapter(activity, context, categories,
                        topCatHeight, topCatWidth, items.get(position).getPanel().getName(),
                        items.get(position).getPanel().getShortDesc(),
                        items.get(position).getMoreSource(),
                        items.get(position).getPanel().getRedirectionDesc(),
                        items.get(position).getPanel().getRedirectionHeading());

                // The cast needs the nested list's parent to use margin layout params; otherwise
                // ClassCastException is thrown.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

                int bottomMargin = (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space);
                int topMargin = (int) context.getResources().getDimension(R.dimen.top_panel_top_space);

                // The left margin comes from top_panel_left_space, there is no right margin, and
                // top and bottom come from the top panel dimensions.
                mlp.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space) , topMargin, 0, bottomMargin);
                holder.recyclerView.setLayoutParams(mlp);

                // Hides the description even when one exists, overriding the visibility set at the
                // start of the bind.
                holder.shortDescriptionText.setVisibility(View.GONE);
            } else {
                // Rows after the first show their description and may carry their own subtitle and
                // background colours.
                holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());
                holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));

                if (items.get(position).getSubtitleColor() != null) {
                    holder.shortDescriptionText.setTextColor(Color.parseColor(items.get(position).getSubtitleColor()));
                }

                if (items.get(position).getBackgroundColor() != null) {
                    holder.panelLayout.setBackgroundColor(Color.parseColor(items.get(position).getBackgroundColor()));
                }

                // Other rows use the smaller tile size from other_cat_height and other_cat_width.
                otherCatHeight = (int) context.getResources().getDimension(R.dimen.other_cat_height);
                otherCatWidth = (int) context.getResources().getDimension(R.dimen.other_cat_width);

                panelCategoriesListAdapter = new CategoriesListAdapter(activity, context, categories,
                        otherCatHeight, otherCatWidth, items.get(position).getPanel().getName(),
                        items.get(position).getPanel().getShortDesc(),
                        items.get(position).getMoreSource(),
                        items.get(position).getPanel().getRedirectionDesc(),
                        items.get(position).getPanel().getRedirectionHeading());

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

                int bottomMargin = (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space);
                int topMargin = (int) context.getResources().getDimension(R.dimen.other_panel_top_space);

                // The left margin uses the same top_panel_left_space as the first row, while top
                // and bottom use the other-panel dimensions.
                mlp.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space), topMargin, 0, bottomMargin);
                holder.recyclerView.setLayoutParams(mlp);

            }

            // A new layout manager is created on each bind, because a manager already attached to
            // one RecyclerView cannot be set on another.
            holder.recyclerView.setLayoutManager(horizontalLayoutManager);


            // The expanded flag lives on the panel data, not on the holder, so this decoration
            // swap runs only on the first bind of each panel. Removing both spacings first leaves
            // exactly one on the list: top spacing for the first row and other spacing for the
            // rest.
            if (position == 0) {
                if(items.get(position).getPanel().isExpanded() == false){
                    items.get(position).getPanel().setExpanded(true);
                    holder.recyclerView.removeItemDecoration(otherSpacing);
                    holder.recyclerView.removeItemDecoration(topSpacing);
                    holder.recyclerView.addItemDecoration(topSpacing);
                }
            }else{
                if(items.get(position).getPanel().isExpanded() == false){
                    items.get(position).getPanel().setExpanded(true);
                    holder.recyclerView.removeItemDecoration(otherSpacing);
                    holder.recyclerView.removeItemDecoration(topSpacing);
                    holder.recyclerView.addItemDecoration(otherSpacing);
                }
            }

            // Keeps this inner list out of nested scrolling with the outer page.
            holder.recyclerView.setNestedScrollingEnabled(false);

            holder.recyclerView.setAdapter(panelCategoriesListAdapter);

            // The "more" tap builds a ViewMoreFragment from the panel's more link, name,
            // description and redirection texts. It shows the fragment through AdManager and then
            // starts a new AdManager ad load.
            holder.moreItemsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AdManager.setPendingFragment(new ViewMoreFragment(
                                items.get(position).getMoreLink(),
                                items.get(position).getPanel().getName(),
                                items.get(position).getPanel().getShortDesc(),
                                items.get(position).getPanel().getRedirectionHeading(),
                                items.get(position).getPanel().getRedirectionDesc()));
                        AdManager.showPendingFragment(activity);

                        new AdManager(activity).loadAd();

                    } catch (Exception e) {
                        // Failures are reported with the panel id and are not shown to the user.
                        AppUtils
                                .sendRequest(
                                        context
                                        , context.getResources().getString(R.string.app_uname)
                                        , context.getResources().getString(R.string.app_pass)
                                        , context.getPackageName()
                                        , e.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID "
                                        , String.valueOf(items.get(position).getPanel().getId())
                                );
                    }
                }
            });

        } else if (items.get(position).getPanel().getPanelTypeId() == 7) {

            // Type 7: a vertical grid with three columns. The variable's type works because
            // GridLayoutManager extends LinearLayoutManager. For example, 7 categories fill rows
            // of 3, 3 and 1.
            LinearLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

            Panel panel = new Panel();

            categories = (ArrayList<PanelCategory>) items.get(position).getPanel().getPanelCategories();

            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

            holder.panelNameText.setText(items.get(position).getPanel().getName());

            if (items.get(position).getTitleColor() != null) {
                holder.panelNameText.setTextColor(Color.parseColor(items.get(position).getTitleColor()));
            }

            holder.panelNameText.setTypeface(FontUtils.getLight(context));


            holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());
            holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));


            if (items.get(position).getSubtitleColor() != null) {
                holder.shortDescriptionText.setTextColor(Color.parseColor(items.get(position).getSubtitleColor()));
            }

            if (items.get(position).getBackgroundColor() != null) {
                holder.panelLayout.setBackgroundColor(Color.parseColor(items.get(position).getBackgroundColor()));
            }

            CategoriesListAdapter2 panelCategoriesListAdapter = null;

            // The vertical tile size is written into the same static top fields that the first row
            // of type 1 uses.
            topCatHeight = (int) context.getResources().getDimension(R.dimen.vertical_cat_height);
            topCatWidth = (int) context.getResources().getDimension(R.dimen.vertical_cat_width);

            panelCategoriesListAdapter = new CategoriesListAdapter2(activity, context, categories,
                    topCatHeight, topCatWidth, items.get(position).getPanel().getName(),
                    items.get(position).getPanel().getShortDesc(),
                    items.get(position).getMoreSource(),
                    items.get(position).getPanel().getRedirectionDesc(),
                    items.get(position).getPanel().getRedirectionHeading());

            // The margins below are set on the current params object in place; this branch does
            // not call setLayoutParams.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

            int bottomMargin = (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space);
            int topMargin = (int) context.getResources().getDimension(R.dimen.top_panel_top_space);
            int leftMargin = (int) context.getResources().getDimension(R.dimen.top_panel_left_space);

            // Unlike the horizontal panels, the grid gets no left margin.
            mlp.setMargins(0, topMargin, 0, bottomMargin);

            // The same rule as at the start of the bind, repeated for this layout: a null or empty
            // description hides the view.
            if(items.get(position).getPanel().getShortDesc() != null && items.get(position).getPanel().getShortDesc().isEmpty() == false ) {
                holder.shortDescriptionText.setVisibility(View.VISIBLE);
            }else{
                holder.shortDescriptionText.setVisibility(View.GONE);
            }

            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(panelCategoriesListAdapter);

            // isMoreVisible decides per item whether the "more" button is shown and wired; when it
            // is false, the button is only hidden.
            if(items.get(position).isMoreVisible()){
                holder.moreItemsText.setTypeface(FontUtils.getRegular(context));

                holder.moreItemsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            AdManager.setPendingFragment(new ViewMoreFragment(
                                    items.get(position).getMoreLink(),
                                    items.get(position).getPanel().getName(),
                                    items.get(position).getPanel().getShortDesc(),
                                    items.get(position).getPanel().getRedirectionHeading(),
                                    items.get(position).getPanel().getRedirectionDesc()));

                            AdManager.showPendingFragment(activity);

                            new AdManager(activity).loadAd();

                        } catch (Exception e) {
                            AppUtils
                                    .sendRequest(
                                            context
                                            , context.getResources().getString(R.string.app_uname)
                                            , context.getResources().getString(R.string.app_pass)
                                            , context.getPackageName()
                                            , e.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID "
                                            , String.valueOf(items.get(position).getPanel().getId())
                                    );
                        }
                    }
                });
                holder.moreItemsText.setVisibility(View.VISIBLE);
            }else{
                holder.moreItemsText.setVisibility(View.GONE);
            }


        } else if (items.get(position).getPanel().getPanelTypeId() == 4) {
            // Type 4: a vertical audio list with a "view all" button.
            holder.panelNameText.setTypeface(FontUtils.getLight(context));
            holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));

            holder.panelNameText.setText(items.get(position).getPanel().getName());
            holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());

            ArrayList<AudioItem> audioItems = new ArrayList<>();
            // The panel category's entries are converted to audio items for the list, replacing
            // the empty list made just above.
            audioItems = ServiceUtils.convertToItems(items.get(position).getPanel().getCategory().getCategories());

            holder.viewAllButton.setTypeface(FontUtils.getBold(context));
            // The "view all" button gets fixed white text on a grey background, whatever the
            // item's colours.
            holder.viewAllButton.setTextColor(Color.parseColor("#ffffff"));
            holder.viewAllButton.setBackgroundColor(Color.parseColor("#8d8d8d"));

            AudioRecyclerAdapter adapter = new AudioRecyclerAdapter(audioItems, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.recyclerView.setLayoutManager(layoutManager);
            // Uses the default animations for inserts, removals and moves in the audio list.
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            holder.recyclerView.setAdapter(adapter);

            // The listener of an earlier bind is removed, so a recycled holder keeps only this one.
            holder.recyclerView.removeOnItemTouchListener(holder.itemTouchListener);
            holder.recyclerView.addOnItemTouchListener(holder.itemTouchListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int clickPoisiton) {
                    // The tapped row index is not used: any row opens the whole panel category,
                    // the same as the button below.
                    openCategory(items.get(position).getPanel().getCategory());
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // onTouch returns false, so this listener never consumes a touch.
            holder.recyclerView.setOnTouchListener(this);

            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCategory(items.get(position).getPanel().getCategory());

                }
            });

        } else if (items.get(position).getPanel().getPanelTypeId() == 3) {
            // Type 3: one featured video, shown as a thumbnail with a title and a description.
            holder.panelNameText.setTypeface(FontUtils.getLight(context));
            holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));
            holder.panelNameText.setText(items.get(position).getPanel().getName());
            if (items.get(position).getTitleColor() != null) {
                holder.panelNameText.setTextColor(Color.parseColor(items.get(position).getTitleColor()));
            }

            if (items.get(position).getBackgroundColor() != null) {
                holder.panelLayout.setBackgroundColor(Color.parseColor(items.get(position).getBackgroundColor()));
            }

            holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());

            if (items.get(position).getSubtitleColor() != null) {
                holder.shortDescriptionText.setTextColor(Color.parseColor(items.get(position).getSubtitleColor()));
            }


            // The thumbnail URL is mainUrl, then AppConfig.categoryDataPath, then the thumbnail
            // file name from the panel's video.
            String url = mainUrl + AppConfig.categoryDataPath + items.get(position).getPanel().getCategory().getPanelVideo().getThumbnail();

            imageLoader.displayImage(url, holder.videoImage, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success, the bitmap is set again and stretched with FIT_XY to fill the
                    // view without keeping its aspect ratio; a failure leaves the view as it was.
                    holder.videoImage.setImageBitmap(loadedImage);
                    holder.videoImage.setScaleType(ImageView.ScaleType.FIT_XY);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });

            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String value;
                    String key;
                    // ApiUrls.useFullPagePlayer chooses the player. The full-page player receives
                    // the bare video id under "videoId", and the webview player receives a watch
                    // URL under "url".
                    if (ApiUrls.useFullPagePlayer) {
                        intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
                        value = items.get(position).getPanel().getCategory().getPanelVideo().getVideoId();
                        key = "videoId";
                    } else {
                        intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                        // Every occurrence of the {VideoID} placeholder in ApiUrls.youtubeWatchUrl
                        // is replaced with the video id, as String.replace replaces all matches.
                        value = ApiUrls.youtubeWatchUrl.replace("{VideoID}", items.get(position).getPanel().getCategory().getPanelVideo().getVideoId());
                        key = "url";
                    }
                    intent.putExtra(key, value);
                    launcher.startActivityWithAd(intent);

                }
            });

        } else if (items.get(position).getPanel().getPanelTypeId() == 5) {
            // Type 5: a wallpaper panel with up to four small images and one banner, all taken
            // from the first news item.
            holder.headingText.setText(items.get(position).getPanel().getName());

            if (items.get(position).getTitleColor() != null) {
                holder.headingText.setTextColor(Color.parseColor(items.get(position).getTitleColor()));
            }

            holder.headingText.setTypeface(FontUtils.getLight(context));
            holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());
            holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));

            // Colour strings that cannot be parsed are caught and ignored here, so the layout's
            // default colours stay.
            try {
                if (items.get(position).getBackgroundColor() != null) {
                    holder.panelLayout.setBackgroundColor(Color.parseColor(items.get(position).getBackgroundColor()));
                }

                if (items.get(position).getSubtitleColor() != null) {
                    holder.shortDescriptionText.setTextColor(Color.parseColor(items.get(position).getSubtitleColor()));
                }
            } catch (Exception e) {

            }

            // Only the first news item and its first image set are used; further items and sets
            // are not shown.
            final ArrayList<NewsItem> newsItems = items.get(position).getPanel().getCategory().getCategories();
            // A recycled holder may show slots of an earlier panel; filled slots are shown below.
            holder.firstImage.setVisibility(View.INVISIBLE);
            holder.secondImage.setVisibility(View.INVISIBLE);
            holder.thirdImage.setVisibility(View.INVISIBLE);
            holder.fourthImage.setVisibility(View.INVISIBLE);
            holder.bannerImage.setVisibility(View.INVISIBLE);
            if (newsItems != null && newsItems.isEmpty() == false) {
                final ArrayList<ImageList> listOfImagesSet = newsItems.get(0).getListOfImagesSet();
                final String sourceName = newsItems.get(0).getSourceName();


                if (listOfImagesSet != null && listOfImagesSet.isEmpty() == false) {

                    // The loop index maps to slots: 0 to 3 are the four small images and 4 is the
                    // banner. Names past index 4 match no case and are not displayed.
                    for (int j = 0; j < listOfImagesSet.get(0).getImageList().size(); j++) {
                        // For example, a source name "cars" and a file "a.jpg" give main_url +
                        // AppConfig.wallpapersPath + "cars/a.jpg".
                        String url = context.getResources().getString(R.string.main_url) +
                                AppConfig.wallpapersPath + sourceName + "/" + listOfImagesSet.get(0).getImageList().get(j);

                        // Slots with no image keep their layout visibility. Slots that become
                        // visible are hidden again at the start of the next bind.
                        switch (j) {

                            case 0:
                                holder.firstImage.setVisibility(View.VISIBLE);
                                // On success, the bitmap is set and cropped to fill the slot with
                                // CENTER_CROP; the failure, cancel and progress callbacks do
                                // nothing.
                                imageLoader.displayImage(url, holder.firstImage, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.firstImage.setImageBitmap(loadedImage);
                                        holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;

                            case 1:
                                // Same loading and cropping as slot 0, for the second image.
                                holder.secondImage.setVisibility(View.VISIBLE);

                                imageLoader.displayImage(url, holder.secondImage, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.secondImage.setImageBitmap(loadedImage);
                                        holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 2:
                                holder.thirdImage.setVisibility(View.VISIBLE);

                                imageLoader.displayImage(url, holder.thirdImage, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.thirdImage.setImageBitmap(loadedImage);
                                        holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 3:
                                holder.fourthImage.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(url, holder.fourthImage, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.fourthImage.setImageBitmap(loadedImage);
                                        holder.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;

                            case 4:
                                // The banner slot loads and crops the same way as the small slots.
                                holder.bannerImage.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(url, holder.bannerImage, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.bannerImage.setImageBitmap(loadedImage);
                                        holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                        }
                    }

                    // Every slot gets a listener whether or not it has an image. A tap on an
                    // unfilled slot cannot happen, as unfilled slots are hidden.
                    holder.firstImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each slot passes its own file name by a fixed index from 0 to 4,
                            // together with the full image list, the source name and the category
                            // id, so the detail screen can start at the tapped image.
                            openWallpaper(context, listOfImagesSet.get(0).getImageList().get(0)
                                    , newsItems.get(0).getAllListOfImages()
                                    , sourceName
                                    , items.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.secondImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context, listOfImagesSet.get(0).getImageList().get(1)
                                    , newsItems.get(0).getAllListOfImages()
                                    , sourceName
                                    , items.get(position).getPanel().getCategory().getId());
                        }
                    });


                    holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context, listOfImagesSet.get(0).getImageList().get(2)
                                    , newsItems.get(0).getAllListOfImages()
                                    , sourceName
                                    , items.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.fourthImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context, listOfImagesSet.get(0).getImageList().get(3)
                                    , newsItems.get(0).getAllListOfImages()
                                    , sourceName
                                    , items.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context, listOfImagesSet.get(0).getImageList().get(4)
                                    , newsItems.get(0).getAllListOfImages()
                                    , sourceName
                                    , items.get(position).getPanel().getCategory().getId());
                        }
                    });
                }
            }

        } else if (items.get(position).getPanel().getPanelTypeId() == 2) {
            // Type 2: a vertical list of news articles.
            holder.panelNameText.setTypeface(FontUtils.getLight(context));
            holder.panelNameText.setText(items.get(position).getPanel().getName());

            // getNews must not return null, because the loop below iterates over it directly.
            ArrayList<NewsArticle> news = items.get(position).getPanel().getCategory().getNews();

            // Each article is set to order 2 before it reaches the adapter. The objects are shared
            // with the panel data, so the value stays on them.
            for (NewsArticle article : news) {
                article.setOrder(2);
            }

            // The two-argument adapter is used here, with no card size, unlike type 6.
            NewsListAdapter listAdapter = new NewsListAdapter(news, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(listAdapter);

            // The same listener replacement as in the audio branch; itemTouchListener is a single
            // field per holder, whatever the row type.
            holder.recyclerView.removeOnItemTouchListener(holder.itemTouchListener);
            holder.recyclerView.addOnItemTouchListener(holder.itemTouchListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int clickPoisiton) {
                    // Opens the detail screen for the tapped row through the launcher.
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // The tapped article is passed as a Serializable extra, so NewsArticle must
                    // implement Serializable.
                    intent.putExtra("news", news.get(clickPoisiton));
                    launcher.startActivityWithAd(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            holder.recyclerView.setOnTouchListener(this);

            AppUtils.getBoolean(context, AppConfig.prefsFileName, "newspanelone");
        } else if (items.get(position).getPanel().getPanelTypeId() == 6) {
            // Type 6: a horizontal strip of news cards with a fixed size.
            holder.panelNameText.setTypeface(FontUtils.getLight(context));
            holder.panelNameText.setText(items.get(position).getPanel().getName());

            holder.shortDescriptionText.setText(items.get(position).getPanel().getShortDesc());
            holder.shortDescriptionText.setTypeface(FontUtils.getRegular(context));


            ArrayList<NewsArticle> news = items.get(position).getPanel().getCategory().getNews();

            for (NewsArticle article : news) {
                // Set to 6, overwriting any earlier order on the same article objects.
                article.setOrder(6);
            }

            // The card size comes from dimension resources; the adapter constructor below takes
            // height before width.
            int width = (int) context.getResources().getDimension(R.dimen.new_second_style_width);
            int height = (int) context.getResources().getDimension(R.dimen.new_second_style_height);


            NewsListAdapter listAdapter = new NewsListAdapter(news, context, height, width);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            // Horizontal, so cards scroll sideways and newsSpacing adds the gap after each card.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);

            // Removing before adding keeps one newsSpacing on this list across rebinds. Without
            // the removal, each bind would add another copy, and the gap would grow by one spacing
            // per bind.
            holder.recyclerView.removeItemDecoration(newsSpacing);
            holder.recyclerView.addItemDecoration(newsSpacing);
            holder.recyclerView.setAdapter(listAdapter);

            holder.recyclerView.removeOnItemTouchListener(holder.itemTouchListener);
            holder.recyclerView.addOnItemTouchListener(holder.itemTouchListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int clickPoisiton) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // The article at the tapped index goes to the detail screen as the "news"
                    // extra.
                    intent.putExtra("news", news.get(clickPoisiton));
                    launcher.startActivityWithAd(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            holder.recyclerView.setOnTouchListener(this);

            AppUtils.getBoolean(context, AppConfig.prefsFileName, "newspaneltwo");
        }else if (items.get(position).getPanel().getPanelTypeId() == 8) {
            // Type 8: a horizontal row of tabs built from the panel's categories.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);

            Panel panel = new Panel();

            categories = (ArrayList<PanelCategory>) items.get(position).getPanel().getPanelCategories();

            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


            // Unlike the tile adapters, the tabs adapter takes no size arguments.
            TabsListAdapter tabsListAdapter = new TabsListAdapter(activity, context, categories,
                    items.get(position).getPanel().getName(),
                    items.get(position).getPanel().getShortDesc(),
                    items.get(position).getMoreSource(),
                    items.get(position).getPanel().getRedirectionDesc(),
                    items.get(position).getPanel().getRedirectionHeading());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

            int bottomMargin = (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space);
            int topMargin = (int) context.getResources().getDimension(R.dimen.other_panel_top_space);

            // Uses the same left margin and other-panel top and bottom margins as the later type 1
            // rows.
            mlp.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space) , topMargin, 0, bottomMargin);
            holder.recyclerView.setLayoutParams(mlp);



            holder.recyclerView.setLayoutManager(horizontalLayoutManager);

            // The same first-bind decoration swap as in the type 1 branch.
            if (position == 0) {
                if(items.get(position).getPanel().isExpanded() == false){
                    items.get(position).getPanel().setExpanded(true);
                    holder.recyclerView.removeItemDecoration(otherSpacing);
                    holder.recyclerView.removeItemDecoration(topSpacing);
                    holder.recyclerView.addItemDecoration(topSpacing);
                }
            }else{
                if(items.get(position).getPanel().isExpanded() == false){
                    items.get(position).getPanel().setExpanded(true);
                    holder.recyclerView.removeItemDecoration(otherSpacing);
                    holder.recyclerView.removeItemDecoration(topSpacing);
                    holder.recyclerView.addItemDecoration(otherSpacing);
                }
            }

            // As with type 1, the inner list stays out of nested scrolling with the outer page.
            holder.recyclerView.setNestedScrollingEnabled(false);

            holder.recyclerView.setAdapter(tabsListAdapter);




        }  else if (items.get(position).getPanel().getPanelTypeId() == 10) {

            // Type 10: a native ad. When ads are turned off in MainPageFragment, the row stays as
            // inflated.
            if (MainPageFragment.adsEnabled == false)
                return;

            // The panel name chooses the ad template. It is lower-cased first, so "Block" and
            // "BLOCK" both match "block". The name must not be null.
            String name = items.get(position).getPanel().getName();
            name = name.toLowerCase();


            // With no native ad loaded, both templates keep their layout visibility.
            if(AdManager2.getNativeAd() != null) {
                if (name.contains("block") || name.contains("Block")) {
                    holder.admobBlockTemplate.setVisibility(View.VISIBLE);


                    // Both templates receive the same ad object from AdManager2.
                    holder.admobBlockTemplate.setNativeAd(AdManager2.getNativeAd());

                } else {

                    holder.admobTemplate.setVisibility(View.VISIBLE);


                    holder.admobTemplate.setNativeAd(AdManager2.getNativeAd());

                }
            }

        }else if (items.get(position).getPanel().getPanelTypeId() == 11) {

            // The Facebook ad panel shows only when a Facebook native id is stored and ads are enabled.
            if (AppConfig.facebookNativeId.isEmpty() || !MainPageFragment.adsEnabled)
                return;

            // Type 11: after the checks above, the adapter's AdManager2 fills fbAdLayout with a
            // Max native ad and is also given reservedAdsText.
            adHelper.showMaxNativeAd(holder.fbAdLayout, holder.reservedAdsText);
        }
    }

    /**
     * Views are inflated without attaching to the parent, because RecyclerView adds them itself.
     */
    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a type with no matching layout.
        View view = null;

        // Each view type here matches a panel type id from getItemViewType; ids with no branch,
        // such as 9, get no layout of their own.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.panel_row, parent, false);
        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallpaper_panel_row_layout, parent, false);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audio_panel_row_layout, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_panel_row_layout, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_panel_row_layout, parent, false);
        } else if (viewType == 6) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_two_panel_row_layout, parent, false);
        }  else if (viewType == 7) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_panel_row, parent, false);
        }else if (viewType == 0) {
            // Type 0 is the loading row for items without a panel.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
        }else if (viewType == 8) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tabs_row, parent, false);
        }  else if (viewType == 10) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_native_panel_layout, parent, false);
        }else if (viewType == 11) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_native_panel_layout, parent, false);
        }

        // An unknown type falls back to the video layout, but the holder still receives the
        // unknown type, and onBindViewHolder binds nothing for it.
        if(view != null){
            return new PanelViewHolder(view, viewType);
        }else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_panel_row_layout, parent, false);
            return new PanelViewHolder(view, viewType);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Calling getAction does not change the event. Returning false leaves the touch
        // unconsumed, so the list still scrolls and its item click listener still fires.
        event.getAction();
        return false;
    }


}
