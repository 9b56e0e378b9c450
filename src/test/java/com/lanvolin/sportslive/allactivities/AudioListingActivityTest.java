/*
 * Opens the audio listing screen for a server category and checks how its rows drive the player.
 * It covers the request sent, the header and Play-all rows, tapping a single track, adding to the
 * queue, and the offline and server-error states. setUp resets the shared player state through
 * AudioTestSupport and clears the server's request record. Most tests wait in loadedList for the
 * expected number of rows, then click views inside the laid-out rows. Robolectric records started
 * activities and services without running them, so tests build AudioDetailActivity from the
 * recorded intent and run the service it asked for.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioListingActivityTest {

    @Before
    public void setUp() {
        AudioTestSupport.setUp();
        // Clearing after setUp means received() lists only this test's requests. It also lifts any
        // failure that an earlier test set with fail().
        TestBackend.clearReceived();
    }

    /**
     * ANTHEMS is category 108 with CategoryType 4, sent with source 200 as the list screens
     * expect.
     */
    private AudioListingActivity open() {
        return Robolectric.buildActivity(AudioListingActivity.class,
                AudioTestSupport.categoryIntent(AudioListingActivity.class, AudioTestSupport.ANTHEMS)).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, which is why
     * loadedList lays the list out first.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void serverCategoryListsItsTracksUnderAHeader() {
        // Five rows: position 0 is the header, 1 is Play all, and 2 to 4 are the three tracks in
        // MP3S order.
        RecyclerView list = AudioTestSupport.loadedList(open(), 5);

        // The CatID in the request is the ID from the intent's JSON.
        assertEquals("108", TestBackend.received("GetCatDataByID").get(0).get("CatID"));
        assertEquals("Stadium Anthems", ((TextView) row(list, 0, R.id.video_listing_title)).getText().toString());
        assertEquals("Chants and anthems", ((TextView) row(list, 0, R.id.video_listing_description)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1, R.id.audio_list_item_play_all).getVisibility());
        assertEquals("Walk On", ((TextView) row(list, 2, R.id.audioText)).getText().toString());
        assertEquals("Drum Beat", ((TextView) row(list, 4, R.id.audioText)).getText().toString());
    }

    @Test
    public void playAllStartsSongServiceWithTheWholeQueue() {
        AudioListingActivity activity = open();
        // Position 1 is the Play-all row.
        row(AudioTestSupport.loadedList(activity, 5), 1, R.id.audio_list_item_play_all).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Play all is expected to send tag 3, while a single tapped song sends 1.
        assertEquals(3, detail.getIntExtra("tag", -1));
        AudioDetailActivity player = Robolectric.buildActivity(AudioDetailActivity.class, detail).setup().get();
        // The player screen only asks for the service. runService then creates it and starts its
        // command.
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        // All three tracks are cached before the service has even run.
        assertEquals(3, ServiceUtils.cachedItems.size());

        AudioTestSupport.runService(service);
        // Playback begins with the first track of the queue.
        assertEquals("walk-on.mp3", AudioTestSupport.playing());
        assertEquals(3, PlayerState.items.size());
        assertEquals("Walk On", ((TextView) player.findViewById(R.id.detailPlayedSongTitle)).getText().toString());
    }

    @Test
    public void playAllOnACategoryWithoutTracksClosesThePlayerWithoutStartingIt() {
        // The server has no tracks for ID 999, so the list holds only the header and Play-all
        // rows.
        AudioListingActivity activity = Robolectric.buildActivity(AudioListingActivity.class, AudioTestSupport.categoryIntent(
                AudioListingActivity.class, "{\"ID\":999,\"CategoryType\":4,\"Name\":\"Empty\"}")).setup().get();
        row(AudioTestSupport.loadedList(activity, 2), 1, R.id.audio_list_item_play_all).performClick();

        AudioDetailActivity player = Robolectric.buildActivity(AudioDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Given an empty queue, the player screen finishes itself and never asks for the service.
        assertTrue(player.isFinishing());
        assertEquals(null, shadowOf(player).getNextStartedService());
    }

    @Test
    public void aTappedSongOpensInThePlayerWithTheAdSettingsTheHomePageStored() {
        AudioListingActivity activity = open();
        // Position 3 is the second track, so the player should start on it.
        row(AudioTestSupport.loadedList(activity, 5), 3, R.id.audioText).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("tag", -1));
        AudioDetailActivity player = Robolectric.buildActivity(AudioDetailActivity.class, detail).setup().get();
        AudioTestSupport.runService(shadowOf(player).getNextStartedService());
        assertEquals("blue-is-the-colour.mp3", AudioTestSupport.playing());
        assertEquals("Blue Is the Colour", ((TextView) player.findViewById(R.id.detailPlayedSongTitle)).getText().toString());
        // the home page's AdSenseAccess: banner on, type 1
        assertTrue(((ViewGroup) player.findViewById(R.id.audio_detail_bottom_linear_layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void plusStartsTheServiceThenAddsATrackOnceAndRefusesADuplicate() {
        AudioListingActivity activity = open();
        RecyclerView list = AudioTestSupport.loadedList(activity, 5);

        // Position 2 is the first track. While no service runs, the plus button starts the service
        // and sets startPlaying.
        row(list, 2, R.id.audio_List_Item_addtoqueue).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        assertTrue(PlayerState.startPlaying);
        AudioTestSupport.runService(service);
        assertEquals("walk-on.mp3", AudioTestSupport.playing());

        // runService reported the service as running, so this plus only adds to the queue and
        // shows a toast.
        row(list, 3, R.id.audio_List_Item_addtoqueue).performClick();
        assertEquals("Song Added in List", ShadowToast.getTextOfLatestToast());
        // A track already queued is refused, so the cache stays at two items.
        row(list, 3, R.id.audio_List_Item_addtoqueue).performClick();
        assertEquals("Song Already in List", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ServiceUtils.cachedItems.size());
        assertEquals("Blue Is the Colour", PlayerState.items.get(1).getTitle());
        // No second service start follows either add.
        assertNull(shadowOf(activity).getNextStartedService());

        // Offline, the connection check rejects the add before anything is queued.
        offline();
        row(list, 4, R.id.audio_List_Item_addtoqueue).performClick();
        assertEquals("Please Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ServiceUtils.cachedItems.size());
    }

    @Test
    public void aServerErrorShowsTheMaintenanceDialog() {
        // Every GetCatDataByID request gets a 500 with no body and no delay, until the next setUp
        // clears it.
        TestBackend.fail("GetCatDataByID", 500, 0);
        open();

        // the loading dialog is an AlertDialog too: wait for the one that follows it
        TestBackend.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Our Server is under Maintaince", shadowOf(dialog).getMessage().toString());
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes getActiveNetworkInfo return null, which this test uses as
        // the offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineShowsTheRetryPanelAndAsksNothing() {
        offline();
        AudioListingActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_list_no_internet_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.audioListingRecycleView).getVisibility());
        // Offline, the screen sends no request at all.
        assertTrue(TestBackend.received("GetCatDataByID").isEmpty());
        assertFalse(((TextView) activity.findViewById(R.id.audio_list_retry_text)).getText().toString().isEmpty());
    }
}
