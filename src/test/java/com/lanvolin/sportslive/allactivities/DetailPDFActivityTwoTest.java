/*
 * Checks that the PDF detail screen passes the server path for the "sourceName" extra to an online
 * viewer in its WebView. Without a connection, it shows a retry panel, and that panel loads the
 * same address only after a network is back. Both tests build the activity through open(), so they
 * share the extra and the expected viewer address.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.lanvolin.sportslive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailPDFActivityTwoTest {
    /**
     * Robolectric's application serves as the intent's context and gives access to the shadowed
     * ConnectivityManager, whose active network decides whether the activity loads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, resume and visible, so the activity's network check and first
     * load are done before any test reads the WebView.
     */
    private DetailPDFActivityTwo open() {
        Intent intent = new Intent(app, DetailPDFActivityTwo.class).putExtra("sourceName", "laws-of-cricket.pdf");
        return Robolectric.buildActivity(DetailPDFActivityTwo.class, intent).setup().get();
    }

    @Test
    public void showsTheDocumentFromTheServerInTheViewer() {
        // The shadow records the last URL given to loadUrl, so the test can read what was asked
        // for without any real page load.
        WebView webView = open().findViewById(R.id.pdfWebView);

        assertEquals("https://docs.google.com/viewer?url=http://127.0.0.1:8089/SourceFiles/PDF/laws-of-cricket.pdf",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineWaitsForRetryWithAConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity's connectivity check report offline, which is
        // why this must come before open() and the activity's onCreate.
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailPDFActivityTwo activity = open();
        WebView webView = activity.findViewById(R.id.pdfWebView);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdf_detail_no_internet_layout).getVisibility());
        activity.findViewById(R.id.pdf_detail_retry_button).performClick();
        // While offline, Retry must not touch the WebView, so the recorded URL is still the null
        // it was at creation.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // still offline: the panel with Retry stays, and nothing says it is loading
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdf_detail_no_internet_layout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A connected Wi-Fi NetworkInfo is enough for the check to pass. The second Retry must
        // then load the same viewer address that the online test expects.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.pdf_detail_retry_button).performClick();
        assertEquals("https://docs.google.com/viewer?url=http://127.0.0.1:8089/SourceFiles/PDF/laws-of-cricket.pdf",
                shadowOf(webView).getLastLoadedUrl());
    }
}
