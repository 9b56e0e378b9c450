/*
 * Binds a RecyclerView of PanelCategory rows and opens the chosen category when a row is tapped.
 * getItemViewType returns the category's type, which lets onCreateViewHolder inflate separate
 * layouts for two special types while all other rows share one layout. onBindViewHolder sizes,
 * labels and loads images for ordinary rows and sets tap listeners that call onItemClicked.
 * onItemClicked either launches or offers an app for APP rows, or passes the category to
 * openCategory, which serializes it, logs an analytics event and hands an intent and a fragment to
 * ActivityLauncher. The fields currentItem, imageUrl, thumbUrl, intent and fragment are
 * overwritten on each bind or tap.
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
import com.lanvolin.sportslive.utilities.AdManager2;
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
import app.database.DatabaseInitializer;
import app.dialog.GeneralBrowserFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.network.ApiService;
import app.ui.holder.CategoryViewHolder;

import java.util.ArrayList;

class CategoriesListAdapter2 extends RecyclerView.Adapter<CategoryViewHolder> {

    /**
     * Holds the caller's list itself. The positions passed to the tap handlers index into it at
     * the moment of the tap.
     */
    private ArrayList<PanelCategory> items = new ArrayList<PanelCategory>();
    private Context context;
    private Activity activity;
    private PanelCategory currentItem;
    /**
     * Static, so every instance shares one value. Each constructor sets it from the main_url
     * string resource before any bind builds URLs from it.
     */
    private static String baseUrl = "";
    private DisplayImageOptions displayOptions;
    /**
     * imageUrl and thumbUrl are rebuilt on each bind. textColor is the panel's colour string and
     * is parsed in onBindViewHolder.
     */
    private String imageUrl, thumbUrl, textColor;
    private ImageLoader imageLoader;
    /**
     * The height written into each ordinary row's image layout params, in pixels as LayoutParams
     * expects.
     */
    private int itemHeight;
    Fragment fragment;
    private FirebaseAnalytics analytics;
    private ApiService apiService;
    Intent intent;

    private ActivityLauncher navigator;

    public CategoriesListAdapter2(Activity activity, Context ctx, ArrayList<PanelCategory>
            data, int height, int width, String panelName, String shortDesc, String textColor, String redirectionDesc, String redirectionHeading) {
        this.context = ctx;
        this.activity = activity;
        this.items = data;
        this.itemHeight = height;
        imageLoader = ImageLoader.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);
        navigator = new ActivityLauncher(this.activity);

        // Display options for imageLoader: RGB_565 bitmaps, EXACTLY scaling and the AppConfig
        // fade-in duration.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        displayOptions = builder.build();

        DatabaseInitializer di = new DatabaseInitializer(context);
        Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface ttf = Typeface.createFromAsset(ctx.getAssets(), "Fonts/Lato-Regular.ttf");

        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        AdSenseAccess adSenseAccess = AppUtils.getObject(context,
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
        baseUrl = this.context.getApplicationContext().getResources().getString(R.string.main_url);

        this.textColor = textColor;


    }


    /**
     * Serializes the category with Gson so the whole item can travel as one string. That string
     * goes either in the CatgeroryObject extra or into a fragment's constructor, always with the
     * fixed source value 200.
     */
    private void openCategory(CategoryItem2 categoriesItem) {

        try {
            Gson gson = new Gson();
            String myJson = gson.toJson(categoriesItem);


            Bundle bundle = new Bundle();
            // The analytics event is named after the trimmed category name and carries the name
            // and id as parameters. For example, a name of " News " is logged as "News".
            bundle.putString("category_name", categoriesItem.getName().trim());
            bundle.putInt("category_id", categoriesItem.getId());
            analytics.logEvent(categoriesItem.getName().trim(), bundle);

            intent = new Intent();
            fragment = null;

            // For each of the six handled types, exactly one of intent and fragment gets a target.
            // IMAGE, PDF, AUDIO and SEARCH set the intent's class, and VIDEO and WEB create a
            // fragment. Any other type leaves the intent without a class and the fragment null.
            if (categoriesItem.getCategoryType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);
            } else if (categoriesItem.getCategoryType() == CategoryType.VIDEO) {
                // VIDEO uses VideoListingFragment when the item's API flag is false and
                // VideoListFragment when it is true.
                if (!categoriesItem.isYoutubeApi()) {
                    fragment = new VideoListingFragment(myJson, 200);

                } else {
                    fragment = new VideoListFragment(myJson, 200);
                }

            } else if (categoriesItem.getCategoryType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);

            } else if (categoriesItem.getCategoryType() == CategoryType.AUDIO) {

                // The same API flag picks between two audio listing activities:
                // AudioListingActivity only when the flag is false.
                if (categoriesItem.isYoutubeApi()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);

            } else if (categoriesItem.getCategoryType() == CategoryType.WEB) {
                fragment = new GeneralBrowserFragment(categoriesItem.getLink());

            } else if (categoriesItem.getCategoryType() == CategoryType.SEARCH) {
                // SEARCH passes the category's link, not its keyword, as the search term.
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", categoriesItem.getLink());
            }


            navigator.startFragmentWithAd(intent, fragment);

        } catch (Exception e) {
            // Any exception from serializing, logging or launching is caught here. Its message and
            // the category id are passed to AppUtils.sendRequest along with the app_uname and
            // app_pass string resources.
            AppUtils.sendRequest(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(categoriesItem.getId()));
        }


    }

    /**
     * Reads the row at tap time using the position captured at bind time. Listeners are set only
     * on rows with a non-null category, so getCategory() is non-null here.
     */
    private void onItemClicked(int position) {

        PanelCategory category = items.get(position);
        int catType = category.getCategory().getCategoryType();
        CategoryItem2 categoriesItem = category.getCategory();

        // For APP rows the keyword is used as a package name. An installed package is launched;
        // otherwise the same keyword goes to AppUtils.launchOrOpenStore.
        if (catType == CategoryType.APP) {

            String keyword = categoriesItem.getKeyword();
            if (AppUtils.isPackageInstalled(keyword, activity)) {
                AppUtils.launchApp(keyword, activity);
            } else {
                AppUtils.launchOrOpenStore(keyword, activity);
            }

        } else {

            openCategory(categoriesItem);

        }

    }


    /**
     * The SuppressLint annotation silences the lint warning about capturing position in listeners.
     * Taps therefore use the index from bind time, not the holder's current position.
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        currentItem = items.get(position);
        // Rows with a null category bind nothing; they get view type 505 and the plain row layout.
        if (currentItem.getCategory() != null) {


            // ADMOB rows only trigger loadNativeAd, and FACEBOOK rows bind nothing here. Only the
            // remaining types get a height, images and listeners.
            if (currentItem.getCategory().getCategoryType() == CategoryType.ADMOB) {

                // A new AdManager2 is created on every bind of this row type, so loadNativeAd runs
                // again each time the row is bound.
                new AdManager2(activity).loadNativeAd();

            } else if (currentItem.getCategory().getCategoryType() == CategoryType.FACEBOOK) {


            } else {
                // Changes the existing layout params in place, so every ordinary row's image area
                // gets the height given to the constructor.
                holder.imageLayout.getLayoutParams().height = itemHeight;

                // APP rows show only the image. The name text and the overlay image are hidden,
                // and the image comes from AppConfig.appImagesPath instead of the category image
                // path.
                if (currentItem.getCategory().getCategoryType() == CategoryType.APP) {
                    holder.nameText.setVisibility(View.GONE);
                    holder.thumbOpacityImage.setVisibility(View.GONE);
                    imageUrl = baseUrl + AppConfig.appImagesPath + items.get(position).getCategory().getImages();
                    // A URL containing ".gif" anywhere is loaded by Glide as an animation, with
                    // the default category icon as placeholder. Any other URL goes to the image
                    // loader.
                    if (imageUrl.contains(".gif")) {
                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();
                        requestBuilder.placeholder(R.mipmap.ic_default_category);
                        requestBuilder.crossFade();
                        requestBuilder.into(holder.thumbImage);

                    } else {
                        // When loading starts, the listener shows the default icon centred. When
                        // it completes, the listener swaps in the bitmap stretched with FIT_XY, so
                        // a failed or cancelled load leaves the centred default icon.
                        imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.thumbImage.setImageBitmap(loadedImage);
                                holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }

                    holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClicked(position);
                        }
                    });


                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.thumbOpacityImage.setVisibility(View.VISIBLE);
                    // A null or empty name sets "", so a reused holder never shows an earlier
                    // row's text.
                    if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty()) {
                        holder.nameText.setText(items.get(position).getCategory().getName());
                    } else {
                        holder.nameText.setText("");
                    }


                    // Falls back to white when the panel colour is null or empty. Otherwise the
                    // string must be accepted by Color.parseColor: "#FF0000" gives red, and a
                    // malformed string throws IllegalArgumentException during binding.
                    int color = Color.WHITE;
                    if (textColor != null && !textColor.isEmpty())
                        color = Color.parseColor(textColor);
                    holder.nameText.setTextColor(color);

                    holder.nameText.setTypeface(FontUtils.getRegular(context));

                    // Both the name and the image open the item through the same
                    // onItemClicked(position).
                    holder.nameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClicked(position);
                        }
                    });


                    // Builds two URLs from the same base: the category image under
                    // AppConfig.categoryImagesPath and the row's opacity image under
                    // AppConfig.themeOpacityPath.
                    imageUrl = baseUrl + AppConfig.categoryImagesPath + items.get(position).getCategory().getImages();
                    thumbUrl = baseUrl + AppConfig.themeOpacityPath + items.get(position).getOpacityImage();

                    if (imageUrl.contains(".gif")) {
                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();
                        requestBuilder.placeholder(R.mipmap.ic_default_category);
                        requestBuilder.crossFade();
                        requestBuilder.into(holder.thumbImage);

                    } else {
                        imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.thumbImage.setImageBitmap(loadedImage);
                                holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }

                    // The overlay always goes through the image loader, even for a .gif name, and
                    // has no start placeholder. It changes only once its bitmap arrives.
                    imageLoader.displayImage(thumbUrl, holder.thumbOpacityImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.thumbOpacityImage.setImageBitmap(loadedImage);
                            holder.thumbOpacityImage.setScaleType(ImageView.ScaleType.FIT_XY);


                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClicked(position);
                        }
                    });


                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the category type itself, or 505 for a row with no category. The 505
        // type falls to the plain layout in onCreateViewHolder.
        return items.get(position).getCategory() == null ? 505 : items.get(position).getCategory().getCategoryType();
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        // Two special types get their own layouts, and every other value, 505 included, uses
        // vertical_category_item. The type is also handed to the holder.
        if (type == CategoryType.ADMOB) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_vertical_category_item, parent, false);

        } else if (type == CategoryType.FACEBOOK) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_vertical_category, parent, false);


        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_category_item, parent, false);

        }
        return new CategoryViewHolder(view, type);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
