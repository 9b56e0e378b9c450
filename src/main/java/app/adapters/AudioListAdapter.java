/*
 * Backs a ListView of audio tracks. getView binds each AudioItem's title, thumbnail and play or
 * pause state into a recycled row, and gives the row's play button a click handler that changes
 * playback. The click handler reads and writes the static PlayerState.index, which other code also
 * uses as the current track. It flips the isPlaying flags in the shared items list and then calls
 * notifyDataSetChanged, so every visible row redraws its icon and background from those flags. GIF
 * thumbnails are loaded with Glide and other images with Universal Image Loader, using options
 * built once in the constructor.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioDetailActivity;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.AudioServiceController;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import app.config.AppConfig;
import app.database.AppDBHelper;
import app.storage.StorageOptions;
import app.ui.holder.AudioItemHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * List adapter for audio rows; the row marked playing shows a pause icon and selected background,
 * and clicks drive playback through AudioServiceController using PlayerState.index as the
 * shared current track.
 */
public class AudioListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. getCount, getView and the click handler all index into this
     * list, so row positions and PlayerState.index must stay inside its bounds.
     */
    private ArrayList<AudioItem> items;
    private LayoutInflater inflater;
    /**
     * Loaded once in the constructor and reused for every row's title. createFromAsset throws if
     * the font asset is missing.
     */
    private Typeface typeface;
    private Context context;
    private StorageOptions settings;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public AudioListAdapter(ArrayList<AudioItem> audioItems, Context context, Activity mainActivity) {
        items = audioItems;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = ImageLoader.getInstance();
        settings = ServiceLocator.getClient(context).create(StorageOptions.class);

        new AppDBHelper(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Disk caching is on and scaling is exact. RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888, which halves thumbnail memory. EXIF orientation is applied.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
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
        // The ID is just the position, so IDs are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        View mView = convertView;
        AudioItemHolder mHolder;

        // A view is inflated only when there is no recycled one. Its holder is kept in the tag, so
        // later binds skip the findViewById lookups.
        if (mView == null) {
            // With a null parent, the layout_* attributes on the row's root are ignored when it is
            // inflated.
            mView = inflater.inflate(R.layout.audio_detail_list_item_layout, null);
            mHolder = new AudioItemHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (AudioItemHolder) mView.getTag();
        }

        mHolder.titleText.setTypeface(typeface);
        mHolder.titleText.setText(items.get(position).getTitle());
        mHolder.playButton.setImageResource(R.mipmap.ic_play);
        mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);
        // Rows are recycled, so both branches must set the icon and the background. Otherwise a
        // row could keep the pause state of the item it showed before.
        if (items.get(position).isPlaying()) {
            mHolder.playButton.setImageResource(R.mipmap.ic_pause);
            mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_select_item_bg);
        } else {
            mHolder.playButton.setImageResource(R.mipmap.ic_play);
            mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);
        }


        // Relative names are prefixed with the main_url string resource and
        // AppConfig.categoryDataImagesPath. For example, "a.jpg" becomes main_url +
        // categoryDataImagesPath + "a.jpg". Absolute URLs are used as they are.
        String mImUri = items.get(position).isAbsoluteUrl() ? items.get(position).getImageUrl() : context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath + items.get(position).getImageUrl();

        if (mImUri != null) {
            // This is a substring test, so "x.gif?v=2" also goes to Glide as an animated GIF.
            if(mImUri.contains(".gif")){
                GifTypeRequest<String> gifRequest = Glide.with(context)
                        .load(mImUri)
                        .asGif();

                gifRequest.crossFade();
                gifRequest.into(mHolder.thumbImage);


            }
            else {
                // mHolder is assigned in two branches, so the anonymous listener needs this final
                // copy to capture it.
                final AudioItemHolder viewHolder = mHolder;
                imageLoader.displayImage(mImUri, mHolder.thumbImage, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        // FIT_XY stretches the bitmap to the view's bounds without keeping its
                        // aspect ratio.
                        viewHolder.thumbImage.setImageBitmap(arg2);
                        viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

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

        // A new listener is set on every bind, so it always captures the position this row
        // currently shows.
        mHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current track toggles between pause and resume and does not restart
                // it.
                if (PlayerState.index == position) {
                    if (items.get(PlayerState.index).isPlaying()) {
                        items.get(PlayerState.index).setPlaying(false);
                        AudioServiceController.pauseSong(context);
                    } else {
                        items.get(PlayerState.index).setPlaying(true);
                        AudioServiceController.resumeSong(context);
                    }
                } else if (PlayerState.index != position) {
                    if (items.get(PlayerState.index).isPlaying()) {
                    }
                    // The previous track is cleared before the new one is marked, so at most one
                    // item shows as playing; this indexes items with PlayerState.index, so that index
                    // must be inside this list.
                    items.get(PlayerState.index).setPlaying(false);
                    items.get(position).setPlaying(true);
                    // The selection is updated before playSong, so the service sees the new
                    // index when it starts.
                    PlayerState.index = position;
                    AudioServiceController.playSong(context);
                    PlayerState.index = position;
                    // Only an AudioDetailActivity host is told to refresh its current-song
                    // display.
                    if (context instanceof AudioDetailActivity) {
                        ((AudioDetailActivity) context).updateCurrentSong();
                    }
                }
                // Redraws all rows, so the old track's row drops its pause icon and the new one
                // shows it.
                notifyDataSetChanged();
            }
        });

        return mView;
    }
}
