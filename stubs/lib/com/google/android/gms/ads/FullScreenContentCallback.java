// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK 20+, not served here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
