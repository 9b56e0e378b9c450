/*
 * Shows a wallpaper category as RecyclerView rows. Each row is one ImageList whose names fill up
 * to five fixed slots: four images and a banner. onBindViewHolder builds each slot's URL from the
 * main_url resource, AppConfig.wallpapersPath and the source folder. It loads GIFs with Glide and
 * other files with Universal Image Loader, then wires every slot to openDetailScreen.
 * openDetailScreen starts DetailWallpaperScreenActivity with the tapped name, the full name list,
 * the source and the category id. It also counts openings in the static
 * AppUtils.interstitialCounter, so an interstitial from AdManager can run first once
 * AppConfig.interstitialFrequency openings are reached.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.DetailWallpaperScreenActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.ImageList;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import app.config.AppConfig;

import java.util.ArrayList;

public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ImageViewHolder> {
    Context context;
    /**
     * One entry per row. Each entry's getImageList holds that row's image names in slot order.
     */
    ArrayList<ImageList> images;
    LayoutInflater inflater;
    /**
     * Used as the folder segment of every image URL and forwarded unchanged to the detail screen.
     */
    private String sourceName;
    /**
     * Passed whole to every detail screen, whichever slot was tapped.
     */
    private ArrayList<String> allImageNames;
    private ImageLoader imageLoader;
    /**
     * Kept because InterstitialAd.show needs an Activity, while context may be some other Context.
     */
    private Activity activity;
    private DisplayImageOptions displayOptions;
    /**
     * Only read when building the detail intent, where it goes out as the "wallpaperCategoryId"
     * extra.
     */
    private int categoryId;

    public DetailImageAdapter(Activity mActivity, Context context, ArrayList<ImageList> images,
                              String source, ArrayList<String> allImageNames, int catId) {

        this.activity = mActivity;
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.sourceName = source;

        this.allImageNames = allImageNames;

        imageLoader = ImageLoader.getInstance();
        // Disk caching is on, scaling is exact, RGB_565 halves bitmap memory and EXIF orientation
        // is applied. These options are shared by every non-GIF slot.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInDuration));
        displayOptions = builder.build();
        categoryId = catId;

        AdSenseAccess adSenseAccess = AppUtils.getObject(context, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);
    }

    /**
     * Looks up the five slot views once per holder, so binds only change their content and
     * visibility.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView firstImage, secondImage, thirdImage, forthImage, bannerImage;

        public ImageViewHolder(View itemView) {
            super(itemView);

            firstImage = (ImageView) itemView.findViewById(R.id.firstImage);
            secondImage = (ImageView) itemView.findViewById(R.id.secondImage);
            thirdImage = (ImageView) itemView.findViewById(R.id.thirdImage);
            forthImage = (ImageView) itemView.findViewById(R.id.forthImage);
            bannerImage = (ImageView) itemView.findViewById(R.id.bannerimage);

            LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.native_wallpaper_linerayout);


        }
    }


    /**
     * The context parameter shadows the field and is the one used to start the screen. categoryId
     * and activity come from the adapter.
     */
    public void openDetailScreen(Context context, String imageName, ArrayList<String> mAllImages, String sourceName) {
        Intent detailIntent = new Intent(context, DetailWallpaperScreenActivity.class);
        // The receiving screen must read these extras under the same key strings.
        detailIntent.putExtra("imagename", imageName);
        detailIntent.putStringArrayListExtra("allimages", mAllImages);
        detailIntent.putExtra("sourcename", sourceName);
        detailIntent.putExtra("wallpaperCategoryId", categoryId);
        // NEW_TASK lets startActivity succeed even when the context passed in is not an Activity.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // Once enough openings are counted, an available interstitial is shown and the screen starts after it.
        AppUtils.interstitialCounter=AppUtils.interstitialCounter + 1;
        // For example, with a frequency of 3, the first two openings start the screen directly and
        // the third reaches this branch.
        if (AppUtils.interstitialCounter >= AppConfig.interstitialFrequency) {

           // The counter is reset only when an ad is actually shown. If none is loaded, the
           // counter stays at or above the frequency, so every following opening tries again until
           // an ad appears.
           InterstitialAd mInters=AdManager.getInterstitialAd();
            if (mInters != null) {
                AppUtils.interstitialCounter=0;
                // The intent is handed to AdManager instead of being started here, so launching it
                // is left to AdManager.
                mInters.show(activity);

              AdManager.setPendingIntent(detailIntent);
            } else {
                context.startActivity(detailIntent);
                return;
            }


        }
        else{
            // Below the threshold the screen opens at once, and the counter keeps the increment
            // made above.
            context.startActivity(detailIntent);

        }




    }

    @Override
    public void onBindViewHolder(final DetailImageAdapter.ImageViewHolder holder, final int position) {

        // The number of names in this row decides how many slots are shown. For example, 3 names
        // show the first, second and third slots, and the fourth and banner slots stay hidden.
        final int count = images.get(position).getImageList().size();
        // A recycled row may show slots of an earlier bind; only slots with a name are shown again.
        holder.firstImage.setVisibility(View.GONE);
        holder.secondImage.setVisibility(View.GONE);
        holder.thirdImage.setVisibility(View.GONE);
        holder.forthImage.setVisibility(View.GONE);
        holder.bannerImage.setVisibility(View.GONE);
        for (int i = 0; i < count; i++) {
            // For example, with source "cars" and name "a.jpg", this is main_url +
            // AppConfig.wallpapersPath + "cars/a.jpg". The same pattern is used for every slot.
            String mImUri = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.wallpapersPath + sourceName + "/" + images.get(position).getImageList().get(i);

            // The index picks the slot: 0 to 3 fill the four image views in order, and 4 fills the
            // banner.
            switch (i) {
                case 0:
                    holder.firstImage.setVisibility(View.VISIBLE);
                    // A substring match, so any name containing ".gif" is loaded by Glide with a
                    // cross-fade, and the rest by Universal Image Loader.
                    if (mImUri.contains(".gif")) {
                        GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(mImUri)
                                .asGif();

                        gifRequest.crossFade();
                        gifRequest.into(holder.firstImage);


                    } else {

                        // This displayImage overload also takes a progress listener. Here it does
                        // nothing, as do the start, failure and cancel callbacks.
                        imageLoader.displayImage(mImUri, holder.firstImage, displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                // On success the bitmap is set explicitly and CENTER_CROP fills
                                // the slot while keeping the aspect ratio.
                                holder.firstImage.setImageBitmap(arg2);
                                holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int curr, int total) {

                            }
                        });

                    }


                    break;
                case 1:
                    // Second name, same loading rules as slot 0, drawn into secondImage.
                    holder.secondImage.setVisibility(View.VISIBLE);
                    if (mImUri.contains(".gif")) {
                        GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(mImUri)
                                .asGif();

                        gifRequest.crossFade();
                        gifRequest.into(holder.secondImage);


                    } else {

                        imageLoader.displayImage(mImUri, holder.secondImage, displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                holder.secondImage.setImageBitmap(arg2);
                                holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int curr, int total) {

                            }
                        });

                    }


                    break;
                case 2:
                    // Third name, loaded the same way into thirdImage.
                    holder.thirdImage.setVisibility(View.VISIBLE);
                    if (mImUri.contains(".gif")) {
                        GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(mImUri)
                                .asGif();

                        gifRequest.crossFade();
                        gifRequest.into(holder.thirdImage);


                    } else {

                        imageLoader.displayImage(mImUri, holder.thirdImage, displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                holder.thirdImage.setImageBitmap(arg2);
                                holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int curr, int total) {

                            }
                        });

                    }


                    break;
                case 3:
                    // Fourth name, loaded the same way into forthImage.
                    holder.forthImage.setVisibility(View.VISIBLE);

                    if (mImUri.contains(".gif")) {
                        GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(mImUri)
                                .asGif();

                        gifRequest.crossFade();
                        gifRequest.into(holder.forthImage);


                    } else {
                        imageLoader.displayImage(mImUri, holder.forthImage, displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                holder.forthImage.setImageBitmap(arg2);
                                holder.forthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int curr, int total) {

                            }
                        });

                    }

                    break;
                case 4:
                    // The fifth name fills the banner slot with the same GIF or Universal Image
                    // Loader split.
                    holder.bannerImage.setVisibility(View.VISIBLE);

                    if (mImUri.contains(".gif")) {
                        GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(mImUri)
                                .asGif();

                        gifRequest.crossFade();
                        gifRequest.into(holder.bannerImage);

                    } else {
                        imageLoader.displayImage(mImUri, holder.bannerImage, displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                holder.bannerImage.setImageBitmap(arg2);
                                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int curr, int total) {

                            }
                        });
                    }
                    break;
                // Names at index 5 and above have no slot and are neither loaded nor clickable.
                default:
                    break;

            }
        }

        // Each slot opens the name at its own index; tapping a slot whose index is past the row's
        // list size cannot happen, as such slots are hidden.
        holder.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured from this bind, while the name is read from images when
                // the slot is tapped.
                openDetailScreen(context, images.get(position).getImageList().get(0), allImageNames, sourceName);
            }
        });

        holder.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailScreen(context, images.get(position).getImageList().get(1), allImageNames, sourceName);
            }
        });

        holder.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailScreen(context, images.get(position).getImageList().get(2), allImageNames, sourceName);
            }
        });

        holder.forthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fourth name of this row.
                openDetailScreen(context, images.get(position).getImageList().get(3), allImageNames, sourceName);
            }
        });

        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens the row's fifth name.
                openDetailScreen(context, images.get(position).getImageList().get(4), allImageNames, sourceName);
            }
        });
    }

    @Override
    public DetailImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        View listv = inflater.inflate(R.layout.detail_image_listing_item, parent, false);
        return new ImageViewHolder(listv);
    }

    @Override
    public int getItemCount() {
        // Counts rows, that is ImageList groups, not single images. For example, 12 images grouped
        // five per row give 3 rows.
        return images.size();
    }


}
