/*
 * Binds banner items to RecyclerView tiles that show a title over an image drawn at half opacity.
 * Each image URL is the main_url resource, then categoryDataImagesPath, then the item's image
 * name. GIF URLs load through Glide and all others through the Universal Image Loader with disk
 * caching. The adapter sets no click handling.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.config.AppConfig;
import app.ui.holder.CategoryImageViewHolder;

import java.util.ArrayList;

public class ImageCategoryAdapter extends RecyclerView.Adapter<CategoryImageViewHolder> {
    private ArrayList<BannerItem> items;
    private Context context;
    /**
     * Lato Regular, created once here and applied to every title.
     */
    private Typeface titleTypeface;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Obtained once from the system service and reused for every row.
     */
    private LayoutInflater inflater;

    public ImageCategoryAdapter(ArrayList<BannerItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        // Unlike the other adapters, this one does not call builder.considerExifParams(true).
        displayOptions = builder.build();
        Typeface containerType = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        titleTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
    }

    @Override
    public CategoryImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.image_category_item, viewGroup, false);
        CategoryImageViewHolder viewHolder = new CategoryImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryImageViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.titleText.setTypeface(titleTypeface);
        // Plain concatenation with no separator added, so the resource and the path constant must
        // supply the slashes.
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath + items.get(position).getImage();
        // Alpha is set on every bind, before either load path, so GIF and static images both show
        // at 50 percent.
        holder.thumbImage.setAlpha(0.5f);
        if (imageUrl.contains(".gif")) {
            // Unlike the other adapters, this Glide request sets no placeholder, so the view is
            // blank until the GIF arrives.
            GifTypeRequest<String> myRequest = Glide.with(context).load(imageUrl).asGif();
            myRequest.crossFade();
            myRequest.into(holder.thumbImage);
        } else {
            // On completion the bitmap is shown with CENTER_CROP, filling the tile and cutting off
            // overflow. The progress listener receives updates but does nothing with them.
            imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbImage.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
