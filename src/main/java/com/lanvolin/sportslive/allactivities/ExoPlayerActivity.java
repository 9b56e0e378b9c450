/*
 * Plays the stream at the intent's URL with ExoPlayer. A new player and track selector are built
 * in onStart and released in onStop, so a player exists only while the activity is visible.
 * PlayerEventListener rechecks after every state change, track change or error whether the tracks
 * button can be enabled. The dialog flag stops a second track dialog from opening until the first
 * is dismissed.
 */
package com.lanvolin.sportslive.allactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.TrackSelectionDialog;

/**
 * Stream player for the "PlayMovieUrl" extra that ActivityLauncher.playMovie sends. "abr_algorithm"
 * = "random" picks tracks at random, anything else adaptively. The tracks button opens
 * TrackSelectionDialog once the stream's tracks are known.
 */
public class ExoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private PlayerView playerView;
    private Button selectTracksButton;
    /**
     * Null between onStop and the next onStart; releasePlayer and updateButtonVisibility both
     * check for that.
     */
    private SimpleExoPlayer player;
    /**
     * Rebuilt with each player, and passed to TrackSelectionDialog both to test for selectable
     * tracks and to open the dialog.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Set when the dialog opens and cleared by its dismiss callback, so repeated taps open only
     * one dialog.
     */
    private boolean isShowingTrackSelectionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        playerView = findViewById(R.id.player_view);
        selectTracksButton = findViewById(R.id.select_tracks_button);
        selectTracksButton.setOnClickListener(this);
        playerView.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
        // Called after the player is attached in initializePlayer; its counterpart onPause runs in
        // onStop before the release.
        playerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onPause();
        releasePlayer();
    }

    private void initializePlayer() {
        // Only the exact string "random" selects random tracks. A missing extra is null,
        // "random".equals(null) is false, and adaptive selection is used.
        ExoTrackSelection.Factory trackSelectionFactory = "random".equals(getIntent().getStringExtra("abr_algorithm"))
                ? new RandomTrackSelection.Factory() : new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        player.addListener(new PlayerEventListener());
        playerView.setPlayer(player);
        // The media item is set, play-when-ready is turned on, then prepare runs, so playback
        // starts by itself once the stream is ready.
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("PlayMovieUrl")));
        player.setPlayWhenReady(true);
        player.prepare();
        // Right after prepare the tracks are usually not known yet, so the button starts disabled
        // and the listener enables it later.
        updateButtonVisibility();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Cleared so that updateButtonVisibility and any later releasePlayer see that no
            // player exists.
            player = null;
            playerView.setPlayer(null);
        }
    }

    private void updateButtonVisibility() {
        selectTracksButton.setEnabled(player != null && TrackSelectionDialog.hasSelectableTracks(trackSelector));
    }

    @Override
    public void onClick(View view) {
        if (view == selectTracksButton && !isShowingTrackSelectionDialog
                && TrackSelectionDialog.hasSelectableTracks(trackSelector)) {
            isShowingTrackSelectionDialog = true;
            TrackSelectionDialog.newInstance(trackSelector, dismissedDialog -> isShowingTrackSelectionDialog = false)
                    .show(getSupportFragmentManager(), null);
        }
    }

    private class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateButtonVisibility();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The error is only reported. Nothing retries playback here; a new player comes only
            // with the next onStart.
            Toast.makeText(ExoPlayerActivity.this, "Playback failed, Please Try Again", Toast.LENGTH_LONG).show();
            updateButtonVisibility();
        }
    }
}
