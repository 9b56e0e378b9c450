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
    public static Handler timerHandler;
    public static Handler refreshHandler;
    public static boolean loading = false;
}
