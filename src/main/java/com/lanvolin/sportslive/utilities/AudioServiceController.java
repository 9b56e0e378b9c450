package com.lanvolin.sportslive.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.backgroundservices.SongService;

/**
 * Moves the current track in the shared PlayerState list and notifies through songChangeHandler.
 * Nothing changes unless SongService is running. The list is touched only when it is non-empty,
 * but PlayerState.enabled is cleared whenever the service runs.
 */
public class AudioServiceController {
    public static void playSong(Context context) {
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), context)) {
            if (PlayerState.items.size() > 0) {
                int songIndex = PlayerState.index;// current song index
                // Requires PlayerState.index to be within the list.
                PlayerState.items.get(PlayerState.index).setPlaying(true);
                AppConfig.lastPlayingIndex = PlayerState.index;
                PlayerState.songChangeHandler.sendMessage(PlayerState.songChangeHandler.obtainMessage());
                Log.d("song", songIndex + "");
            }
            // Cleared even when the list is empty.
            PlayerState.enabled = false;
        }
    }

    public static void playNextSong(Context context) {
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), context)) {
            if (PlayerState.items.size() > 0) {
                // If there are more songs in the list start playing the next song
                if (PlayerState.index < PlayerState.items.size() - 1) {
                    // With 5 items, index 2 moves to 3.
                    PlayerState.items.get(PlayerState.index).setPlaying(false);
                    PlayerState.index = PlayerState.index + 1;
                    PlayerState.items.get(PlayerState.index).setPlaying(true);
                } else {
                    // If this is the last song in the list play the first song
                    PlayerState.items.get(PlayerState.index).setPlaying(false);
                    // Wraps to the start: with 5 items, index 4 becomes 0.
                    PlayerState.index = 0;
                    PlayerState.items.get(PlayerState.index).setPlaying(true);
                }
                AppConfig.lastPlayingIndex = PlayerState.index;
                PlayerState.songChangeHandler.sendMessage(PlayerState.songChangeHandler.obtainMessage());
                Log.d("song", PlayerState.index + "");
            }
            PlayerState.enabled = false;
        }
    }

    public static void pauseSong(Context context) {
        sendServiceCommand(context.getResources().getString(R.string.pause));
        Log.d("song", PlayerState.index + "");
    }

    public static void resumeSong(Context context) {
        sendServiceCommand(context.getResources().getString(R.string.play));
        Log.d("song", PlayerState.index + "");
    }

    public static void playPreviousSong(Context context) {
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), context)) {
            if (PlayerState.items.size() > 0) {

                // If there are more songs in the list start the previous song
                if (PlayerState.index > 0) {
                    PlayerState.items.get(PlayerState.index).setPlaying(false);
                    PlayerState.index = PlayerState.index - 1;
                    PlayerState.items.get(PlayerState.index).setPlaying(true);
                } else {
                    // If this is the first song in the list play the last song
                    PlayerState.items.get(PlayerState.index).setPlaying(false);
                    // Wraps to the end: with 5 items, index 0 becomes 4.
                    PlayerState.index = PlayerState.items.size();
                    PlayerState.index = PlayerState.index - 1;
                    PlayerState.items.get(PlayerState.index).setPlaying(true);
                }
                AppConfig.lastPlayingIndex = PlayerState.index;
                PlayerState.songChangeHandler.sendMessage(PlayerState.songChangeHandler.obtainMessage());
                Log.d("song", PlayerState.index + "");
            }
            PlayerState.enabled = false;
        }
    }

    public static void stopAudioService(Context context) {
        context.stopService(new Intent(context, SongService.class));
    }

    /**
     * Posts the action string as the message object with what 0 to PlayerState.playPauseHandler. Any
     * exception, including one from a null handler, is swallowed and the command is dropped.
     */
    private static void sendServiceCommand(String action) {
        try {
            Handler playPauseHandler = PlayerState.playPauseHandler;
            playPauseHandler.sendMessage(playPauseHandler.obtainMessage(0, action));
        } catch (Exception e) {
            //do nothing
        }
    }
}
