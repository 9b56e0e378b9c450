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

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.utilities.FontUtils;
import app.config.AppConfig;

import java.util.ArrayList;

/**
 * Grid adapter for promotion items that recycles item views through a holder stored in the view
 * tag.
 */
public class PromotionGridAdapter extends BaseAdapter {

    private ArrayList<CategoryItem> items;
    private LayoutInflater inflater;
    private Context context;

    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 displayOptions;

    @SuppressWarnings("deprecation")
    public PromotionGridAdapter(ArrayList<CategoryItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = c.d.a.b.d_2.h();

        c.d.a.b.c_2.b_2 imgae = new c.d.a.b.c_2.b_2();
        imgae.w(true);
        imgae.B(true);
        imgae.A(c.d.a.b.j.d_2.EXACTLY);
        imgae.t(Bitmap.Config.RGB_565);
        imgae.z(new c.d.a.b.l.b_2(AppConfig.requestTimeout));
        imgae.y(true);
        displayOptions = imgae.u();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PromotionViewHolder viewHolder = null;

        // A fresh view is inflated and tagged with its holder only when there is nothing to
        // recycle; a recycled view gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.news_detail_promotion_grid_view_item_layout, null);
            viewHolder = new PromotionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PromotionViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getTitle());
        viewHolder.title.setTypeface(FontUtils.getBodyTypeface(context));

        // Clears the previous image first, so a recycled cell does not show an old thumbnail while
        // the new one loads.
        viewHolder.thumbnail.setImageResource(R.mipmap.transparent);

        final PromotionViewHolder capturedHolder = viewHolder;
        // The image URL is always built from the base URL plus AppConfig.appImagesPath. Unlike the
        // audio list, there is no full-URL case.
        String urlString = context.getResources().getString(R.string.main_url)
                + AppConfig.appImagesPath + items.get(position).getImage();

        if (urlString.contains(".gif")) {
            c.a.a.f_2<String> request = c.a.a.g_2.t(context).q(urlString)
                    .H();
            request.B();
            request.m(viewHolder.thumbnail);
        } else {
            imageLoader.c(urlString, viewHolder.thumbnail, displayOptions,
                    new c.d.a.b.o.c_2() {

                        @Override
                        public void a(String arg0, View arg1) {

                        }

                        @Override
                        public void b(String arg0, View arg1, Bitmap arg2) {

                            // The loaded image is stretched with FIT_XY to fill the cell, so its
                            // aspect ratio is not kept.
                            capturedHolder.thumbnail.setImageBitmap(arg2);
                            capturedHolder.thumbnail
                                    .setScaleType(ScaleType.FIT_XY);

                        }

                        @Override
                        public void c(String arg0, View arg1,
                                      c.d.a.b.j.b_2 arg2) {

                        }

                        @Override
                        public void d(String arg0, View arg1) {

                        }

                    });
        }


        return convertView;
    }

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
