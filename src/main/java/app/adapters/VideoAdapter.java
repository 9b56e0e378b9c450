/*
 * Binds VideoItem rows into video_list_item views for a ListView, reusing each recycled row's
 * VideoItemHolder from its tag. Count and content are read from the caller's list on every call,
 * so the rows follow whatever the caller appended before notifying. Thumbnails load asynchronously
 * through the process-wide ImageLoader, using one set of display options built in the constructor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.VideoItem;
import com.lanvolin.sportslive.utilities.ApiUrls;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.config.AppConfig;
import app.ui.holder.VideoItemHolder;

import java.util.ArrayList;

/**
 * Rows of a video list, YouTube (view type 101) or Dailymotion (102). The list is held by
 * reference: callers append to it and call notifyDataSetChanged. The list header is added by the
 * callers.
 */
public class VideoAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, never copied: getCount, getItem and getView read it on
     * each call.
     */
    private ArrayList<VideoItem> videos;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos, String shortDesc, String name) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Disk caching, EXACTLY scaling and RGB_565 (two bytes per pixel) keep thumbnail bitmaps
        // small. The fade-in length comes from AppConfig.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration))
                .build();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to a video.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        // With no view to recycle, the row is inflated, its two typefaces are set once, and the
        // holder is stored in the tag. Recycled rows then skip findViewById and the font setup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_item, parent, false);
            holder = new VideoItemHolder(convertView);
            holder.titleText.setTypeface(FontUtils.getRegular(context));
            holder.descriptionText.setTypeface(FontUtils.getLight(context));
            convertView.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }
        VideoItem video = videos.get(position);
        holder.titleText.setText(video.getTitle());
        holder.descriptionText.setText(video.getDescription());
        // YouTube rows build the thumbnail from the video id; Dailymotion rows carry its URL
        String thumbnailUrl = video.getViewType() == 101
                ? ApiUrls.youtubeThumbnailBase + video.getVideoId() + "/mqdefault.jpg" : video.getThumbnailUrl();
        // The placeholder goes in first because a recycled row still shows the previous video's
        // thumbnail. With an empty URL nothing is loaded and the placeholder stays.
        holder.thumbImage.setImageResource(R.drawable.video_thumb_placeholder);
        if (!thumbnailUrl.isEmpty()) {
            imageLoader.displayImage(thumbnailUrl, holder.thumbImage, displayOptions);
        }
        return convertView;
    }
}
