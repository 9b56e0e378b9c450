/*
 * Tests the image listing screen opened for category 101. The screen fetches the category's data,
 * shows its sets in one RecyclerView and the current set's images in rows in another, and opens a
 * tapped image in DetailWallpaperScreenActivity with the set's file names. The helpers lay out a
 * list at a fixed size so its view holders exist, and send a real down/up touch pair to lists that
 * react to touch rather than to performClick. Offline, a retry panel stays until a retry with a
 * connection loads the data.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.adapters.DetailImageAdapter;

@RunWith(RobolectricTestRunner.class)
public class ImageListingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
    }

    /** As the home's category tiles open an IMAGE category. */
    private ImageListingActivity open() {
        // The JSON has the shape of a category from the home's tiles: ID 101, type 1 and a tile
        // image, opened with source 200.
        Intent intent = new Intent(app, ImageListingActivity.class)
                .putExtra("CatgeroryObject", "{\"ID\":101,\"CategoryType\":1,\"Name\":\"Stadium Wallpapers\",\"Images\":\"cat-wallpapers.png\"}")
                .putExtra("source", 200);
        return Robolectric.buildActivity(ImageListingActivity.class, intent).setup().get();
    }

    /**
     * Measuring and laying out at 1080×1920 makes the RecyclerView create and bind rows. Without a
     * layout pass, findViewHolderForAdapterPosition returns null. Running it on every call also
     * picks up adapter changes such as a switched set.
     */
    private static View laidOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A DOWN and an UP 50 ms apart, 5 px inside the child's top-left corner, count as a tap for a
     * listener that watches touch events on the list.
     */
    private static void tap(RecyclerView list, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsTheSetsAndOpensATappedWallpaperInTheViewer() {
        ImageListingActivity activity = open();
        RecyclerView sets = activity.findViewById(R.id.imageCategoryList);
        RecyclerView images = activity.findViewById(R.id.imageList);
        // The adapter is only set once the GetCatDataByID response arrives, so waiting for it
        // means the data has been applied.
        TestBackend.idleUntil(() -> sets.getAdapter() != null, 5000);

        assertEquals("101", TestBackend.received("GetCatDataByID").get(0).get("CatID"));
        // The backend's category 101 holds two sets, and the first one, Stadiums, is shown first.
        assertEquals(2, sets.getAdapter().getItemCount());
        assertEquals("Stadiums", ((TextView) laidOut(sets, 0).findViewById(R.id.category_image_lsit_text)).getText().toString());
        assertEquals("Fans", ((TextView) laidOut(sets, 1).findViewById(R.id.category_image_lsit_text)).getText().toString());
        // Seven stadiums: a full row of five, then a row with two slots shown.
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, laidOut(images, 0).findViewById(R.id.bannerimage).getVisibility());
        View second = laidOut(images, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.secondImage).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.thirdImage).getVisibility());

        // The counter is static and shared with other screens. Resetting it makes the expected
        // value of 1 after one click hold whatever ran before.
        AppUtils.interstitialCounter = 0;
        // The third slot of the first row is the third stadium, so the viewer gets "stadium-3.jpg"
        // and the whole list of seven.
        laidOut(images, 0).findViewById(R.id.thirdImage).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWallpaperScreenActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("stadium-3.jpg", viewer.getStringExtra("imagename"));
        assertEquals(7, viewer.getStringArrayListExtra("allimages").size());
        assertEquals("stadiums", viewer.getStringExtra("sourcename"));
        assertEquals(101, viewer.getIntExtra("wallpaperCategoryId", -1));
        // No interstitial is ready, so the counter keeps counting past the threshold.
        assertEquals(1, AppUtils.interstitialCounter);

        // Tapping the second tile shows the fans set.
        tap(sets, laidOut(sets, 1));
        // The fans set fits in one row, and its first slot opens "fans-1.jpg" with the set name
        // "fans".
        assertEquals(1, images.getAdapter().getItemCount());
        laidOut(images, 0).findViewById(R.id.firstImage).performClick();
        viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("fans-1.jpg", viewer.getStringExtra("imagename"));
        assertEquals("fans", viewer.getStringExtra("sourcename"));
    }

    @Test
    public void aRowReboundToFewerWallpapersShowsOnlyItsOwnSlots() {
        RecyclerView images = open().findViewById(R.id.imageList);
        TestBackend.idleUntil(() -> images.getAdapter() != null, 5000);
        // as the list recycles the row of five for the row of two
        DetailImageAdapter adapter = (DetailImageAdapter) images.getAdapter();
        // Binding one holder first to the row of five and then to the row of two reproduces
        // recycling. The second bind must hide the third slot and the banner that the first bind
        // showed.
        DetailImageAdapter.ImageViewHolder row = adapter.onCreateViewHolder(images, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.secondImage.getVisibility());
        assertEquals(View.GONE, row.thirdImage.getVisibility());
        assertEquals(View.GONE, row.bannerImage.getVisibility());
    }

    @Test
    public void offlineShowsRetryThatLoadsOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before open(), so the activity's first check already sees no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ImageListingActivity activity = open();
        View noInternet = activity.findViewById(R.id.image_list_no_internet_layout);
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        activity.findViewById(R.id.image_list_retry_button).performClick();
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        // Retry while offline sends nothing, so the backend has no GetCatDataByID record.
        assertTrue(TestBackend.received("GetCatDataByID").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.image_list_retry_button).performClick();
        // The panel hides as soon as Retry runs with a connection, before any data arrives. The
        // test then waits for the sets list.
        assertEquals(View.GONE, noInternet.getVisibility());
        RecyclerView sets = activity.findViewById(R.id.imageCategoryList);
        TestBackend.idleUntil(() -> sets.getAdapter() != null, 5000);
        assertEquals(2, sets.getAdapter().getItemCount());
    }
}
