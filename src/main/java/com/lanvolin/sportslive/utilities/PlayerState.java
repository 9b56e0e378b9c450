package com.lanvolin.sportslive.utilities;

import android.os.Handler;

import com.lanvolin.sportslive.datamodel.AudioItem;

import java.util.ArrayList;

/**
 * Process-wide mutable state. Every reader and writer shares these same static fields.
 */
public class PlayerState {
    public static ArrayList<AudioItem> items = new ArrayList<>();
    public static int index = 0;
    public static boolean enabled = true;
    public static boolean paused = false;
    public static Handler songChangeHandler;
    public static Handler playPauseHandler;
    public static boolean loading = false;
    // Set by the auto-play switch of the player screen.
    public static boolean autoPlay = true;
    // When set, a finished song starts again instead of moving to the next one.
    public static boolean repeatEnabled = false;
    // True when the service was started from a list ("+") with no player screen to update.
    public static boolean startPlaying = false;
}
