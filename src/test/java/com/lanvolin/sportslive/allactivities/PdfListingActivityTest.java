/*
 * Runs PdfListingActivity under Robolectric against the local TestBackend and checks what reaches
 * the server and what the user gets back. Each test opens the screen with a category intent, waits
 * on the main looper until the list's adapter is set, then reads the parameters TestBackend
 * recorded, the bound rows and the next started activity. setUp starts the backend and clears its
 * record first, so index 0 of received() is always this test's own request. The cases cover a
 * normal list, a single document, the ad tap counter, no network and an HTTP 500.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PdfListingActivityTest {
    /**
     * The test application serves as the intent's context and as the source of the
     * ConnectivityManager that the offline test alters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        // Without this, requests from earlier tests would remain in the record and get(0) could
        // return a stale CatID.
        TestBackend.clearReceived();
    }

    /** As the home's category tiles open a PDF category. */
    private PdfListingActivity open(int id, String name) {
        // The extra key is spelled "CatgeroryObject" exactly as the activity reads it. The JSON is
        // built by concatenation, so open(106, "Cricket Rule Books") yields
        // {"ID":106,"CategoryType":3,"Name":"Cricket Rule Books","ShortDesc":"Laws"}, and a name
        // containing a quote would break it.
        Intent intent = new Intent(app, PdfListingActivity.class)
                .putExtra("CatgeroryObject", "{\"ID\":" + id + ",\"CategoryType\":3,\"Name\":\"" + name + "\",\"ShortDesc\":\"Laws\"}")
                .putExtra("source", 200);
        // setup() takes the activity through create, start, resume and visible, so the load has
        // already been started when this returns.
        return Robolectric.buildActivity(PdfListingActivity.class, intent).setup().get();
    }

    /**
     * Robolectric does no layout pass on its own, so the list has no view holders until it is
     * measured and laid out on a 1080x1920 frame. A position outside that frame would have no
     * holder, and itemView would then throw a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheCategorysDocumentsAndOpensATappedOne() {
        PdfListingActivity activity = open(106, "Cricket Rule Books");
        RecyclerView list = activity.findViewById(R.id.pdfList);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);

        // The category ID reaches the request as the string "106", which is why a string is
        // compared here.
        assertEquals("106", TestBackend.received("GetCatDataByID").get(0).get("CatID"));
        // A header row with the category, then the three documents.
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is the header and uses the listing title view, so every document sits one position
        // later: row 2 holds the second document.
        assertEquals("Cricket Rule Books", ((TextView) row(list, 0).findViewById(R.id.video_listing_title)).getText().toString());
        assertEquals("Playing Conditions", ((TextView) row(list, 2).findViewById(R.id.pdfTitle)).getText().toString());
        assertEquals("Test matches", ((TextView) row(list, 2).findViewById(R.id.pdfDiscription)).getText().toString());

        // Tapping a document row starts DetailPDFActivityTwo and passes the file name as
        // sourceName.
        row(list, 2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPDFActivityTwo.class.getName(), detail.getComponent().getClassName());
        assertEquals("playing-conditions.pdf", detail.getStringExtra("sourceName"));
    }

    @Test
    public void aSingleDocumentOpensStraightAway() {
        PdfListingActivity activity = open(107, "Season Calendar");
        // When the category holds one document the screen opens it and finishes, so waiting for
        // isFinishing also waits for the start of the detail screen.
        TestBackend.idleUntil(activity::isFinishing, 5000);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPDFActivityTwo.class.getName(), detail.getComponent().getClassName());
        assertEquals("season-calendar.pdf", detail.getStringExtra("sourceName"));
    }

    @Test
    public void tapsPastTheAdThresholdOpenTheDocumentWhileNoAdIsLoaded() {
        PdfListingActivity activity = open(106, "Cricket Rule Books");
        RecyclerView list = activity.findViewById(R.id.pdfList);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // The counter starts at 5 and must be 6 after one tap, which shows that the tap was
        // counted even though the document opened directly because no ad was loaded.
        AppUtils.adClickCount = 5;

        row(list, 1).performClick();
        assertEquals("laws-of-cricket.pdf", shadowOf(activity).getNextStartedActivity().getStringExtra("sourceName"));
        assertEquals(6, AppUtils.adClickCount);
    }

    @Test
    public void offlineShowsTheRetryPanelAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline before it loads
        // anything, so no GetCatDataByID request is recorded.
        shadowOf(cm).setActiveNetworkInfo(null);
        PdfListingActivity activity = open(106, "Cricket Rule Books");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdf_list_no_internet_layout).getVisibility());
        assertTrue(TestBackend.received("GetCatDataByID").isEmpty());
    }

    @Test
    public void anHttpErrorAsksToRetry() {
        // The arguments are the endpoint, the HTTP status and a delay, here none.
        TestBackend.fail("GetCatDataByID", 500, 0);
        open(106, "Cricket Rule Books");
        // The wait is the only check, with no assert after it, and it passes once the latest alert
        // shows the maintenance text, spelled as the app spells it.
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Our Server is under Maintaince"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
    }
}
