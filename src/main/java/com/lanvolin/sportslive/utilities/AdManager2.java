/*
 * Loads native ads from two networks for one activity. A Google native ad is kept in a static
 * field shared by every instance and read through getNativeAd. When it arrives, the previous
 * shared ad is destroyed and replaced, and the main page's panel adapter is asked to redraw so its
 * rows can pick up the new ad. An AppLovin MAX native ad is instead rendered straight into a
 * container the caller passes in. Once an instance has loaded a Google ad, its later loadNativeAd
 * calls do nothing.
 */
package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.AppConfig;

import app.dialog.MainPageFragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanvolin.sportslive.R;

public class AdManager2 {
    Activity activity;
    public AdManager2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whichever instance loads last replaces this, destroying the ad it held. It stays null until a load succeeds.
     */
    private static NativeAd nativeAd =null;

    /**
     * Both branches yield the field's current value, so callers must handle null.
     */
    public static NativeAd getNativeAd(){
        if(nativeAd!=null)
        {
            return nativeAd;
        }
        else{
            return null;
        }
    }

    /**
     * Per instance and set only in the success callback, so until an ad actually arrives each call
     * starts a new request.
     */
    private boolean adLoaded = false;

    /**
     * Created lazily by the first showMaxNativeAd call and kept for later loads.
     */
    private MaxNativeAdLoader maxNativeAdLoader;
    /**
     * The MAX ad currently shown; it is destroyed through the loader when a newer one replaces it.
     */
    private MaxAd maxAd;
    public void loadNativeAd() {
        if (!adLoaded) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, AppConfig.nativeAdUnitId);
            AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            ColorDrawable Background = new ColorDrawable(ContextCompat.getColor(activity, R.color.panelBgColor));
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            // The old shared ad is destroyed before the reference is overwritten,
                            // because nothing else keeps a handle to it.
                            if (nativeAd != null) nativeAd.destroy();
                            nativeAd =  ad;
                            adLoaded = true;
                            // The null check lets an ad arrive before the panel adapter exists.
                            if (MainPageFragment.panelAdapter != null)
                                MainPageFragment.panelAdapter.notifyDataSetChanged();
                        }
                    }
            ).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The first call builds the loader; every call reuses it with a listener for its container.
     */
    public void showMaxNativeAd( FrameLayout nativeAdContainer, TextView adLabel) {
        if (maxNativeAdLoader == null) maxNativeAdLoader = new MaxNativeAdLoader(AppConfig.facebookNativeId, activity);
        // The listener is replaced on each call, so only the container from the latest call
        // receives loaded ads.
        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd loadedAd) {
                if (maxAd != null) {
                    maxNativeAdLoader.destroy(maxAd);
                }
                maxAd = loadedAd;
                adLabel.setVisibility(View.GONE);
                // Clearing the container first keeps only one ad view in it when a later load
                // replaces the ad.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, MaxError error) {

            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });

        maxNativeAdLoader.loadAd();
    }
}
