/*
 * Plays an audio file from the test backend along the path a listing screen uses. An
 * ActivityLauncher on a plain host activity produces the player intent, and the test builds
 * ExoPlayerActivity from that intent. It waits until the track selection button is enabled, which
 * shows the stream was prepared, then opens the track selection dialog and checks its title.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.TrackSelectionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    private String base;

    @Before
    public void setUp() {
        // start() returns the backend's base URL, and the stream address is built on it.
        base = TestBackend.start();
        TestBackend.clearReceived();
        // Ad settings are static and survive across tests, so each test sets the providers again
        // and turns the ad skip off.
        AppConfig.adProviders = new ArrayList<>(Arrays.asList("admob", "fb"));
        ActivityLauncher.skipAd = false;
    }

    @Test
    public void streamIsPreparedAndTracksCanBeChosen() {
        AppCompatActivity browser = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityLauncher launcher = new ActivityLauncher(browser);
        launcher.videoUrl = base + "SourceFiles/MP3/walk-on.mp3";
        launcher.pendingPlayMovie = true;
        // With pendingPlayMovie set, showAdThenContinue is expected to start the player.
        // getNextStartedActivity takes that intent from the host's shadow.
        launcher.showAdThenContinue();
        Intent intent = shadowOf(browser).getNextStartedActivity();

        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        Button tracks = player.findViewById(R.id.select_tracks_button);
        // The player runs on the main looper's clock. Advancing it 10 ms per poll lets preparation
        // move on until the button is enabled, for up to 30 s.
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return tracks.isEnabled();
        }, 30000);
        // The backend must have seen at least one request for the file, so the player really
        // fetched it rather than using a local copy.
        assertFalse(TestBackend.received("SourceFiles/MP3/walk-on.mp3").isEmpty());

        tracks.performClick();
        // idle runs the pending fragment transaction, so the dialog fragment is attached before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        TrackSelectionDialog dialog = null;
        // The last TrackSelectionDialog in the fragment list is kept. If none was added, dialog
        // stays null and the next assertion fails with a NullPointerException.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackSelectionDialog) {
                dialog = (TrackSelectionDialog) fragment;
            }
        }
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(player.getString(R.string.options), shadowOf(dialog.getDialog()).getTitle());
    }
}
