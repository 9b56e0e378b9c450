// Stand-in for the Dailymotion Android player SDK (com.dailymotion.android.player.sdk), which no registry serves:
// a WebView that shows and reports the video it was told to load.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlayerWebView extends WebView {
    private String videoId;

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String videoId) {
        this.videoId = videoId;
        loadDataWithBaseURL(null, "<html><body>Dailymotion video " + videoId + "</body></html>", "text/html", "utf-8", null);
    }

    /** The id last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }
}
