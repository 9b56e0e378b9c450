/*
 * Lists PDF articles in a RecyclerView under a header row that shows a title and description given
 * at construction. Position 0 always uses the header layout, and every later position uses an item
 * layout with a thumbnail, title and short description. getItemViewType, onCreateViewHolder and
 * the holder constructor must agree on the 101 and 102 type values. Tapping an item opens the PDF
 * detail activity. On every interstitialFrequency-th click an interstitial ad is shown first when
 * one is loaded, and the detail intent is handed to AdManager.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.DetailPDFActivityTwo;
import com.lanvolin.sportslive.datamodel.ArticleSummary;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.config.AppConfig;
import app.network.ApiService;

import app.database.DatabaseInitializer;

import java.util.ArrayList;

public class PdfListingAdapter extends RecyclerView.Adapter<PdfListingAdapter.ListingViewHolder> {
    private ArrayList<ArticleSummary> items;
    private Context context;
    private Activity activity;
    private Typeface lightTypeface;
    private Typeface regularTypeface;
    private ImageLoader imageLoader;
    private ApiService apiService;
    private String headerTitle, headerDescription;
    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and ListingViewHolder; changing one
     * without the others leaves holder fields null.
     */
    private int headerViewType = 101, itemViewType = 102;

    /**
     * An inner class, so it reads the adapter's type fields directly. A header holder looks up
     * only header views and an item holder only item views; the other set stays null.
     */
    class ListingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public ImageView thumbView;
        public TextView titleView;
        public TextView descriptionView;
        TextView headerTitleView;
        TextView headerDescriptionView;

        public ListingViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == headerViewType) {
                headerTitleView = (TextView) itemView.findViewById(R.id.video_listing_title);
                headerDescriptionView = (TextView) itemView.findViewById(R.id.video_listing_description);

            } else if (viewType == itemViewType) {
                thumbView = (ImageView) itemView.findViewById(R.id.pdfThumb);
                titleView = (TextView) itemView.findViewById(R.id.pdfTitle);
                descriptionView = (TextView) itemView.findViewById(R.id.pdfDiscription);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLinearlayout);
            }
        }
    }

    /**
     * The two typefaces are loaded from assets once and reused on every bind. The title and
     * description are kept only for the header row.
     */
    public PdfListingAdapter(ArrayList<ArticleSummary> items, Context context, Activity activity, String title, String description) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        builder.considerExifParams(true);
        // displayOptions is local and not used later. Items load through displayImage without
        // options.
        DisplayImageOptions displayOptions = builder.build();
        DatabaseInitializer init = new DatabaseInitializer(context);
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        headerTitle = title;
        headerDescription = description;
    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // view starts null, but getItemViewType only returns 101 or 102, so one of the two
        // inflations always runs.
        View view = null;
        if (viewType == headerViewType) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_listing_item_view_header_layout, viewGroup, false);
        } else if (viewType == itemViewType) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pdf_listing_item_layout, viewGroup, false);
        }
        ListingViewHolder vh = new ListingViewHolder(view, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ListingViewHolder holder, final int position) {
        // Position 0 matches getItemViewType's header type, so this holder has the header views.
        // The header uses FontUtils faces rather than the typeface fields.
        if (position == 0) {
            holder.headerTitleView.setText(headerTitle);
            holder.headerDescriptionView.setText(headerDescription);
            holder.headerTitleView.setTypeface(FontUtils.getLight(context));
            holder.headerDescriptionView.setTypeface(FontUtils.getRegular(context));
        } else {
            holder.titleView.setText(items.get(position).getTitle());
            // Titles use the Regular face and descriptions the Light face.
            holder.titleView.setTypeface(regularTypeface);
            holder.descriptionView.setTypeface(lightTypeface);
            holder.descriptionView.setText(items.get(position).getShortDesc());
            // The URL is built the same way as in the banner adapter: main_url, then
            // categoryDataImagesPath, then the item's image name.
            String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath + items.get(position).getImage();
            // GIFs load through Glide with the banner placeholder; other images get no
            // placeholder.
            if (imageUrl.contains(".gif")) {
                GifTypeRequest<String> myRequest = Glide.with(context).load(imageUrl).asGif();
                myRequest.placeholder(R.mipmap.ic_defult_banner_image);
                myRequest.crossFade();
                myRequest.into(holder.thumbView);
            } else {
                // No options object is passed, so the loader's configured defaults apply. On
                // completion the bitmap is stretched with FIT_XY to the thumbnail bounds.
                imageLoader.displayImage(imageUrl, holder.thumbView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumbView.setImageBitmap(loadedImage);
                        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            // Only the content layout is clickable, and the detail screen receives only the source
            // name.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent pdfDetailIntent = new Intent(context, DetailPDFActivityTwo.class);
                    pdfDetailIntent.putExtra("sourceName", items.get(position).getSourceName());
                    // adClickCount is a shared static counter across screens. Once it reaches
                    // AppConfig.interstitialFrequency and an ad is loaded, the count resets, the ad
                    // shows, and the detail intent is left pending with AdManager instead of
                    // started. With no ad loaded the count keeps growing and the detail opens
                    // straight away.
                    AppUtils.adClickCount++;
                    // For example, with interstitialFrequency 3 the first two clicks open the
                    // detail directly, and the third shows an ad if one is loaded.
                    if (AppUtils.adClickCount >= AppConfig.interstitialFrequency) {
                        InterstitialAd ad = AdManager.getInterstitialAd();
                        if (ad != null) {
                            AppUtils.adClickCount = 0;
                            ad.show(activity);
                            AdManager.setPendingIntent(pdfDetailIntent);

                        } else {
                            context.startActivity(pdfDetailIntent);
                        }
                    } else {
                        context.startActivity(pdfDetailIntent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, and the first of these rows is the header.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an item row.
        if (position == 0) {
            return headerViewType;
        } else {
            return itemViewType;
        }
    }
}
