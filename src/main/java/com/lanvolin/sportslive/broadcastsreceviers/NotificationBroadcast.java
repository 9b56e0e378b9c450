/*
 * Turns incoming broadcasts into playback commands. A media-button intent is unpacked to its
 * KeyEvent and dispatched by key code, while each of the notification's own actions maps straight
 * onto one AudioServiceController call. The toggle keys read PlayerState.paused to choose between
 * resume and pause, so that flag must follow the service's real state. Actions and key codes not
 * matched here are ignored.
 */
package com.lanvolin.sportslive.broadcastsreceviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvolin.sportslive.allactivities.AudioDetailActivity;
import com.lanvolin.sportslive.utilities.AudioServiceController;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceUtils;

/**
 * Receives the buttons of SongService's notification (com.example.sportslive.* actions) and the
 * media buttons, and hands them to AudioServiceController.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The comparisons are called on the constant strings, so a null action matches no branch
        // instead of throwing.
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Each key press arrives as a down and an up event; only the down one acts.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;
            // Key codes not listed below, such as stop, fall out of the switch with nothing done.
            switch (keyEvent.getKeyCode()) {
                // Headset hook and play/pause both toggle: with PlayerState.paused true the press
                // resumes, with it false the press pauses.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (PlayerState.paused) {
                        AudioServiceController.resumeSong(context);
                    } else {
                        AudioServiceController.pauseSong(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    AudioServiceController.resumeSong(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    AudioServiceController.pauseSong(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    AudioServiceController.playNextSong(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    AudioServiceController.playPreviousSong(context);
                    break;
            }
        } else if ("com.example.sportslive.play".equals(action)) {
            AudioServiceController.resumeSong(context);
        } else if ("com.example.sportslive.pause".equals(action)) {
            AudioServiceController.pauseSong(context);
        } else if ("com.example.sportslive.next".equals(action)) {
            AudioServiceController.playNextSong(context);
        } else if ("com.example.sportslive.previous".equals(action)) {
            AudioServiceController.playPreviousSong(context);
        } else if ("com.example.sportslive.delete".equals(action)) {
            // Stopping the service also takes its foreground notification away.
            AudioServiceController.stopAudioService(context);
        } else if ("com.example.sportslive.open".equals(action)) {
            // tag 2: the player screen shows what is playing without starting anything.
            Intent open = new Intent(context, AudioDetailActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The screen gets the cached list and the current index, so it can find the current
            // track in that list.
            open.putParcelableArrayListExtra("songsList", ServiceUtils.cachedItems);
            open.putExtra("position", PlayerState.index);
            open.putExtra("tag", 2);
            context.startActivity(open);
        }
    }

    /**
     * SongService registers the media-button receiver under this name.
     */
    public String getReceiverClass() {
        // Returns the runtime class's fully qualified name, so a subclass would report its own
        // name.
        return getClass().getName();
    }
}
