/*
 * Robolectric tests for audio playback across SongService, the player screen, the listing screen
 * and the foreground notification. Playback state lives in static holders, PlayerState and
 * MediaPlayerHolder's MediaPlayer, so the tests read it directly, and AudioTestSupport.setUp
 * resets it before each test. Clicks, broadcasts and completion callbacks post their work to the
 * main looper, so every action is followed by idling that looper before asserting. playAll starts
 * a three-song queue with the service running; the assertions show its order as walk-on,
 * blue-is-the-colour and drum-beat.
 */
package com.lanvolin.sportslive.backgroundservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.AudioDetailActivity;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.AudioTestSupport;
import com.lanvolin.sportslive.allactivities.MediaPlayerHolder;
import com.lanvolin.sportslive.utilities.PlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {

    @Before
    public void setUp() {
        AudioTestSupport.setUp();
    }

    /**
     * Clicks, then drains the main looper so that the work the click posts has finished before the
     * caller asserts.
     */
    private static void tap(AudioDetailActivity player, int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextPreviousAndCompletionMoveThroughTheQueue() {
        AudioDetailActivity player = AudioTestSupport.playAll();

        // From index 0, Next moves to index 1.
        tap(player, R.id.detailNextIcon);
        assertEquals("blue-is-the-colour.mp3", AudioTestSupport.playing());
        assertEquals("Blue Is the Colour", ((TextView) player.findViewById(R.id.detailPlayedSongTitle)).getText().toString());
        tap(player, R.id.detailBackIcon);
        // Two Backs from index 1 go to 0 and then wrap to 2, the last song.
        tap(player, R.id.detailBackIcon);
        assertEquals("drum-beat.mp3", AudioTestSupport.playing());

        // A finished song moves on (the last wraps to the first) unless repeat is on; either way it plays again.
        shadowOf(MediaPlayerHolder.getMediaPlayer()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        // Completion at index 2, the last song, wraps the index to 0.
        assertEquals(0, PlayerState.index);
        assertEquals("walk-on.mp3", AudioTestSupport.playing());
        // With repeat on, a completion replays the same song, so the index stays 0.
        PlayerState.repeatEnabled = true;
        shadowOf(MediaPlayerHolder.getMediaPlayer()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("walk-on.mp3", AudioTestSupport.playing());
        // Checks that the repeated song is actually playing, not just selected.
        assertTrue(MediaPlayerHolder.getMediaPlayer().isPlaying());
    }

    @Test
    public void withAutoPlayOffAFinishedSongDoesNotStartTheNext() {
        AudioDetailActivity player = AudioTestSupport.playAll();
        // The switch click turns autoPlay off in the shared PlayerState.
        tap(player, R.id.auto_play_switch);
        assertFalse(PlayerState.autoPlay);

        shadowOf(MediaPlayerHolder.getMediaPlayer()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayerState.index);
        // With autoPlay off the completion does not move the queue, so index 0 and its song stay
        // current.
        assertEquals("walk-on.mp3", AudioTestSupport.playing());
        // the next player screen shows the switch as it was left
        assertFalse(((Switch) openFromNotification().findViewById(R.id.auto_play_switch)).isChecked());
    }

    /** The notification's "open", as its PendingIntent broadcasts it: the player screen it starts. */
    private static AudioDetailActivity openFromNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The action is sent only to this app's package, as the notification's "open" would be
        // delivered.
        app.sendBroadcast(new Intent("com.example.sportslive.open").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts the screen from the application context, so the started intent is
        // taken from the app's shadow and built into a real activity.
        return Robolectric.buildActivity(AudioDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void backAfterTheNotificationsOpenLeavesEveryLaterPlayerScreen() {
        AudioListingActivity list = Robolectric.buildActivity(AudioListingActivity.class,
                AudioTestSupport.categoryIntent(AudioListingActivity.class, AudioTestSupport.ANTHEMS)).setup().get();
        // Waits until the listing has loaded its 5 rows, so the positions used below exist.
        RecyclerView rows = AudioTestSupport.loadedList(list, 5);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.audioText).performClick();
        ActivityController<AudioDetailActivity> first = Robolectric.buildActivity(AudioDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The player screen asks for the service, and runService runs that request so playback and
        // the notification exist.
        AudioTestSupport.runService(shadowOf(first.get()).getNextStartedService());
        // the user leaves the player; the notification's "open" shows it again and Back goes to the home screen
        first.pause().stop();
        AudioDetailActivity opened = openFromNotification();
        opened.onBackPressed();
        // Back on a screen that the notification's "open" brought up starts the home screen and
        // finishes the player.
        assertEquals(ActivityMain.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());

        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.audioText).performClick();
        // A player screen started from the list after that is checked separately.
        AudioDetailActivity later = Robolectric.buildActivity(AudioDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        later.onBackPressed();
        // Back on this later screen must still finish it.
        assertTrue(later.isFinishing());
    }

    @Test
    public void aClosedPlayerScreenStopsUpdatingItsTime() {
        AudioListingActivity list = Robolectric.buildActivity(AudioListingActivity.class,
                AudioTestSupport.categoryIntent(AudioListingActivity.class, AudioTestSupport.ANTHEMS)).setup().get();
        AudioTestSupport.loadedList(list, 5).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.audioText).performClick();
        ActivityController<AudioDetailActivity> player = Robolectric.buildActivity(AudioDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        AudioTestSupport.runService(shadowOf(player.get()).getNextStartedService());
        TextView time = player.get().findViewById(R.id.plyedSongProgressNumber);
        // Overwrites the time label with a marker, so the test can tell whether the periodic
        // update still writes to it.
        time.setText("open");
        // 300 ms of looper time lets the update run; a changed label proves it runs while the
        // screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals("open", time.getText().toString());

        // After destroy, the same 300 ms must leave the marker in place, meaning the update
        // stopped with the screen.
        player.pause().stop().destroy();
        time.setText("closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("closed", time.getText().toString());
    }

    private static View queueRow(ListView queue, int position) {
        // A ListView creates no child rows until it is measured and laid out. 3000 px of height
        // fits all three rows, so child index equals adapter position.
        queue.measure(0, 0);
        queue.layout(0, 0, 1080, 3000);
        return queue.getChildAt(position);
    }

    @Test
    public void queueRowsSwitchOrPauseAndTheSeekBarSeeks() {
        AudioDetailActivity player = AudioTestSupport.playAll();
        ListView queue = player.findViewById(R.id.detailAudioListView);
        // The queue holds the three songs from playAll.
        assertEquals(3, queue.getAdapter().getCount());

        // The play button of a row that is not current switches playback to that song, here index
        // 2.
        queueRow(queue, 2).findViewById(R.id.audio_List_Item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("drum-beat.mp3", AudioTestSupport.playing());
        assertEquals("Drum Beat", ((TextView) player.findViewById(R.id.detailPlayedSongTitle)).getText().toString());
        // The same row's button again, now on the current song, pauses it.
        queueRow(queue, 2).findViewById(R.id.audio_List_Item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerHolder.getMediaPlayer().isPlaying());

        SeekBar seekBar = player.findViewById(R.id.song_detail_progress_image);
        seekBar.setProgress(50);
        // setProgress reports fromUser as false, so the test calls the listener itself with true,
        // as a drag would. The expected position is 90000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, MediaPlayerHolder.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void notificationButtonsAndMediaKeysReachTheService() {
        AudioTestSupport.playAll();
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf(AudioTestSupport.service.get()).getLastForegroundNotification();
        // Inflates the foreground notification's RemoteViews into a real view, so its buttons can
        // be clicked as in the shade.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Walk On", ((TextView) shown.findViewById(R.id.textSongName)).getText().toString());

        shown.findViewById(R.id.btnPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerHolder.getMediaPlayer().isPlaying());
        assertTrue(PlayerState.paused);
        // Pausing reposts the notification, so the latest one is read and inflated again to see
        // its new button visibility.
        notification = shadowOf(AudioTestSupport.service.get()).getLastForegroundNotification();
        shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.btnPause).getVisibility());

        // A media-key broadcast with KEYCODE_MEDIA_NEXT moves playback from index 0 to the next
        // song.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("blue-is-the-colour.mp3", AudioTestSupport.playing());

        shown.findViewById(R.id.main_linear_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), open.getComponent().getClassName());
        // The open intent carries "tag" 2. The screen rebuilt from it is expected to show the song
        // that is now current.
        assertEquals(2, open.getIntExtra("tag", -1));
        AudioDetailActivity back = Robolectric.buildActivity(AudioDetailActivity.class, open).setup().get();
        assertEquals("Blue Is the Colour", ((TextView) back.findViewById(R.id.detailPlayedSongTitle)).getText().toString());

        // Delete on the notification is expected to stop SongService itself.
        shown.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
