/*
 * Pages through feed items, showing one full image per page. Each page is inflated when the pager
 * asks for it, and its URL is built from the base URL, the wallpapers path, the item's source
 * name, a slash and the image name. GIFs load through Glide and all others through Universal Image
 * Loader. A completed non-GIF load stores its bitmap back on the feed item. Each page view is its
 * own key object, and returning POSITION_NONE makes the pager rebuild every page whenever the data
 * set changes.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.FeedItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.config.AppConfig;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Kept by reference; a loaded bitmap is written into these same FeedItem objects.
     */
    private ArrayList<FeedItem> wallpapers;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ImagePagerAdapter(ArrayList<FeedItem> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;

        this.imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // resetViewBeforeLoading clears the image view before each load starts, so a page never
        // briefly shows an earlier image.
        builder.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        displayOptions = builder.build();
    }

    /**
     * Removes the page view that instantiateItem returned as its key.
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
        // Treating every page as gone makes notifyDataSetChanged destroy and re-instantiate every
        // page, not only the ones that changed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, because the page is added to the pager explicitly once
        // loading has begun.
        final View itemView = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.detailImageView);

        // For example, source name "s" and image "a.jpg" give the base URL, then the wallpapers
        // path, then "s/a.jpg".
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConfig.wallpapersPath + wallpapers.get(position).getSourceName() + "/" +
                wallpapers.get(position).getImage();

        if (imageUrl.contains(".gif")) {
            // GIF pages get no crossfade placeholder, and their bitmap is never stored on the feed
            // item.
            GifTypeRequest<String> request = Glide.with(context).load(imageUrl).asGif();
            request.crossFade();
            request.into(imageView);
        } else {
            imageLoader.displayImage(imageUrl, imageView,
                    displayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // The final position captured here picks the item, so the bitmap lands
                            // on the item this page was built for even if the load finishes later.
                            wallpapers.get(position).setBitmap(loadedImage);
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

        // The view was added to the container just before, and the cast there requires the
        // container to be a ViewPager; the view is returned as the page's key for
        // isViewFromObject.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

}
