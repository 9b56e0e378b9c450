/*
 * Keeps process-wide settings as public static fields: ad unit IDs, ad provider choices, login and
 * premium flags, preference file names, lookup key strings and server-relative folder paths. None
 * of the fields is final or synchronized, so any class can read or reassign them, and a change is
 * seen by every later reader in the process. The fields ending in Key hold fixed string names,
 * while their value counterparts, such as startAppAccountId for startAppAccountKey, start as empty
 * strings.
 */
package app.config;

import java.util.ArrayList;

public class AppConfig {
    /**
     * Empty strings here stand for "not set yet"; callers must check for an empty value before
     * handing an ID to an ad SDK.
     */
    public static String nativeAdUnitId = "";
    public static String openAdId = "";
    public static boolean isLoggedIn = false;
    public static boolean isPremium = false;
    public static String facebookBannerId = "";
    public static String facebookInterstitialId = "";

    public static String facebookNativeId = "";
    public  static String lastSearchQuery = "";

    public static String fcmToken = "";
    /**
     * Starts at 0, the first position of a zero-based list.
     */
    public static int adProviderIndex = 0;

    /**
     * Has no initializer, so it is null until some code assigns a list; reading it before then
     * throws NullPointerException.
     */
    public static ArrayList<String> adProviders;

    public static String startAppAccountKey = "KeyStartAppAccountId";
    public static String startAppIdKey = "KeyStartAppId";
    public static String admobAppIdKey = "KeyAdmobAppId";
    public static String bannerAdIdKey = "KeyBannerAdId";
    public static String openAdIdKey  = "KeyOpenAdId";
    public static String interstitialAdIdKey = "KeyInterstitialAdId";
    public static String nativeAdUnitIdKey = "KeyNativeAdUnitId";
    public static String facebookBannerIdKey = "KeyFacebookBannerID";
    public static String facebookInterstitialIdKey = "KeyFacebookIntersitialID";
    public static String facebookNativeIdKey = "KeyFacebookNativeID";
    public static String facebookNativeBannerIdKey = "KeyFacebookNativeBannerID";
    public static String facebookNativeBlockIdKey = "KeyFacebookNativeBlockID";




    public static int interstitialFrequency = 1;

    public static boolean isAdsEnabled = false;

    public static int imageFadeInDuration = 1000;

    /**
     * Kept as a String; the page number the home page loads first.
     */
    public static String initialPage = "1";



    /**
     * Another name string, like the Key fields above, not a registration value itself.
     */
    public static String registrationKeyPrefKey = "RegistrationKey";


    public static String mainServicePath = "MainService/";
    public static String countryCodeKey = "CountryCodeKey";

    /**
     * Every path ends with a slash, so a file name can be appended directly; categoryDataPath and
     * categoryDataImagesPath hold the same value.
     */
    public static String categoryImagesPath = "Images/Apps/Category/";
    public static String appBannerImagesPath = "Images/Apps/AppBanner/";
    public static String appImagesPath = "Images/Apps/";
    public static String categoryDataPath = "Images/Apps/CategoryData/";
    public static String themeOpacityPath = "Images/Theme/Opacity/";
    public static String wallpapersPath = "SourceFiles/Wallpapers/";
    public static String pdfPath = "SourceFiles/PDF/";
    public static String categoryDataImagesPath = "Images/Apps/CategoryData/";
    public static String mp3Path = "SourceFiles/MP3/";
    public static String themeBackgroundPath = "Images/Theme/Backgroud/";
    public static String mainAppImagesPath = "Images/Apps/Main/";
    public static String newsImagesPath = "Images/News/";







    public static String prefsFileName = "MyPrefsFile";
    public static String adsensePrefsName = "AdsensePrefs";
    public static String extraPrefsName = "ExtraPrefs";
    /**
     * -1 lies outside any zero-based index, so it never matches a real list position.
     */
    public static int lastPlayingIndex = -1;
    public static int defaultDelay = 1100;


    //keys
    public static String unityProjectIdKey = "KeyUnityProjectID";

    /**
     * Values paired with the Key names above; each starts empty.
     */
    public static String unityProjectId = "";
    public static String startAppAccountId = "";
    public static String startAppId = "";
    public static String admobAppId = "";
    public static String bannerAdId = "";
    public static String interstitialAdId = "";

}
