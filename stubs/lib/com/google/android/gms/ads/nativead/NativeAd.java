// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK 20+, not served here).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /**
     * Only destroy() is declared here; the SDK class has many more abstract methods.
     */
    public abstract void destroy();
}
