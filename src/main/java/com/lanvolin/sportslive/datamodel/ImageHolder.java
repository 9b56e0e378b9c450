/*
 * Pairs an image path, fixed at construction, with a Bitmap that starts null and is filled in
 * later through setBitmap.
 */
package com.lanvolin.sportslive.datamodel;

import android.graphics.Bitmap;

public class ImageHolder {
    Bitmap bitmap = null;
    String path;

    public ImageHolder(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
