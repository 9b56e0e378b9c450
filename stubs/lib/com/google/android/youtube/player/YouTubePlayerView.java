// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
// a view that initialises (a developer key is required, as in the library), then shows and reports the video
// it was told to load.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    /** The id last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, developerKey, listener);
    }

    void initialize(YouTubePlayer.Provider provider, String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        // Initialisation always succeeds here, with wasRestored false; the library's can fail and
        // then calls onInitializationFailure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(provider, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        private int flags;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String id) {
            videoId = id;
            // Shows the id as text only; the library would play the video.
            label.setText("YouTube video " + id);
        }

        @Override
        public void release() {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public int getFullscreenControlFlags() {
            return flags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            flags |= flag;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        /**
         * The listener is dropped, so playback events never fire, unlike the library.
         */
        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
