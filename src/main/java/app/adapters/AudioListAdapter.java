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

import java.util.ArrayList;

/**
 * List adapter for audio rows; the row marked playing shows a pause icon and selected background,
 * and clicks drive playback through AudioServiceController using PlayerState.selectedIndex as the
 * shared current track.
 */
public class AudioListAdapter extends BaseAdapter {
    private ArrayList<AudioItem> items;
    private LayoutInflater inflater;
    private Typeface typeface;
    private Context context;
    private StorageOptions settings;
    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 displayOptions;

    /**
     * The list is held by reference, not copied, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    public AudioListAdapter(ArrayList<AudioItem> videoItems, Context context, Activity mainActivity) {
        items = videoItems;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = c.d.a.b.d_2.h();
        settings = ServiceLocator.getInstance(context).d(StorageOptions.class);

        new AppDBHelper(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true);
        builder.A(c.d.a.b.j.d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        builder.z(new c.d.a.b.l.b_2(AppConfig.REQUEST_TIMEOUT));
        builder.y(true);

        displayOptions = builder.u();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        View mView = convertView;
        AudioItemHolder mHolder;

        if (mView == null) {
            mView = inflater.inflate(R.layout.audio_detail_list_item_layout, null);
            mHolder = new AudioItemHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (AudioItemHolder) mView.getTag();
        }

        mHolder.titleText.setTypeface(typeface);
        mHolder.titleText.setText(items.get(position).getTitle());
        // Icon and background are reset before the playing check because recycled rows keep
        // whatever the previous item set.
        mHolder.playButton.setImageResource(R.mipmap.ic_play);
        mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);
        if (items.get(position).isPlaying()) {
            mHolder.playButton.setImageResource(R.mipmap.ic_pause);
            mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_select_item_bg);
        } else {
            mHolder.playButton.setImageResource(R.mipmap.ic_play);
            mHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);
        }


        // A relative path is joined onto main_url plus the category image path; an absolute one is
        // used as is.
        String mImUri = items.get(position).isAbsoluteUrl() ? items.get(position).getPath() : context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.CATEGORY_DATA_IMAGES_PATH + items.get(position).getPath();

        if (mImUri != null) {
            // Paths containing ".gif" go through a separate loader so animation is kept; every
            // other image goes through the shared image loader with displayOptions.
            if(mImUri.contains(".gif")){
                c.a.a.f_2<String> asdf1 = c.a.a.g_2.t(context)
                        .q(mImUri)
                        .H();

                asdf1.B();
                asdf1.m(mHolder.thumbImage);


            }
            else {
                final AudioItemHolder viewHolder = mHolder;
                imageLoader.c(mImUri, mHolder.thumbImage, displayOptions, new c.d.a.b.o.a_2() {
                    @Override
                    public void a(String arg0, View arg1) {

                    }

                    @Override
                    public void b(String arg0, View arg1, Bitmap arg2) {
                        viewHolder.thumbImage.setImageBitmap(arg2);
                        viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void c(String arg0, View arg1, c.d.a.b.j.b_2 arg2) {
                    }

                    @Override
                    public void d(String arg0, View arg1) {


                    }
                });

            }


            }

        mHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current track toggles pause and resume without changing the
                // selection.
                if (PlayerState.selectedIndex == position) {
                    if (items.get(PlayerState.selectedIndex).isPlaying()) {
                        items.get(PlayerState.selectedIndex).setPlaying(false);
                        AudioServiceController.pausePlayback(context);
                    } else {
                        items.get(PlayerState.selectedIndex).setPlaying(true);
                        AudioServiceController.resumePlayback(context);
                    }
                } else if (PlayerState.selectedIndex != position) {
                    if (items.get(PlayerState.selectedIndex).isPlaying()) {
                    }
                    // The previous track is cleared before the new one is marked, so at most one
                    // item shows as playing; this indexes items with selectedIndex, so that index
                    // must be inside this list.
                    items.get(PlayerState.selectedIndex).setPlaying(false);
                    items.get(position).setPlaying(true);
                    // The selection is updated before startPlayback, so the service sees the new
                    // index when it starts.
                    PlayerState.selectedIndex = position;
                    AudioServiceController.startPlayback(context);
                    PlayerState.selectedIndex = position;
                    if (context instanceof AudioDetailActivity) {
                        ((AudioDetailActivity) context).updateCurrentSong();
                    }
                }
                // Redraws all rows so both the old and the new track update their icon and
                // background.
                notifyDataSetChanged();
            }
        });

        return mView;
    }
}
