package com.lanvolin.sportslive.allactivities;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that SongService plays through and the screens read. SongService nulls the
 * field when it is destroyed, so the next getMediaPlayer call makes a fresh player.
 */
public class MediaPlayerHolder {
    /**
     * Public so SongService can null it directly; reading the field itself skips the lazy creation
     * in getMediaPlayer.
     */
    public static MediaPlayer mediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
