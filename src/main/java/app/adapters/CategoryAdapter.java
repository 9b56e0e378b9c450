/*
 * Shows category items as grid tiles and opens the matching screen when a tile is tapped. getView
 * reuses each tile through a holder kept in the view's tag and builds each image URL from the
 * shared base URL, a per-type folder path and the item's image name. GIF URLs go through Glide and
 * all others through Universal Image Loader. APP items show only their image, and a tap launches
 * or store-opens a package through onItemClick. Other items also show a name and an overlay image,
 * and a tap goes straight to openItem, which picks either an activity on an Intent or a fragment
 * and passes both to the launcher.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.allactivities.YouTubeFullPagePlayerActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AppUtils;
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
import app.database.DatabaseInitializer;
import app.network.ApiService;
import app.ui.holder.CategoryViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    Fragment fragment;
    /**
     * Kept by reference, so the caller's later changes to the list reach getCount and getView;
     * positions index straight into it.
     */
    private ArrayList<CategoryItem2> items;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds the holder of whichever tile getView bound last and is overwritten on every call,
     * which is why the load callbacks capture a final local copy instead.
     */
    CategoryViewHolder viewHolder = null;
    private DisplayImageOptions displayOptions;
    private ActivityLauncher intentLauncher;
    /**
     * Static, so every instance shares one base URL; each constructor overwrites it with the same
     * resource string before any tile is bound.
     */
    private static String mainUrl = "";
    Typeface regularFont;

    /**
     * Reassigned on every getView call and read only within that same call, so its value between
     * calls means nothing.
     */
    private String imageUrl;

    ApiService apiService;

    public CategoryAdapter(ArrayList<CategoryItem2> listItems, Context context, Activity activity, boolean isGridView) {
        this.items = listItems;
        this.context = context;
        this.activity = activity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        intentLauncher = new ActivityLauncher(activity);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk, scaled exactly to the target view, and decoded as RGB_565,
        // which takes 2 bytes per pixel instead of 4 for ARGB_8888. They fade in over the
        // configured duration.
        builder.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration))
                .considerExifParams(true);
        displayOptions = builder.build();
        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        new DatabaseInitializer(context);

        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        // Read through the application context so the URL resource does not depend on the
        // activity's configuration.
        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied to the new tile.
            convertView = inflater.inflate(R.layout.category_item_gv, null);
            viewHolder = new CategoryViewHolder(convertView, 505);
            convertView.setTag(viewHolder);
        } else {
            // A recycled tile already carries its holder in the tag, so its child views are not
            // looked up again.
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        // APP tiles hide the name and overlay; a recycled view that later shows a non-APP item
        // has them shown again by the other branch.
        if (items.get(position).getCategoryType() == CategoryType.APP) {
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.thumbOpacityImage.setVisibility(View.GONE);

            // the load callbacks work on the holder bound here
            final CategoryViewHolder holder = viewHolder;

            // For example, an image name of "x.png" yields the base URL, then the app images path,
            // then "x.png".
            imageUrl = mainUrl + AppConfig.appImagesPath + items.get(position).getImages();

            // gif images go through Glide
            if (imageUrl.contains(".gif")) {
                // The check matches ".gif" anywhere in the URL, not only at the end. The
                // placeholder stays until Glide has decoded the animation.
                GifTypeRequest<String> request = Glide.with(context).load(imageUrl).asGif();
                request.placeholder(R.mipmap.ic_default_category);
                request.crossFade();
                request.into(viewHolder.thumbImage);
            } else {
                // When loading starts, the default icon is shown centred. On success the bitmap is
                // stretched to fill the view with FIT_XY. A failed or cancelled load leaves the
                // centred default icon in place.
                imageLoader.displayImage(imageUrl, viewHolder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                        holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.thumbImage.setImageBitmap(bitmap);
                        holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason loadFailReason) {
                    }
                });
            }

            // APP tiles route taps through onItemClick so the package check runs; only the image
            // is clickable because the name is hidden.
            viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(position);
                }
            });
        } else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.thumbOpacityImage.setVisibility(View.VISIBLE);
            // Name, colour and font are set on every bind because a recycled tile may still carry
            // the values of a different item.
            viewHolder.nameText.setText(items.get(position).getName());
            viewHolder.nameText.setTextColor(Color.WHITE);
            viewHolder.nameText.setTypeface(regularFont);

            if (items.get(position).getCategoryType() == CategoryType.APP) {
                imageUrl = mainUrl + AppConfig.appImagesPath + items.get(position).getImages();
            } else {
                imageUrl = mainUrl + AppConfig.categoryImagesPath + items.get(position).getImages();
            }

            // The overlay image comes from the theme opacity folder and is named separately from
            // the thumbnail.
            String opacityImageUrl = mainUrl + AppConfig.themeOpacityPath + items.get(position).getOpacityImage();

            // the load callbacks work on the holder bound here
            final CategoryViewHolder holder = viewHolder;

            // gif images go through Glide
            if (imageUrl.contains(".gif")) {
                GifTypeRequest<String> request = Glide.with(context).load(imageUrl).asGif();
                request.placeholder(R.mipmap.ic_default_category);
                request.crossFade();
                request.into(viewHolder.thumbImage);
            } else {
                imageLoader.displayImage(imageUrl, viewHolder.thumbImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.thumbImage.setImageResource(R.mipmap.ic_default_category);
                        holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.thumbImage.setImageBitmap(bitmap);
                        holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason loadFailReason) {
                    }
                });
            }

            // The overlay uses the same display options, and its listener reacts to no event, so
            // only the loader's own fade-in and caching apply.
            imageLoader.displayImage(opacityImageUrl, viewHolder.thumbOpacityImage, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason loadFailReason) {

                }
            });

            // The name and the image both open the item directly through openItem, skipping the
            // package handling that onItemClick does for APP items.
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openItem(items.get(position));
                }
            });

            viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openItem(items.get(position));
                }
            });
        }

        return convertView;
    }

    /**
     * Chooses a destination from the item's category type and hands it to the launcher together
     * with the item as JSON.
     */
    private void openItem(CategoryItem2 categoryItem) {

        Gson gson = new Gson();
        // The whole item is serialised once and reused, both as a fragment argument and as the
        // intent extra.
        String myJson = gson.toJson(categoryItem);

        Intent intent = new Intent();
        // Cleared on each call so that a fragment chosen on an earlier tap is not passed along
        // when this item maps to an activity.
        fragment = null;

        // Each branch sets either the intent's class or the fragment, not both. A type that
        // matches no branch leaves the class unset and the fragment null.
        if (categoryItem.getCategoryType() == CategoryType.IMAGE) {
            intent.setClass(context, ImageListingActivity.class);
        } else if (categoryItem.getCategoryType() == CategoryType.VIDEO) {
            // VIDEO never sets an intent class. When isYoutubeApi is false it uses
            // VideoListingFragment, and when it is true it uses VideoListFragment.
            if (!categoryItem.isYoutubeApi())
                fragment = new VideoListingFragment(myJson, 200);
            else
                fragment = new VideoListFragment(myJson, 200);
        } else if (categoryItem.getCategoryType() == CategoryType.PDF) {
            intent.setClass(context, PdfListingActivity.class);
        } else if (categoryItem.getCategoryType() == CategoryType.AUDIO) {

            // AUDIO picks SoundCloudAudioListingActivity when isYoutubeApi is true and
            // AudioListingActivity otherwise.
            if (categoryItem.isYoutubeApi())
                intent.setClass(context, SoundCloudAudioListingActivity.class);
            else
                intent.setClass(context, AudioListingActivity.class);

        } else if (categoryItem.getCategoryType() == CategoryType.LINK) {
            // A link without "VideoID" in it opens in the browser fragment. With it, AppUtils
            // extracts the id and the player activity receives it as the "videoId" extra.
            if (!categoryItem.getLink().contains("VideoID")) {
                fragment = new GeneralBrowserFragment(categoryItem.getLink());
            } else {
                String videoId = AppUtils.getVideoId(categoryItem.getLink());
                intent.setClass(context, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videoId);
            }
        } else if (categoryItem.getCategoryType() == CategoryType.SEARCH) {
            intent.setClass(context, SearchCategoriesActivity.class);
            // For SEARCH, the item's link field is passed on as the search keyword.
            intent.putExtra("searchKeyword", categoryItem.getLink());
        }

        // Added in every case, including the fragment branches, under the key exactly as spelled
        // here.
        intent.putExtra("CatgeroryObject", myJson);
        intentLauncher.startFragmentWithAd(intent, fragment);

    }

    /**
     * Tap handler used only for APP tiles' images, though it falls back to openItem for any other
     * type.
     */
    private void onItemClick(int position) {
        CategoryItem2 categoryItem = items.get(position);

        if (categoryItem.getCategoryType() == CategoryType.APP) {
            // For APP items the keyword field carries the package name. An installed package is
            // launched, and otherwise launchOrOpenStore is called.
            String pkgName = categoryItem.getKeyword();
            if (AppUtils.isPackageInstalled(pkgName, activity)) {
                AppUtils.launchApp(pkgName, activity);
            } else {
                AppUtils.launchOrOpenStore(pkgName, activity);
            }
        } else {
            openItem(items.get(position));
        }
    }

}
