/*
 * Supplies ViewPager pages for a banner carousel, one page per LinkItem in the caller's list.
 * instantiateItem inflates each page, loads its image and wires a tap handler, then returns the
 * view itself as the page key that destroyItem later removes. A non-empty image whose URL contains
 * ".gif" loads through Glide, and any other non-empty image loads through the Universal Image
 * Loader singleton with the options built in the constructor.
 */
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.datamodel.LinkItem;
import com.lanvolin.sportslive.utilities.AppUtils;

import app.config.AppConfig;

import java.util.ArrayList;

/**
 * ViewPager adapter for the top banners.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private Activity activity;
    private LinkItem currentBanner;
    private String imageUrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Holds the caller's list itself, not a copy. The constructor replaces this initial empty
     * list, and getCount and every page read the list at call time.
     */
    private ArrayList<LinkItem> banners = new ArrayList<LinkItem>();

    public BannerPagerAdapter(Activity activity, Context context, ArrayList<LinkItem> data) {
        this.context = context;
        this.activity = activity;
        this.banners = data;
        // The Universal Image Loader singleton must already be initialized with a configuration
        // before displayImage runs, or the library throws.
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha. The fade-in duration comes
        // from AppConfig.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk, decoded down to the exact size of the target view, and turned
        // by their EXIF orientation.
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        options = builder.build();

    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so a view matches only its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the page joins the pager only through the explicit
        // addView before the return. Without that call the page would never appear.
        View itemView = inflater.inflate(R.layout.top_banner_item, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.bannerImg);
        currentBanner = banners.get(position);
        // The URL joins the main_url string resource, AppConfig.appBannerImagesPath and the image
        // name. A base B, path P and name n.png give B+P+n.png.
        imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.appBannerImagesPath + currentBanner.getImages();
        // An empty image name skips loading and shows the bundled default banner stretched to fill
        // the view.
        if (currentBanner.getImages().isEmpty()) {
            imageView.setImageResource(R.mipmap.ic_defult_banner_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // A URL containing ".gif" anywhere goes to Glide as an animation, with the default
            // banner as placeholder. For example, n.gif goes here and n.png goes to the image
            // loader below.
            if (imageUrl.contains(".gif")) {
                GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();
                requestBuilder.placeholder(R.mipmap.ic_defult_banner_image);
                requestBuilder.crossFade();
                requestBuilder.into(imageView);

            } else {
                // The listener sets the bitmap and FIT_XY scaling itself once loading completes.
                // On failure or cancel the view keeps whatever it showed before.
                imageLoader.displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {


                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

        // Reads the list again at tap time, using the captured position. A search banner opens
        // SearchCategoriesActivity with its link as the searchKeyword extra. Otherwise a link
        // containing "http" opens in a browser, any other non-empty link goes to
        // AppUtils.launchOrOpenStore, and an empty link does nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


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
     * Removes the page view that instantiateItem added to the container.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * No pager state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader state) {


    }

    /**
     * Both update hooks do no work around a batch of page changes.
     */
    @Override
    public void finishUpdate(View v) {
    }

    @Override
    public void startUpdate(View v) {
    }
}
