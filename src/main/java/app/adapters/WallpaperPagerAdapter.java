/*
 * Pages through images in one folder and shows each in a zoomable PhotoView. Its URL is built from
 * the base URL, the wallpapers path, the folder path given to the constructor, a slash and the
 * holder's path. GIFs load through Glide. All other images load through Universal Image Loader,
 * which shows the page's progress bar when loading starts and hides it on completion. A completed
 * load stores the bitmap on its ImageHolder and in lastBitmap. The pager rebuilds every page on a
 * data change because getItemPosition returns POSITION_NONE.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.ImageHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.config.AppConfig;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by the caller's list in the constructor, which keeps it
     * by reference.
     */
    private ArrayList<ImageHolder> wallpapers = new ArrayList<>();
    /**
     * Set to whichever non-GIF page finished loading most recently. Because neighbouring pages
     * load too, it need not be the page on screen.
     */
    private Bitmap lastBitmap;
    /**
     * One folder for all pages, so every holder's path is taken as relative to it.
     */
    private String folderPath;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public WallpaperPagerAdapter(String orderKey, ArrayList<ImageHolder> wallpapers, String folderPath, Context context, Activity activity) {
        this.wallpapers = wallpapers;
        this.folderPath = folderPath;
        this.context = context;

        this.imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // resetViewBeforeLoading clears the view before each load, so a page starts empty instead
        // of showing an earlier image.
        builder.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration)).resetViewBeforeLoading(true);
        displayOptions = builder.build();
    }

    /**
     * Removes the page view that instantiateItem returned, since each page view is its own key object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        // The layout's detailImageView must be a PhotoView for this cast, which gives the page its
        // zoom and pan handling.
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.detailImageView);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        // For example, folder "f" and path "b.jpg" give the base URL, then the wallpapers path,
        // then "f/b.jpg".
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConfig.wallpapersPath + folderPath + "/" +
                wallpapers.get(position).getPath();

        // The GIF path never touches the progress bar, so it keeps whatever visibility the layout
        // gives it.
        if (imageUrl.contains(".gif")) {
            GifTypeRequest<String> request = Glide.with(context).load(imageUrl).asGif();
            request.crossFade();
            request.into(imageView);
        } else {
            imageLoader.displayImage(imageUrl, imageView,
                    displayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Only a completed load hides the progress bar again; the failure and
                            // cancel callbacks leave it as it is.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);

                            // The final position picks the holder this page was built for, even
                            // when the load finishes after other pages were created.
                            wallpapers.get(position).setBitmap(loadedImage);
                            lastBitmap = loadedImage;
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String arg0, View arg1, int current,
                                      int total) {
                        }
                    });
        }

        ((ViewPager) container).addView(itemView);

        // The view, added to the container above (which must be a ViewPager for that cast), is
        // also the key that isViewFromObject compares by identity.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity suffices because each page's key is its own view.
        return view == object;
    }

}
