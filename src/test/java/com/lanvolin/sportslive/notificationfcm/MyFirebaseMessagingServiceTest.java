/*
 * Robolectric tests for MyFirebaseMessagingService. They build the real service and drive it by
 * calling onNewToken and onMessageReceived directly. The local TestBackend, rooted at base, serves
 * the images and pages that messages point at and records the registration request. A notification
 * is checked through its layout id, its extras and the intent saved in its contentIntent. Each
 * test reads the last notification posted, so tests that post twice cancel everything in between.
 */
package com.lanvolin.sportslive.notificationfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.FromNotificationActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.config.AppConfig;

/** Push: the token reaches the server; each message style posts its notification with the right tap target. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private MyFirebaseMessagingService service;
    /**
     * The backend's root URL returned by start(). Message image and link values are built on it,
     * so the service fetches them locally.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestBackend.start();
        TestBackend.clearReceived();
        // create() runs onCreate, so the service has its context before messages are delivered.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a data message as Firebase does. */
    private Notification receive(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // keyValues alternate key and value, so ("MainTitle", "Live now", "CatID", "106") adds
        // MainTitle→Live now and CatID→106. An odd count would overrun at i + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(message.build());
        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the most recently posted notification, or null when the message posted none.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private static Intent tapTarget(Notification notification) {
        // Reads the intent stored in the notification's tap PendingIntent, which is the screen
        // that a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsSavedAndRegisteredWithTheCountry() {
        service.onNewToken("fcm-token-1");
        // Registration is sent off the calling thread, so the test idles for up to 5000 ms until
        // the request is recorded.
        TestBackend.idleUntil(() -> !TestBackend.received("UserRegisterCC").isEmpty(), 5000);
        Map<String, String> registered = TestBackend.received("UserRegisterCC").get(0);
        assertEquals("fcm-token-1", registered.get("RegID"));
        // The country sent is expected to be US in this test environment, and it is saved to
        // preferences as well.
        assertEquals("US", registered.get("CC"));
        assertEquals(service.getPackageName(), registered.get("NamePackageID"));
        assertEquals("fcm-token-1", AppUtils.getString(service, service.getPackageName(), AppConfig.registrationKeyPrefKey));
        assertEquals("US", AppUtils.getString(service, service.getPackageName(), AppConfig.countryCodeKey));
    }

    @Test
    public void bannerMessageShowsItsSizedLayoutAndOpensTheCategory() {
        // SmallImage together with BannerSize 300dp selects the 300 custom layout. CatID travels
        // to the tap target as a CategoryItem2 in JSON.
        Notification banner = receive("SmallImage", base + "Images/Apps/app-scoretracker.png", "BannerSize", "300dp",
                "MainTitle", "Match day", "CatID", "106", "CTID", "10");
        assertNotNull(banner);
        assertEquals(R.layout.custom_push_notification_300, banner.contentView.getLayoutId());
        Intent target = tapTarget(banner);
        assertEquals(FromNotificationActivity.class.getName(), target.getComponent().getClassName());
        // The extra key is read exactly as the app spells it.
        assertEquals(106, new Gson().fromJson(target.getStringExtra("CatgeroryObject"), CategoryItem2.class).getId());
        // source 100 marks the opening as coming from a push.
        assertEquals(100, target.getIntExtra("source", -1));
    }

    @Test
    public void bigPictureMessageWithALinkOpensTheHomeScreenWithIt() {
        String link = base + "Pages/live-scores.html";
        // MainImage selects the big-picture style. EXTRA_PICTURE is present only if the image was
        // downloaded from the backend.
        Notification picture = receive("MainImage", base + "Images/Apps/app-cricketscores.png", "MainTitle", "Live now",
                "Description", "City lead 2-1", "SendLink", link);
        assertEquals("Live now", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("City lead 2-1", picture.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        Intent target = tapTarget(picture);
        assertEquals(ActivityMain.class.getName(), target.getComponent().getClassName());
        assertEquals(link, target.getStringExtra("link"));
    }

    @Test
    public void textMessageWithAPackageOpensItsStorePage() {
        // A SendLink that is a package name rather than a URL becomes a market details URI.
        Notification text = receive("MainTitle", "New app", "Description", "Try Score Tracker", "SendLink", "com.example.scoretracker");
        assertEquals("Try Score Tracker", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("market://details?id=com.example.scoretracker", tapTarget(text).getDataString());
    }

    @Test
    public void aBannerWithoutASizeShowsTheSimpleLayout() {
        // Without BannerSize, the same banner uses the simple layout.
        Notification banner = receive("SmallImage", base + "Images/Apps/app-scoretracker.png", "MainTitle", "Match day");
        assertNotNull(banner);
        assertEquals(R.layout.custom_simple_push_notification, banner.contentView.getLayoutId());
    }

    @Test
    public void aSecondTextMessageOpensItsOwnLink() {
        receive("MainTitle", "Live now", "Description", "City lead 2-1", "SendLink", base + "Pages/live-scores.html");
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Notification second = receive("MainTitle", "Full time", "Description", "City win 3-1", "SendLink", base + "Pages/results.html");
        // Both taps target the same screen, so this checks that the second keeps its own link
        // extra rather than the first's.
        assertEquals(base + "Pages/results.html", tapTarget(second).getStringExtra("link"));
    }

    @Test
    public void aBannerWhoseImageFailsFallsBackToTextAndAnUnknownTypeOpensTheRouter() {
        // The image URL fails to load, so the banner cannot be built.
        Notification fallback = receive("SmallImage", base + "Images/Apps/missing.png", "BannerSize", "300dp",
                "MainTitle", "Match day", "Description", "Kick-off at 8");
        assertEquals(R.layout.custom_simple_push_notification, fallback.contentView.getLayoutId());
        // The fallback uses the simple layout, and with no CTID its tap opens the home screen.
        assertEquals(ActivityMain.class.getName(), tapTarget(fallback).getComponent().getClassName());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // CTID 2 is none of the notification types (live, channel, event, playlist)
        Notification unknown = receive("MainImage", base + "Images/Apps/app-cricketscores.png", "CatID", "106", "CTID", "2");
        // An unknown CTID with a CatID routes the tap to FromNotificationActivity.
        assertEquals(FromNotificationActivity.class.getName(), tapTarget(unknown).getComponent().getClassName());
    }
}
