/*
 * Implements the ExoPlayer MediaSourceFactory contract with members that do nothing, so an
 * instance can be passed wherever a factory is required without any source ever being produced
 * from it.
 */
package com.lanvolin.sportslive.allactivities;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * Factory that builds no media: createMediaSource always returns null and no content types are
 * declared. The DRM and load-error settings are accepted and ignored.
 */
class PlaceholderSourceFactory implements MediaSourceFactory{

    @Override
    public MediaSource createMediaSource(Uri uri) {
        // No source is created from the URI, so any caller that passes this result on to a player
        // has to cope with null.
        return null;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        return null;
    }

    @Override
    public int[] getSupportedTypes() {
        // An empty array rather than null lets callers loop over the supported types without a
        // null check; such a loop simply runs zero times.
        return new int[0];
    }

    @Override
    public MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        // Returning this keeps builder-style chains working:
        // factory.setDrmUserAgent(ua).setLoadErrorHandlingPolicy(p) still yields the same
        // instance, and nothing is stored.
        return this;
    }

    @Override
    public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory drmHttpDataSourceFactory) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmUserAgent(String userAgent) {
        return this;
    }

    @Override
    public MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return this;
    }


}
