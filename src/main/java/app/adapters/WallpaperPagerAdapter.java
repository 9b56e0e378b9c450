package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.ImageHolder;

import app.config.AppConfig;

import java.util.ArrayList;

/**
 * Pager of zoomable wallpapers loaded from a folder under the wallpapers path on the main_url
 * server.
 */
public class WallpaperPagerAdapter extends androidx.viewpager.widget.a_2 {

    private Context context;
    private ArrayList<ImageHolder> wallpapers = new ArrayList<>();
    /**
     * Holds the most recently loaded bitmap, which is not necessarily the page on screen.
     */
    private Bitmap lastBitmap;
    private String folderPath;

    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 displayOptions;

    /**
     * orderKey and activity are accepted but not stored.
     */
    public WallpaperPagerAdapter(String orderKey, ArrayList<ImageHolder> wallpapers, String folderPath, Context context, Activity activity) {
        this.wallpapers = wallpapers;
        this.folderPath = folderPath;
        this.context = context;

        this.imageLoader = c.d.a.b.d_2.h();

        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true).A(c.d.a.b.j.d_2.EXACTLY)
                .t(Bitmap.Config.RGB_565).y(true).z(new c.d.a.b.l.b_2(AppConfig.requestTimeout)).B(true);
        displayOptions = builder.u();
    }

    /**
     * Removes the page view that i returned, since each page view is its own key object.
     */
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int e() {
        return wallpapers.size();
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
     * stale views.
     */
    public int f(Object object) {
        // POSITION_NONE
        return -2;
    }

    public Object i(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.detailImageView);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        // URL is base + wallpapers path + folder + "/" + file name, e.g. base + path +
        // "cars/1.jpg".
        String appUrl = context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConfig.wallpapersPath + folderPath + "/" +
                wallpapers.get(position).getPath();

        // GIFs are loaded by Glide, so no progress bar is shown and no bitmap is cached on the
        // item.
        if (appUrl.contains(".gif")) {
            c.a.a.f_2<String> request = c.a.a.g_2.t(context).q(appUrl).H();
            request.B();
            request.m(imageView);
        } else {
            imageLoader.d(appUrl, imageView,
                    displayOptions, new c.d.a.b.o.a_2() {

                        @Override
                        public void a(String imageUri, View view) {
                            // The spinner is hidden only on success; on failure it stays visible.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void d(String imageUri, View view) {
                        }

                        @Override
                        public void b(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);

                            // The loaded bitmap is stored on the holder at this position,
                            // replacing any earlier one.
                            wallpapers.get(position).setBitmap(loadedImage);
                            lastBitmap = loadedImage;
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
