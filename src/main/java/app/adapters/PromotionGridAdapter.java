/*
 * Feeds a grid of category promotions, with one cell per CategoryItem showing its name and an
 * image fetched from the server. getView reuses recycled cells through a holder stored in the
 * view's tag and resets the thumbnail to a transparent image before loading. It builds the URL
 * from the server base, the app image path and the item's image name. GIFs are loaded with Glide,
 * and other images with Universal Image Loader, which stretches the result to fill the cell.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.config.AppConfig;

import java.util.ArrayList;

public class PromotionGridAdapter extends BaseAdapter {

    private ArrayList<CategoryItem> items;
    private LayoutInflater inflater;
    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @SuppressWarnings("deprecation")
    public PromotionGridAdapter(ArrayList<CategoryItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        // Images are cached on disk, cleared from the view before each load, decoded to exactly
        // the view's size as RGB_565 with EXIF orientation applied, and faded in over
        // AppConfig.imageFadeInDuration.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        displayOptions = builder.build();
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
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PromotionViewHolder viewHolder = null;

        // On first use a cell inflates its layout and stores its holder as the tag. Recycled cells
        // get the holder back from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.news_detail_promotion_grid_view_item_layout, null);
            viewHolder = new PromotionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PromotionViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getName());
        viewHolder.title.setTypeface(FontUtils.getRegular(context));

        // Cleared on every call so a recycled cell never shows the previous item's image while the
        // new one loads.
        viewHolder.thumbnail.setImageResource(R.mipmap.transparent);

        // A separate final copy is needed because viewHolder is reassigned above, so the anonymous
        // listener cannot capture it.
        final PromotionViewHolder capturedHolder = viewHolder;
        // For example, main_url + appImagesPath + "promo.png". Any URL containing ".gif" takes the
        // Glide path below.
        String urlString = context.getResources().getString(R.string.main_url)
                + AppConfig.appImagesPath + items.get(position).getImages();

        if (urlString.contains(".gif")) {
            GifTypeRequest<String> request = Glide.with(context).load(urlString)
                    .asGif();
            request.crossFade();
            request.into(viewHolder.thumbnail);
        } else {
            imageLoader.displayImage(urlString, viewHolder.thumbnail, displayOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                            // FIT_XY stretches the bitmap to the cell's exact bounds without
                            // keeping its aspect ratio. The failure and cancel callbacks do
                            // nothing, so the transparent placeholder stays.
                            capturedHolder.thumbnail.setImageBitmap(arg2);
                            capturedHolder.thumbnail
                                    .setScaleType(ScaleType.FIT_XY);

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


        return convertView;
    }

    /**
     * Holds the cell's two views so they are looked up once per inflated cell rather than on every
     * getView call.
     */
    public class PromotionViewHolder {
        ImageView thumbnail;
        TextView title;

        public PromotionViewHolder(View view) {
            thumbnail = (ImageView) view
                    .findViewById(R.id.news_detail_promotion_thumb_image);
            title = (TextView) view
                    .findViewById(R.id.news_detail_promotion_title);
        }
    }

}
