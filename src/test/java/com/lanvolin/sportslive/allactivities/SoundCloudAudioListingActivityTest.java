/*
 * Runs SoundCloudAudioListingActivity under Robolectric for two kinds of category JSON: a playlist
 * category, which requests soundcloud/playlists/<PlayListCode>, and a keyword category, which
 * requests soundcloud/tracks/ with q set to the keyword. AudioTestSupport prepares the backend,
 * returning its base URL, builds each category intent and waits for the loaded list; open() keeps
 * the built activity so the test can read the intent it starts. The tests check the client_id,
 * limit and q parameters, the row titles, the track list and stream URL handed to the player, and
 * the maintenance dialog that appears on a 500 from either endpoint.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudAudioListingActivityTest {
    /**
     * This base URL of the test backend forms the prefix of the absolute stream URL that the
     * player is expected to receive.
     */
    private String base;

    @Before
    public void setUp() {
        base = AudioTestSupport.setUp();
        TestBackend.clearReceived();
    }

    /**
     * open() overwrites this on every call, so after the second open it refers to the search
     * screen.
     */
    private SoundCloudAudioListingActivity activity;

    private RecyclerView open(String category) {
        activity = Robolectric.buildActivity(SoundCloudAudioListingActivity.class,
                AudioTestSupport.categoryIntent(SoundCloudAudioListingActivity.class, category)).setup().get();
        return AudioTestSupport.loadedList(activity, 4);
    }

    private static String title(RecyclerView list, int position) {
        // The row must already be laid out; a position without a view holder throws here.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.audioText)).getText().toString();
    }

    /**
     * PLAYLIST is the playlist kind, sending its PlayListCode 700101 in the playlist path, while
     * SEARCH carries only a Keyword and goes to the tracks search.
     */
    private static final String PLAYLIST = "{\"ID\":109,\"CategoryType\":4,\"Name\":\"Cricket Commentary\",\"YoutubeApi\":true,"
            + "\"IsPlayList\":true,\"PlayListCode\":\"700101\"}";
    private static final String SEARCH = "{\"ID\":110,\"CategoryType\":4,\"Name\":\"Sports Podcasts\",\"YoutubeApi\":true,\"Keyword\":\"podcast\"}";

    @Test
    public void playlistAndSearchCategoriesListTheirTracks() {
        RecyclerView playlist = open(PLAYLIST);
        assertEquals(ApiUrls.clientId, TestBackend.received("soundcloud/playlists/700101").get(0).get("client_id"));
        // no data limit: the default of 50
        assertEquals("50", TestBackend.received("soundcloud/playlists/700101").get(0).get("limit"));
        assertEquals("Cricket Commentary: Final Over", title(playlist, 2));
        assertEquals("Cricket Commentary: Super Over", title(playlist, 3));

        // Each endpoint is recorded under its own path, so index 0 is still the search request
        // even though the playlist request came first.
        RecyclerView search = open(SEARCH);
        assertEquals("podcast", TestBackend.received("soundcloud/tracks/").get(0).get("q"));
        assertEquals("50", TestBackend.received("soundcloud/tracks/").get(0).get("limit"));
        assertEquals("Sports Podcast Ep. 1", title(search, 2));

        // A tapped track goes to the player with its absolute stream URL, the client id appended.
        search.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.audioText).performClick();
        // The player receives the whole track list plus tag 1. The tapped list position 3 matches
        // songs.get(3), so list rows and list entries share the same indexing. The stream URL
        // becomes base + "SourceFiles/MP3/podcast-2.mp3?client_id=" + the client id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ArrayList<AudioItem> songs = detail.getParcelableArrayListExtra("songsList");
        assertEquals(1, detail.getIntExtra("tag", -1));
        assertEquals(base + "SourceFiles/MP3/podcast-2.mp3?client_id=" + ApiUrls.clientId, songs.get(3).getAudioUrl());
    }

    @Test
    public void aServerErrorShowsTheMaintenanceDialogForPlaylistAndSearch() {
        // Both endpoints fail with 500 at once, so each loop pass sees the failure whichever
        // category it opens.
        TestBackend.fail("soundcloud/playlists/700101", 500, 0);
        TestBackend.fail("soundcloud/tracks/", 500, 0);
        AlertDialog shown = null;
        for (String category : new String[]{PLAYLIST, SEARCH}) {
            // This copy is effectively final for the lambda, and it makes the second pass wait for
            // a newer dialog rather than the one the first pass found.
            AlertDialog before = shown;
            Robolectric.buildActivity(SoundCloudAudioListingActivity.class,
                    AudioTestSupport.categoryIntent(SoundCloudAudioListingActivity.class, category)).setup();
            // the loading dialog is an AlertDialog too: wait for a new one that is not
            TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
            shown = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shown.isShowing());
            assertEquals("Our Server is under Maintaince", shadowOf(shown).getMessage().toString());
        }
    }
}
