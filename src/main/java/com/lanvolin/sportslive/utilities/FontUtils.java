/*
 * Lazily loads three Lato typefaces from the app's assets and caches each in a static field, so
 * later calls return the same object.
 */
package com.lanvolin.sportslive.utilities;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    /**
     * Null until the matching getter first runs; only the Context of that first call is used to
     * read the asset.
     */
    public static Typeface  bold, light, regular;

    public static Typeface getBold(Context context) {
        if (bold == null) {
            bold = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Bold.ttf");
        }
        return bold;
    }

    public static Typeface getLight(Context context) {
        if (light == null) {
            light = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        }
        return light;
    }
    public static Typeface getRegular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        }
        return regular;
    }
}
