/*
 * Binds news articles into a RecyclerView, where each article's order value selects both its
 * layout and how it is bound. Order-2 rows show a heading, a short description and a thumbnail.
 * Order-6 rows show a heading and a thumbnail, which can be resized to a fixed image size given to
 * the constructor. Both paths build the image URL from the server base, the news image path and
 * the article's image name. The image is then loaded with Glide when the URL contains ".gif" and
 * with Universal Image Loader otherwise.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView.ScaleType;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.NewsArticle;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.config.AppConfig;
import app.ui.holder.NewsViewHolder;

import java.util.ArrayList;

/**
 * Adapter whose view type is the item's own order field. Only types 2 and 6 have layouts and
 * bindings.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<NewsArticle> items;
    /**
     * Zero means no resize; the order-6 branch changes layout params only when both are nonzero.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public NewsListAdapter(ArrayList<NewsArticle> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This constructor leaves both sizes at 0, so order-6 rows keep the size their layout
        // defines.
        imageWidth = 0;
        imageHeight = 0;

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        // resetViewBeforeLoading clears the ImageView before each load, so a recycled row does not
        // show the previous article's image while the new one arrives.
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    /**
     * Takes height before width in the parameter list. Unlike the other constructor, it sets no
     * fade-in on the display options.
     */
    public NewsListAdapter(ArrayList<NewsArticle> items, Context context,
                           int imageHeight, int imageWidth) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The order value is returned unchanged as the view type, so onCreateViewHolder receives 2
        // or 6 for the supported layouts.
        return items.get(position).getOrder();
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // Assigned by each of the two supported branches before the image is loaded.
        String urlString = null;
        if (items.get(position).getOrder() == 2) {
            holder.headingText.setText(items.get(position).getTitle());
            holder.headingText.setTypeface(FontUtils.getRegular(context));

            holder.descriptionText.setText(items.get(position).getShortDesc());
            holder.descriptionText.setTypeface(FontUtils.getRegular(context));

            urlString = context.getApplicationContext().getResources()
                    .getString(R.string.main_url)
                    + AppConfig.newsImagesPath
                    + items.get(position).getImage();
        } else if (items.get(position).getOrder() == 6) {
            LayoutParams imageParams = holder.thumbImage.getLayoutParams();
            LayoutParams textParams = holder.headingText.getLayoutParams();

            // With imageHeight 200 and imageWidth 300, the thumbnail becomes 300 by 200 pixels and
            // the heading 300 wide with wrap-content height, so the caption lines up under the
            // image.
            if (imageWidth != 0 && imageHeight != 0) {
                imageParams.height = imageHeight;
                imageParams.width = imageWidth;
                textParams.height = LayoutParams.WRAP_CONTENT;
                textParams.width = imageWidth;
                holder.thumbImage.setLayoutParams(imageParams);
                holder.headingText.setLayoutParams(textParams);
            }

            urlString = context.getApplicationContext().getResources()
                    .getString(R.string.main_url)
                    + AppConfig.newsImagesPath
                    + items.get(position).getImage();

            holder.headingText.setText(items.get(position).getTitle());
            holder.headingText.setTypeface(FontUtils.getRegular(context));

            // Cleared to a transparent image so a reused order-6 row shows nothing until the new
            // thumbnail loads.
            holder.thumbImage.setImageResource(R.mipmap.transparent);
        }

        // The check matches ".gif" anywhere in the URL, not just at the end.
        if (urlString.contains(".gif")) {
            GifTypeRequest<String> request = Glide.with(context)
                    .load(urlString).asGif();
            request.crossFade();
            request.into(holder.thumbImage);
        } else {
            imageLoader.displayImage(urlString, holder.thumbImage, displayOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {


                            // On success the bitmap is set and cropped to fill the view; the other
                            // callbacks do nothing.
                            holder.thumbImage.setImageBitmap(arg2);
                            holder.thumbImage
                                    .setScaleType(ScaleType.CENTER_CROP);

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                      FailReason arg2) {

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }

                    });
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        if (viewType == 2) {
            // Inflated with a null root, so layout attributes on the layout's root element are not
            // turned into layout params for the RecyclerView.
            view = inflater.inflate(R.layout.news_panel_list_item_layout, null);
        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.news_two_panel_item_layout, null);
        }

        // The holder receives the type so it looks up only the views that layout contains.
        NewsViewHolder holder = new NewsViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

}
