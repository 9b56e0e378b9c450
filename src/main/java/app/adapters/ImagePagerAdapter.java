package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.FeedItem;

import app.config.AppConfig;

import java.util.ArrayList;

/**
 * Pager of feed images; each URL is built from the item's source name as folder and its image
 * name.
 */
public class ImagePagerAdapter extends androidx.viewpager.widget.a_2 {

    private Context context;
    private ArrayList<FeedItem> wallpapers;

    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 displayOptions;

    public ImagePagerAdapter(ArrayList<FeedItem> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;

        this.imageLoader = c.d.a.b.d_2.h();

        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true).A(c.d.a.b.j.d_2.EXACTLY)
                .t(Bitmap.Config.RGB_565).y(true).B(true).z(new c.d.a.b.l.b_2(AppConfig.requestTimeout));
        displayOptions = builder.u();
    }

    /**
     * Removes the page view that i returned as its key.
     */
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int e() {
        return wallpapers.size();
    }

    /**
     * POSITION_NONE makes every page rebuild when the data changes.
     */
    public int f(Object object) {
        // POSITION_NONE
        return -2;
    }

    public Object i(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.detailImageView);

        // URL is base + wallpapers path + source name + "/" + image, e.g. base + path +
        // "news/a.jpg".
        String appUrl = context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConfig.wallpapersPath + wallpapers.get(position).getSourceName() + "/" +
                wallpapers.get(position).getImage();

        // GIF pages go through Glide and never get their bitmap stored on the item.
        if (appUrl.contains(".gif")) {
            c.a.a.f_2<String> request = c.a.a.g_2.t(context).q(appUrl).H();
            request.B();
            request.m(imageView);
        } else {
            imageLoader.d(appUrl, imageView,
                    displayOptions, new c.d.a.b.o.a_2() {

                        @Override
                        public void a(String imageUri, View view) {

                        }

                        @Override
                        public void d(String imageUri, View view) {
                        }

                        @Override
                        public void b(String imageUri, View view, Bitmap loadedImage) {

                            // Stores the decoded bitmap on the feed item at this position; nothing
                            // is set on failure.
                            wallpapers.get(position).setBitmap(loadedImage);
                        }

                        @Override
                        public void c(String imageUri, View view, c.d.a.b.j.b_2 failReason) {
                        }

                    }, new c.d.a.b.o.b_2() {
                        @Override
                        public void a(String arg0, View arg1, int current,
                                      int total) {
                        }
                    });
        }

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public boolean j(View view, Object object) {
        return view == object;
    }

}
