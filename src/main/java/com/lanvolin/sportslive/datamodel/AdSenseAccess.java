/*
 * Read-only holder that Gson fills from the ad-settings JSON, matching each private field to its
 * @SerializedName key. There are no setters, so an instance changes only by parsing new JSON; a
 * key absent from the JSON leaves its boolean false and its int 0. The @Expose marks matter only
 * to a Gson built with excludeFieldsWithoutExposeAnnotation, which would otherwise skip these
 * fields.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the server's ad settings, kept in prefs under "adsensaccess". The flags gate ads
 * per screen; the types pick the network (1 AdMob, 3 AppLovin MAX) and the mediation type picks
 * the ad-unit ids (1 AdMob, 2 StartApp, 4 Facebook/MAX, 5 Unity).
 */
public class AdSenseAccess {
    /**
     * Missing or false in the JSON both read as false, so settings parsed without this key report
     * the switch as off.
     */
    @SerializedName("IsEnabled")
    @Expose
    private boolean enabled;

    @SerializedName("AdType")
    @Expose
    private int adType;

    @SerializedName("IsBannerEnabled")
    @Expose
    private boolean bannerEnabled;

    @SerializedName("BannerType")
    @Expose
    private int bannerType;

    @SerializedName("IsMorePageBannerEnabled")
    @Expose
    private boolean morePageBannerEnabled;

    @SerializedName("MorePageBannerType")
    @Expose
    private int morePageBannerType;

    @SerializedName("IsNewsBannerEnabled")
    @Expose
    private boolean newsBannerEnabled;

    @SerializedName("NewsBannerType")
    @Expose
    private int newsBannerType;

    @SerializedName("IsNewsInterstitialEnabled")
    @Expose
    private boolean newsInterstitialEnabled;

    @SerializedName("NewsInterstitialType")
    @Expose
    private int newsInterstitialType;

    /**
     * Defaults to 0 when the key is absent, a value none of the mediation types above use.
     */
    @SerializedName("MediationType")
    @Expose
    private int mediationType;

    public boolean isEnabled() {
        return enabled;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public int getBannerType() {
        return bannerType;
    }

    public boolean isMorePageBannerEnabled() {
        return morePageBannerEnabled;
    }

    public int getMorePageBannerType() {
        return morePageBannerType;
    }

    public boolean isNewsBannerEnabled() {
        return newsBannerEnabled;
    }

    public int getNewsBannerType() {
        return newsBannerType;
    }

    public boolean isNewsInterstitialEnabled() {
        return newsInterstitialEnabled;
    }

    public int getNewsInterstitialType() {
        return newsInterstitialType;
    }

    public int getMediationType() {
        return mediationType;
    }
}
