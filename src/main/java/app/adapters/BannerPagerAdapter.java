package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.datamodel.LinkItem;
import com.lanvolin.sportslive.utilities.AppUtils;

import app.config.AppConfig;

import java.util.ArrayList;

/**
 * ViewPager adapter for the top banners. The short method names are the overrides of the base
 * pager adapter.
 */
public class BannerPagerAdapter extends androidx.viewpager.widget.a_2 {

    private Context context;
    private Activity activity;
    private LinkItem currentBanner;
    private String imageUrl;
    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 options;
    private ArrayList<LinkItem> banners = new ArrayList<LinkItem>();

    public BannerPagerAdapter(Activity activity, Context context, ArrayList<LinkItem> data) {
        this.context = context;
        this.activity = activity;
        this.banners = data;
        imageLoader = c.d.a.b.d_2.h();
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha. The request timeout comes
        // from AppConfig.
        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true);
        builder.A(c.d.a.b.j.d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        builder.y(true);
        builder.z(new c.d.a.b.l.b_2(AppConfig.requestTimeout));
        options = builder.u();

    }

    /**
     * There is one page per banner in the list.
     */
    @Override
    public int e() {
        return banners.size();
    }

    @Override
    public boolean j(View view, Object object) {
        // The page key returned by i is the view itself, so a view matches only its own key.
        return view == ((View) object);
    }

    @Override
    public Object i(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.top_banner_item, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.bannerImg);
        currentBanner = banners.get(position);
        // The URL is built before the empty check. An empty image name shows the default banner
        // stretched with FIT_XY instead.
        imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.appBannerImagesPath + currentBanner.getImages();
        if (currentBanner.getImages().isEmpty()) {
            imageView.setImageResource(R.mipmap.ic_defult_banner_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Any URL containing ".gif" goes through the separate loader with the default banner
            // as placeholder. All others use imageLoader, and its success callback sets FIT_XY.
            if (imageUrl.contains(".gif")) {
                c.a.a.f_2<String> requestBuilder = c.a.a.g_2.t(context).q(imageUrl).H();
                requestBuilder.D(R.mipmap.ic_defult_banner_image);
                requestBuilder.B();
                requestBuilder.m(imageView);

            } else {
                imageLoader.c(imageUrl, imageView, options, new c.d.a.b.o.c_2() {
                    @Override
                    public void a(String imageUri, View view) {


                    }

                    @Override
                    public void b(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void c(String imageUri, View view, c.d.a.b.j.b_2 failReason) {
                    }

                    @Override
                    public void d(String imageUri, View view) {
                    }
                });
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in this order: the search flag first, then a link containing "http"
                // opens the browser, and any other non-empty link is treated as a package for
                // launchOrOpenStore. An empty link does nothing.
                if (banners.get(position).isSearch()) {

                    Intent intent = new Intent();
                    intent.setClass(context, SearchCategoriesActivity.class);
                    intent.putExtra("searchKeyword", banners.get(position).getLink());
                    activity.startActivity(intent);

                } else if (!banners.get(position).getLink().isEmpty()) {

                    if (banners.get(position).getLink().contains("http")) {
                        AppUtils.openInBrowser(banners.get(position).getLink(), activity);

                    } else {
                        AppUtils.launchOrOpenStore(
                                banners.get(position).getLink(), activity);
                    }

                }


            }
        });
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    /**
     * Removes the page view that i added to the container.
     */
    @Override
    public void a(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * No pager state is saved, so the restore method l has nothing to read.
     */
    @Override
    public Parcelable m() {
        return null;
    }

    @Override
    public void l(Parcelable p, ClassLoader state) {


    }

    @Override
    public void c(View v) {
    }

    @Override
    public void q(View v) {
    }
}
