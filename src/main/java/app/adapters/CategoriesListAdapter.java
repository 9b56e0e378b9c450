/*
 * Shows panel categories in a RecyclerView as image tiles, plus "more" tiles that open a fuller
 * listing for a panel. getItemViewType picks one of two layouts per row from isMoreItem, and
 * onBindViewHolder sizes each tile, loads its image and wires its clicks. GIF URLs load through
 * Glide and all other URLs through the Universal Image Loader. A category click goes through
 * handleItemClick: APP items launch another app or its store page, and every other type goes to
 * openCategory. openCategory serialises the category with Gson, logs an analytics event and hands
 * an intent or a fragment to ActivityLauncher. The base URL, tile size, text colour and "more"
 * texts are fixed at construction and shared by every row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.PanelCategory;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.config.AppConfig;
import app.config.CategoryType;
import app.dialog.GeneralBrowserFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.dialog.ViewMoreFragment;
import app.network.ApiService;
import app.database.DatabaseInitializer;
import app.ui.holder.CategoryViewHolder;

import java.util.ArrayList;

class CategoriesListAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    /**
     * Holds the caller's list itself, because the constructor assigns the reference without
     * copying it, so later changes the caller makes to that list are seen on the next bind or
     * count.
     */
    private ArrayList<PanelCategory> items = new ArrayList<>();
    /**
     * Static, so every instance shares it, and each constructor overwrites it from the main_url
     * resource. It prefixes every image URL built in onBindViewHolder.
     */
    private static String baseUrl = "";
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageLoader imageLoader;
    /**
     * One options object shared by every non-GIF load in this adapter: disk cache, EXACTLY
     * scaling, RGB_565 bitmaps (2 bytes per pixel instead of 4) and EXIF orientation.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Overwritten on every bind and read only within that same bind call.
     */
    private String imageUrl, opacityImageUrl;
    /**
     * Pixel size written into each row's imageLayout params; the constructor takes imgHeight
     * before imgWidth.
     */
    private int imgWidth;
    private int imgHeight;
    private ActivityLauncher launcher;
    private ApiService apiService;
    private Activity activity;
    /**
     * Set on each bind to the row's item. handleItemClick declares its own local of the same name,
     * so clicks never read this field.
     */
    private PanelCategory currentItem;
    /**
     * Passed unchanged to every ViewMoreFragment opened from a "more" tile.
     */
    private String moreTitle, moreSubtitle, redirectionDesc, redirectionHeading;
    /**
     * Parsed at bind time with Color.parseColor; null or empty gives white names.
     */
    private String textColor;
    /**
     * Reset to null at the start of each openCategory call and set only for VIDEO and WEB
     * categories, so it never carries over from an earlier click.
     */
    Fragment fragment;

    public CategoriesListAdapter(Activity activity, Context context, ArrayList<PanelCategory> items, int imgHeight, int imgWidth, String moreTitle, String moreSubtitle, String textcolor, String redirectionDesc, String redirectionHeading) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        imageLoader = ImageLoader.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // openCategory starts every category screen through this launcher.
        launcher = new ActivityLauncher(this.activity);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // The displayer is built with AppConfig.imageFadeInDuration, so this value sets how long a
        // loaded image takes to appear.
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        displayOptions = builder.build();
        DatabaseInitializer init = new DatabaseInitializer(context);
        Typeface typefaceTitle = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface typefaceDescription = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        AdSenseAccess tempSenseAccess = AppUtils.getObject(context, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        // Read through the application context, so the value does not depend on the passed
        // activity's configuration.
        baseUrl = this.context.getApplicationContext().getResources().getString(R.string.main_url);
        this.moreTitle = moreTitle;
        this.moreSubtitle = moreSubtitle;
        textColor = textcolor;
        this.redirectionDesc = redirectionDesc;
        this.redirectionHeading = redirectionHeading;
    }


    /**
     * Reads the item at click time. For APP items the keyword is used as a package name: if it is
     * installed it is launched, otherwise launchOrOpenStore is called. Every other type goes to
     * openCategory.
     */
    private void handleItemClick(int position) {
        PanelCategory currentItem = items.get(position);
        if (currentItem.getCategory().getCategoryType() == CategoryType.APP) {
            String packageName = currentItem.getCategory().getKeyword();
            if (AppUtils.isPackageInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);
            } else {
                AppUtils.launchOrOpenStore(packageName, activity);
            }
        } else {
            openCategory(currentItem.getCategory());
        }
    }

    /**
     * Serialises the category to JSON once and passes that same string either as the
     * "CatgeroryObject" extra or as a fragment argument, so receivers must read that exact key.
     * Any exception here is caught and only reported through AppUtils.sendRequest with the
     * category id; the user gets no screen.
     */
    private void openCategory(CategoryItem2 categoryItem) {
        try {
            String dataModel = new Gson().toJson(categoryItem);
            Bundle bundle = new Bundle();
            // Trims the name so the event name and parameter match; for example "  Football "
            // becomes "Football".
            String name = categoryItem.getName() == null ? "" : categoryItem.getName().trim();
            bundle.putString("category_name", name);
            bundle.putInt("category_id", categoryItem.getId());
            // The event name is the trimmed category name itself, so each category gets its own
            // event. A null name gives an empty event name; the category still opens.
            mFirebaseAnalytics.logEvent(name, bundle);
            Intent intent = new Intent();
            fragment = null;
            if (categoryItem.getCategoryType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", dataModel);
                // Each listing target also gets source 200; the fragments receive the same value
                // through their constructors.
                intent.putExtra("source", 200);
            } else if (categoryItem.getCategoryType() == CategoryType.VIDEO) {
                if (!categoryItem.isYoutubeApi()) {
                    // VIDEO and WEB set the fragment field and leave the intent without a class.
                    // Other types set a class and leave fragment null.
                    fragment = new VideoListingFragment(dataModel, 200);
                } else {
                    // isYoutubeApi picks between the two video fragments; for AUDIO it picks
                    // between the two audio listing activities.
                    fragment = new VideoListFragment(dataModel, 200);
                }
            } else if (categoryItem.getCategoryType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", dataModel);
                intent.putExtra("source", 200);
            } else if (categoryItem.getCategoryType() == CategoryType.AUDIO) {
                if (!categoryItem.isYoutubeApi()) {
                    intent.setClass(context, AudioListingActivity.class);
                } else {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", dataModel);
                intent.putExtra("source", 200);
            } else if (categoryItem.getCategoryType() == CategoryType.WEB) {
                fragment = new GeneralBrowserFragment(categoryItem.getLink());
            } else if (categoryItem.getCategoryType() == CategoryType.SEARCH) {
                intent.setClass(context, SearchCategoriesActivity.class);
                // SEARCH passes only the link, as "searchKeyword", and no serialised category.
                intent.putExtra("searchKeyword", categoryItem.getLink());
            }
            // A type matching none of the branches reaches this call with an empty intent.
            launcher.startFragmentWithAd(intent, fragment);
        } catch (Exception ex) {
            // The message names the failing click handler so reports from this method can be told
            // apart from the "more" tile handler below.
            AppUtils.sendRequest(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(categoryItem.getId()));
        }
    }

    /**
     * Type 505 comes from getItemViewType for normal categories and inflates the category tile;
     * every other type (404 for "more") inflates the more layout. The type is also passed to the
     * holder.
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 505) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_more_item_layout, viewGroup, false);
        }
        CategoryViewHolder vh = new CategoryViewHolder(view, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        currentItem = items.get(position);
        ViewGroup.LayoutParams params = holder.imageLayout.getLayoutParams();
        params.height = imgHeight;
        params.width = imgWidth;
        // A "more" tile binds no image or text; its click builds a ViewMoreFragment for the item's
        // panel id, registers it with AdManager as pending and asks AdManager to show it. Failures
        // are reported, not thrown.
        if (items.get(position).isMoreItem()) {
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Fragment fragmentById = new ViewMoreFragment(items.get(position).getPanelId(), moreTitle, moreSubtitle, redirectionHeading, redirectionDesc);
                        AdManager.setPendingFragment(fragmentById);
                        AdManager.showPendingFragment(activity);
                    } catch (Exception ex) {
                        AppUtils.sendRequest(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of Go To More Page  PanelCategoriesListAdapter ", String.valueOf(items.get(position).getId()));
                    }
                }
            });
        } else if (currentItem.getCategory() != null) {
            if (currentItem.getCategory().getCategoryType() == CategoryType.APP) {
                // Both branches set the visibility of nameText and thumbOpacityImage, because a
                // recycled holder may arrive with the other branch's settings.
                holder.nameText.setVisibility(View.GONE);
                holder.thumbOpacityImage.setVisibility(View.GONE);
                // App icons hide the name and background layers. The row shows only the icon,
                // loaded from appImagesPath.
                imageUrl = baseUrl + AppConfig.appImagesPath + items.get(position).getCategory().getImages();
                // Any URL containing ".gif", even as a substring, goes through Glide.
                // All other URLs go through the Universal Image Loader with shared displayOptions.
                if (imageUrl.contains(".gif")) {
                    GifTypeRequest<String> myRequest = Glide.with(context).load(imageUrl).asGif();
                    myRequest.placeholder(R.mipmap.ic_default_category);
                    myRequest.crossFade();
                    myRequest.into(holder.thumbImage);
                } else {
                    // While loading, the placeholder icon is shown centred; on completion the
                    // bitmap is set and the scale switches to FIT_XY so it fills the tile. Failure
                    // or cancel leaves the centred placeholder.
                    imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            holder.thumbImage.setImageBitmap(loadedImage);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // With the name hidden, the icon is the only click target for APP rows.
                holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(position);
                    }
                });
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbOpacityImage.setVisibility(View.VISIBLE);

                // A null or empty category name shows as empty text.
                String name = "";
                if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty()) {
                    name = items.get(position).getCategory().getName();
                }
                holder.nameText.setText(name);
                // A colour such as "#FF0000" gives red names; Color.parseColor throws
                // IllegalArgumentException for strings it cannot parse, and nothing here catches
                // it.
                if (textColor != null && !textColor.isEmpty()) {
                    holder.nameText.setTextColor(Color.parseColor(textColor));
                } else {
                    holder.nameText.setTextColor(Color.WHITE);
                }
                holder.nameText.setTypeface(FontUtils.getRegular(context));
                // The name and the image both route to handleItemClick, so either part of the tile
                // opens the category.
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(position);
                    }
                });
                imageUrl = baseUrl + AppConfig.categoryImagesPath + items.get(position).getCategory().getImages();
                // The overlay name comes from the PanelCategory itself, not from its category, and
                // uses themeOpacityPath.
                opacityImageUrl = baseUrl + AppConfig.themeOpacityPath + items.get(position).getOpacityImage();
                if (imageUrl.contains(".gif")) {
                    GifTypeRequest<String> myRequest = Glide.with(context).load(imageUrl).asGif();
                    myRequest.placeholder(R.mipmap.ic_default_category);
                    myRequest.crossFade();
                    myRequest.into(holder.thumbImage);
                } else {
                    imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.thumbImage.setImageBitmap(loadedImage);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
                // The overlay always loads through the Universal Image Loader, even for a GIF URL.
                // It shows nothing until loaded, then fills the view with FIT_XY.
                imageLoader.displayImage(opacityImageUrl, holder.thumbOpacityImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        holder.thumbOpacityImage.setImageBitmap(loadedImage);
                        holder.thumbOpacityImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(position);

                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * onCreateViewHolder relies on these values: 404 marks a "more" tile and 505 a category tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isMoreItem()) {
            return 404;

        } else {
            return 505;
        }
    }
}
