/*
 * RecyclerView adapter that shows audio items as rows with a title, a play icon and a thumbnail.
 * It sets no click handlers and does not reflect play state. onCreateViewHolder inflates the audio
 * row layout, and onBindViewHolder fills it each time a row comes into view. GIF URLs are loaded
 * with Glide and all others with Universal Image Loader, using display options built once in the
 * constructor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.FontUtils;
import app.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.ui.holder.AudioViewHolder;

import java.util.ArrayList;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioViewHolder> {
    /**
     * Held by reference. If the list changes, the caller must send RecyclerView notify calls so
     * the shown rows match it.
     */
    private ArrayList<AudioItem> items;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public AudioRecyclerAdapter(ArrayList<AudioItem> audioItems, Context context) {
        items = audioItems;
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Disk caching is on, scaling is exact and RGB_565 halves bitmap memory compared with
        // ARGB_8888. Images fade in over AppConfig.imageFadeInDuration.
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);


        displayOptions = builder.build();
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {

        holder.titleText.setTypeface(FontUtils.getRegular(context));
        holder.titleText.setText(items.get(position).getTitle());
        // The icon is reset on every bind because holders are reused across positions.
        holder.playButton.setImageResource(R.mipmap.ic_play);

        // Same rule as the list adapter: relative names get the main_url resource and
        // AppConfig.categoryDataImagesPath in front, and absolute URLs pass through unchanged.
        String mImUri = items.get(position).isAbsoluteUrl() ? items.get(position).getImageUrl() : context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath + items.get(position).getImageUrl();


        // A substring match, so any URL containing ".gif" anywhere is loaded as an animated GIF.
        if (mImUri.contains(".gif")) {

                GifTypeRequest<String> gifRequest = Glide.with(context)
                        .load(mImUri)
                        .asGif();

                gifRequest.crossFade();
                gifRequest.into(holder.thumbImage);


        } else {
            imageLoader.displayImage(mImUri, holder.thumbImage, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    holder.thumbImage.setImageBitmap(arg2);
                    // CENTER_CROP fills the view while keeping the aspect ratio, and cuts off
                    // whatever overflows.
                    holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {


                }
            });

        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, but
        // leaves RecyclerView to attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_detail_list_item_layout, parent, false);

        return new AudioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
