package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.config.AppConfig;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanvolin.sportslive.R;

/**
 * Builds banner views for the two ad networks; each is returned already loading, for the caller to
 * add to a layout.
 */
public class AdViewFactory {

    // Factory method to create AdMob banner
    public static AdView createAdMobBanner(Context context) {
        AdView adView = new AdView(context);
        AdRequest adRequest = new AdRequest.Builder().build();
        //set ad unit id and size
        adView.setAdUnitId(AppConfig.bannerAdId);
        // Ad unit and size are set before loadAd, which the AdMob SDK requires.
        adView.setAdSize(AdSize.BANNER);
        // load ad
        adView.loadAd(adRequest);
        return adView;
    }

    // Factory method to create AppLovin banner
    public static MaxAdView createAppLovinBanner(Activity activity) {
        MaxAdView adView = new MaxAdView(AppConfig.facebookBannerId, activity);

        //  banner height in pixels from the dimension resource
        int heightPx = activity.getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);

        //  set height and full width
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Layout params are set before loading, so the banner spans the full width at the resource
        // height.
        adView.loadAd();
        return adView;
    }
}
