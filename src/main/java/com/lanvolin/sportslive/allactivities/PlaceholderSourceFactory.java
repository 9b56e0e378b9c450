package com.lanvolin.sportslive.allactivities;

import android.net.Uri;

import c.b.b.b.n1.d0;
import c.b.b.b.n1.z;

/**
 * Factory that builds no media: createMediaSource always returns null and no content types are
 * declared.
 */
class PlaceholderSourceFactory implements d0{

    @Override
    public z createMediaSource(Uri uri) {
        return null;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[0];
    }


}
