package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.FontUtils;
import app.config.AppConfig;
import app.ui.holder.AudioViewHolder;

import java.util.ArrayList;

/**
 * RecyclerView adapter for audio rows showing only title and thumbnail; unlike AudioListAdapter it
 * sets no play state or click handling.
 */
public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioViewHolder> {
    private ArrayList<AudioItem> items;

    private Context context;

    private c.d.a.b.d_2 imageLoader;

    private c.d.a.b.c_2 displayOptions;

    public AudioRecyclerAdapter(ArrayList<AudioItem> videoItems, Context context) {
        items = videoItems;
        this.context = context;
        imageLoader = c.d.a.b.d_2.h();

        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true);
        builder.A(c.d.a.b.j.d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        builder.z(new c.d.a.b.l.b_2(AppConfig.REQUEST_TIMEOUT));
        builder.y(true);


        displayOptions = builder.u();
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {

        holder.titleText.setTypeface(FontUtils.getTypeface(context));
        holder.titleText.setText(items.get(position).getTitle());
        // Always the play icon, since this adapter tracks no playing item.
        holder.playButton.setImageResource(R.mipmap.ic_play);

        // Relative paths are prefixed with main_url and the category image path; absolute ones are
        // used unchanged.
        String mImUri = items.get(position).isAbsoluteUrl() ? items.get(position).getPath() : context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.CATEGORY_DATA_IMAGES_PATH + items.get(position).getPath();


        // GIFs use the animated loader; other images use the shared loader and are center-cropped
        // on completion.
        if (mImUri.contains(".gif")) {

                c.a.a.f_2<String> asdf1 = c.a.a.g_2.t(context)
                        .q(mImUri)
                        .H();

                asdf1.B();
                asdf1.m(holder.thumbImage);


        } else {
            imageLoader.c(mImUri, holder.thumbImage, displayOptions, new c.d.a.b.o.a_2() {
                @Override
                public void a(String arg0, View arg1) {

                }

                @Override
                public void b(String arg0, View arg1, Bitmap arg2) {
                    holder.thumbImage.setImageBitmap(arg2);
                    holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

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

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_detail_list_item_layout, parent, false);

        return new AudioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
