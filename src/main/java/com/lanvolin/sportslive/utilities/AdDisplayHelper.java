/*
 * Runs a listener callback once after a delay in milliseconds, by posting a Runnable to a Handler
 * bound to the calling thread's Looper.
 */
package com.lanvolin.sportslive.utilities;

import android.os.Handler;

public class AdDisplayHelper {

    public interface OnAdClosedListener {
        void onDelayElapsed();
    }

    public static void runDelayed(int delayMs, OnAdClosedListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onDelayElapsed();
            }
        }, delayMs);
    }
}
