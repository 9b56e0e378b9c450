/*
 * Shows a list of audio items with a header row and a play-all row above them, and turns taps into
 * playback. The row type comes from position alone: position 0 is the header, 1 is the play-all
 * button, and every later position binds the song at that same index in songs. Song-row taps and
 * the play-all button build an intent for AudioDetailActivity and pass it through launchWithAd,
 * which may show an interstitial first. The queue button instead feeds SongService through the
 * shared ServiceUtils.cachedItems list. Statics in AppConfig, AppUtils, PlayerState and
 * ServiceUtils are read and written here, so this adapter shares state with the rest of the app.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioDetailActivity;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.AdDisplayHelper;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.lanvolin.sportslive.utilities.ServiceUtils;
import app.config.AppConfig;
import app.database.DatabaseInitializer;
import app.network.ApiService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AudioListAdapter2 extends RecyclerView.Adapter<AudioListAdapter2.AudioViewHolder> {
    private Context context;
    private ArrayList<AudioItem> songs;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ApiService apiService;
    /**
     * Shown only by the header row at position 0.
     */
    private String title, subtitle;
    /**
     * Three distinct view-type codes. getItemViewType returns them, and both onCreateViewHolder
     * and the holder's constructor switch on them to pick a layout and the views to look up.
     */
    private int headerViewType = 101;
    private int audioViewType = 102;
    private int playAllViewType = 103;
    /**
     * Lato regular face, loaded once from assets and applied to every song title. The header and
     * play-all rows use FontUtils faces instead.
     */
    private Typeface typeface;
    /**
     * Kept apart from context because the loading dialog and the interstitial both need an
     * Activity to show on.
     */
    private Activity activity;

    public AudioListAdapter2(ArrayList<AudioItem> songs, Context context, Activity activity,
                             String title, String subtitle) {
        this.songs = songs;
        this.context = context;
        this.activity = activity;
        ProgressDialog progress = new ProgressDialog(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        // Shared Universal Image Loader singleton, which the library requires to be initialised
        // before displayImage is called.
        imageLoader = ImageLoader.getInstance();

        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        // Options for non-GIF thumbnails. Images are cached on disk, decoded to exactly the view's
        // size as RGB_565 (two bytes per pixel, no alpha) with EXIF orientation applied, and faded
        // in over AppConfig.imageFadeInDuration.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        displayOptions = builder.build();

        new DatabaseInitializer(context);

        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Each branch matches one of the three codes getItemViewType can return, so view is set
        // for every type this adapter produces.
        if (viewType == headerViewType) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.video_listing_item_view_header_layout, viewGroup, false);
        } else if (viewType == playAllViewType) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.audio_item_play_all_layout, viewGroup, false);
        } else if (viewType == audioViewType) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.audio_lisitng_item, viewGroup, false);
        }

        // The holder needs the type to know which child views to find.
        AudioViewHolder viewHolder = new AudioViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {

        // Branching on position mirrors getItemViewType, so the holder here has exactly the fields
        // for this row type set and the others are null.
        if (position == 0) {
            holder.title.setText(title);

            // A null or empty subtitle collapses its view with GONE, so no blank line takes up
            // space under the title.
            if (subtitle != null && !subtitle.isEmpty()) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(subtitle);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            holder.title.setTypeface(FontUtils.getLight(context));
            holder.subtitle.setTypeface(FontUtils.getRegular(context));

        } else if (position == 1) {
            holder.playAllButton.setTypeface(FontUtils.getRegular(context));
            holder.playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play-all opens the detail screen with the whole list starting at index 0 and
                    // tag 3. A single-row tap instead sends its own position and tag 1.
                    Intent i = new Intent(context, AudioDetailActivity.class);
                    i.putParcelableArrayListExtra("songsList", songs);
                    i.putExtra("position", 0);
                    i.putExtra("tag", 3);

                    // Written before the launch, so the shared last-played index already matches
                    // the start position even if an ad delays the activity.
                    AppConfig.lastPlayingIndex = 0;

                    launchWithAd(i);
                }
            });
        } else {
            // The layout, title, thumbnail and play icon all call playAt with this row's bound
            // position. A reused row is rebound, which replaces these listeners with ones holding
            // the new position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAt(position);
                }
            });

            holder.titleText.setTypeface(typeface);
            holder.titleText.setText(songs.get(position).getTitle());
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAt(position);
                }
            });

            // Reset on every bind so a reused row always starts with the default play image.
            holder.playButton.setImageResource(R.mipmap.ic_new_play);

            String urlString = "";
            // Absolute items use their URL as is. Others get the server base and category image
            // path prefixed, e.g. main_url + categoryDataImagesPath + "cover.png".
            if (songs.get(position).isAbsoluteUrl())
                urlString = songs.get(position).getImageUrl();
            else
                urlString = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath + songs.get(position).getImageUrl();

            // This check cannot fail here, since the value is either "" or a concatenated string,
            // unless getImageUrl returns null for a full-URL item.
            if (urlString != null) {
                // Any URL containing ".gif" goes to Glide as an animated GIF with the default
                // music icon as placeholder. Every other URL goes to Universal Image Loader.
                if (urlString.contains(".gif")) {
                    GifTypeRequest<String> request = Glide.with(context)
                            .load(urlString).asGif();
                    request.placeholder(R.mipmap.ic_default_music);
                    request.crossFade();
                    request.into(holder.thumbnail);
                } else {
                    imageLoader.displayImage(urlString, holder.thumbnail, displayOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {

                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1,
                                              Bitmap arg2) {

                                    // On success the bitmap is set on the holder's thumbnail and
                                    // cropped to fill it. The start, failure and cancel callbacks
                                    // do nothing, so a failed load leaves whatever the view
                                    // already showed.
                                    holder.thumbnail.setImageBitmap(arg2);
                                    holder.thumbnail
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
            } else {
                // Reached only for a null URL; the default music icon is shown centred without
                // cropping.
                holder.thumbnail.setImageResource(R.mipmap.ic_default_music);
                holder.thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAt(position);
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAt(position);
                }
            });
            holder.addToQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queueing requires a network connection; offline, only a toast is shown.
                    if (NetworkUtils.isConnected(context)) {
                        // With no SongService running, the queue is rebuilt with just this song at
                        // index 0, the song is flagged as playing, and the service is started.
                        // With the service running, the song is appended unless cachedItems
                        // already holds an equal item, so repeated taps do not duplicate it.
                        if (!isServiceRunning(SongService.class)) {
                            PlayerState.startPlaying = true;
                            ServiceUtils.cachedItems.clear();
                            PlayerState.index = 0;
                            songs.get(position).setPlaying(true);
                            ServiceUtils.cachedItems.add(songs.get(position));
                            Intent i = new Intent(context, SongService.class);
                            context.startService(i);
                        } else {
                            if (!ServiceUtils.cachedItems.contains(songs.get(position))) {
                                ServiceUtils.cachedItems.add(songs.get(position));
                                Toast.makeText(context, "Song Added in List",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Song Already in List",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context,
                                "Please Check Your Internet Connection!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Sends the full list, the tapped adapter position and tag 1 to the detail screen. The adapter
     * position is also the index into songs, because getItemCount counts the header and play-all
     * rows from that same list.
     */
    private void playAt(final int position) {
        Intent i = new Intent(context, AudioDetailActivity.class);
        i.putParcelableArrayListExtra("songsList", songs);
        i.putExtra("position", position);
        i.putExtra("tag", 1);
        // Stores the tapped index in a shared static before launching, so whatever reads
        // AppConfig.lastPlayingIndex sees the row that was chosen.
        AppConfig.lastPlayingIndex = position;

        launchWithAd(i);
    }

    /**
     * Scans every running service the ActivityManager reports; Integer.MAX_VALUE lifts the count
     * cap. Matching is by fully qualified class name, and the method returns false when nothing
     * matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts every entry in songs, including the two shown as header and play-all rows. For
        // example, a list of 5 yields a header, a play-all row and 3 song rows.
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return headerViewType;
        else if (position == 1)
            return playAllViewType;
        else
            return audioViewType;
    }

    // Central Ad Launch Function
    public void launchWithAd(Intent detailIntent) {
        // Every launch advances a shared counter, and once it reaches AppConfig.interstitialFrequency an
        // interstitial is tried. For example, with interstitialFrequency 3 the third launch shows the ad,
        // provided one is loaded.
        AppUtils.interstitialCounter++;

        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {
            final InterstitialAd interstitialAd = AdManager.getInterstitialAd();

            // When no interstitial is loaded, the counter stays at or above the threshold so the
            // next launch tries again, and this launch falls through to a direct start.
            if (interstitialAd != null) {
                // The counter is reset only when an ad is actually going to be shown.
                AppUtils.interstitialCounter = 0;

                // A loading dialog covers the AppConfig.defaultDelay wait and is dismissed just
                // before the ad is shown.
                final AlertDialog dialog = AppUtils.createLoadingDialog(activity);
                dialog.show();

                // The detail intent is handed to AdManager rather than started in this branch.
                AdManager.setPendingIntent(detailIntent);
                AdDisplayHelper.runDelayed(AppConfig.defaultDelay, new AdDisplayHelper.OnAdClosedListener() {
                    @Override
                    public void onDelayElapsed() {
                        dialog.dismiss();
                        interstitialAd.show(activity);
                    }
                });

                // Returning here keeps the detail activity from also starting immediately
                // alongside the ad.
                return;
            }
        }

        // Reached when the counter is below the threshold or no interstitial is available.
        context.startActivity(detailIntent);
    }


    /**
     * Only the fields for the row's view type are looked up and the rest stay null, so binding
     * code must touch only the fields that its position's row type provides.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        ImageView playButton;
        ImageView addToQueueButton;
        LinearLayout itemLayout;
        TextView title, subtitle;
        Button playAllButton;

        public AudioViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == headerViewType) {
                title = itemView.findViewById(R.id.video_listing_title);
                subtitle = itemView.findViewById(R.id.video_listing_description);
            } else if (viewType == playAllViewType) {
                playAllButton = itemView.findViewById(R.id.audio_list_item_play_all);
            } else if (viewType == audioViewType) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.audioItemLayout);
                thumbnail = (ImageView) itemView.findViewById(R.id.audioThumb);
                playButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_play);
                titleText = (TextView) itemView.findViewById(R.id.audioText);
                addToQueueButton = (ImageView) itemView
                        .findViewById(R.id.audio_List_Item_addtoqueue);

            }
        }
    }

}
