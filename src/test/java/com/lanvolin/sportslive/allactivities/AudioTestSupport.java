package com.lanvolin.sportslive.allactivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.HomeScreen;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shared setup of the audio tests: the backend replacement, what the home page stores (theme, ad settings), a fresh
 * player state, and the server MP3s known to the shadow player.
 */
public final class AudioTestSupport {
    /**
     * Category 108 with CategoryType 4, as the anthems tests expect.
     */
    public static final String ANTHEMS = "{\"ID\":108,\"CategoryType\":4,\"Name\":\"Stadium Anthems\",\"ShortDesc\":\"Chants and anthems\"}";
    public static final String[] MP3S = {"walk-on.mp3", "blue-is-the-colour.mp3", "drum-beat.mp3"};

    /** The service playAll ran. */
    public static ServiceController<SongService> service;

    private AudioTestSupport() {
    }

    /**
     * Call before opening any audio screen. It returns the server's base URL.
     */
    public static String setUp() {
        String base = TestBackend.start();
        HomeScreen.storeSettings();
        // Player state is static, so it is reset here to keep one test's queue and flags out of
        // the next.
        PlayerState.items = new ArrayList<>();
        PlayerState.index = 0;
        PlayerState.paused = false;
        PlayerState.startPlaying = false;
        PlayerState.repeatEnabled = false;
        PlayerState.autoPlay = true;
        PlayerState.songChangeHandler = null;
        PlayerState.playPauseHandler = null;
        ServiceUtils.cachedItems = new ArrayList<>();
        for (String mp3 : MP3S) {
            // Each MP3 reports a duration of 180000 ms and is ready with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "SourceFiles/MP3/" + mp3),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // The shadow player can't tell a duration before it has a source (Android answers 0), and the player
        // screen asks every 100 ms: the shared player starts with a source of its own.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "none"), new ShadowMediaPlayer.MediaInfo(0, 0));
        MediaPlayerHolder.mediaPlayer = null;
        try {
            MediaPlayerHolder.getMediaPlayer().setDataSource(base + "none");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return base;
    }

    public static Intent categoryIntent(Class<?> screen, String categoryJson) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CatgeroryObject", categoryJson).putExtra("source", 200);
    }

    /** Waits for the list to be filled and lays it out, so its rows exist. */
    public static RecyclerView loadedList(android.app.Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.audioListingRecycleView);
        // Needs the exact row count; any other count fails after 5 s.
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 5000);
        // Unspecified measure, then a 1080×6000 layout tall enough for every row to get a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Lets ActivityManager report SongService as running, as it does once the service has started. */
    public static void serviceRunning(boolean running) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : new ArrayList<>());
    }

    /** Starts the service the app asked for, as Android would, and lets it prepare its song. */
    public static ServiceController<SongService> runService(Intent started) {
        // ActivityManager reports the service as running before it is created, as it does for a
        // started service.
        serviceRunning(true);
        // startCommand is called with flags 0 and startId 1.
        ServiceController<SongService> service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
        // Returns only once the shared player is actually playing, or fails after 5 s.
        TestBackend.idleUntil(() -> MediaPlayerHolder.getMediaPlayer().isPlaying(), 5000);
        return service;
    }

    /** Opens the anthems list, taps "Play all" and runs the service the player screen starts; returns the screen. */
    public static AudioDetailActivity playAll() {
        AudioListingActivity list = Robolectric.buildActivity(AudioListingActivity.class,
                categoryIntent(AudioListingActivity.class, ANTHEMS)).setup().get();
        RecyclerView rows = loadedList(list, 5);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.audio_list_item_play_all).performClick();
        AudioDetailActivity player = Robolectric.buildActivity(AudioDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        service = runService(shadowOf(player).getNextStartedService());
        return player;
    }

    /** The server MP3 the shared player was given last. */
    public static String playing() {
        DataSource source = shadowOf(MediaPlayerHolder.getMediaPlayer()).getDataSource();
        for (String mp3 : MP3S) {
            // TestBackend.start() returns the running server's base URL.
            if (DataSource.toDataSource(TestBackend.start() + "SourceFiles/MP3/" + mp3).equals(source)) {
                return mp3;
            }
        }
        // Any other source, such as the "none" source from setUp, is returned as its own string.
        return String.valueOf(source);
    }
}
