/*
 * Drives the wallpaper viewer, opened on the third of seven stadium images, and checks its share,
 * download and set-as-wallpaper actions. setUp resets state that lives for the whole process:
 * FileProvider roots, the image loader's memory and disk caches, and the backend's request
 * records. It then opens the activity and waits until the visible pages have drawables, so every
 * test acts on a loaded image. Download and set-as-wallpaper write into the shared "Sports
 * Live/Sports Live Wallpapers" folder, which savedWallpapers() lists. The wallpaper test swaps in
 * WallpaperShadow for the framework manager.
 */
package com.lanvolin.sportslive.allactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.TestBackend;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailWallpaperScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new activity, built in setUp after the caches are emptied.
     */
    private DetailWallpaperScreenActivity activity;

    /** Opens the viewer as DetailImageAdapter does for the third stadium, and waits for the pages' images. */
    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.clearReceived();
        // FileProvider keeps each authority's roots for the process; each test has its own storage folders.
        try {
            // "sCache" is FileProvider's private static map of authority roots. Clearing it
            // through reflection makes the provider rebuild its roots from the current test's
            // storage folders. A reflection failure becomes an AssertionError, so setUp stops
            // instead of running on stale roots.
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Empty caches, so the pages are fetched, not taken from an earlier test's.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The list holds "stadium-1.jpg" to "stadium-7.jpg", so the tapped "stadium-3.jpg" is at
        // index 2.
        ArrayList<String> all = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            all.add("stadium-" + i + ".jpg");
        }
        Intent intent = new Intent(app, DetailWallpaperScreenActivity.class)
                .putExtra("imagename", "stadium-3.jpg").putStringArrayListExtra("allimages", all)
                .putExtra("sourcename", "stadiums").putExtra("wallpaperCategoryId", 101);
        activity = Robolectric.buildActivity(DetailWallpaperScreenActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.detailWallpaperActivityViewPager);
        // Polls for up to 10 s until exactly three pages exist and each one's detailImageView has
        // a drawable. With ViewPager's default offscreen limit of one, current item 2 keeps pages
        // 1, 2 and 3 attached.
        TestBackend.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.detailImageView)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 3;
        }, 10000);
    }

    private static File[] savedWallpapers() {
        // listFiles returns null when the folder does not exist yet, for example before any save.
        // The fallback to an empty array lets tests compare the length with 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Sports Live/Sports Live Wallpapers").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void opensAtTheTappedWallpaperFromTheSetsFolder() {
        ViewPager pager = activity.findViewById(R.id.detailWallpaperActivityViewPager);
        // The adapter count equals the size of the "allimages" extra, and the current item is the
        // tapped image's index. One backend request for that file shows that the cleared caches
        // forced a fetch.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, TestBackend.received("SourceFiles/Wallpapers/stadiums/stadium-3.jpg").size());
    }

    @Test
    public void sharesTheShownWallpaperAsAnImage() throws Exception {
        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // A content URI of the app's FileProvider, which the receiving app may read (a file URI throws from Android 7).
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Stripping the provider's "external_app_files" root from the URI path and resolving the
        // rest under getExternalFilesDir(null) gives back the shared file, which must sit in the
        // app's Pictures folder.
        assertEquals("content", stream.getScheme());
        assertEquals("com.lanvolin.sportslive.com.lanvolin.sportslive.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File shared = new File(activity.getExternalFilesDir(null), stream.getPath().replaceFirst("^/external_app_files/", ""));
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shared.getParentFile());
        // Opening the URI through the ContentResolver and decoding it shows the provider serves a
        // readable image, not just a well-formed URI.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void downloadAsksForStorageThenSavesAndNotifies() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click runs without WRITE_EXTERNAL_STORAGE granted, so the activity has to
        // request it before it writes anything.
        activity.findViewById(R.id.download).performClick();
        // Without the permission it is asked for, and nothing is saved yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, savedWallpapers().length);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Grants the permission, then calls the result callback directly, as the framework would
        // after the user accepts. The save is expected to happen inside this callback.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        File[] saved = savedWallpapers();
        assertEquals(1, saved.length);
        // The name is "Sports Live", then digits, then ".png", for example "Sports Live123.png".
        assertTrue(saved[0].getName().matches("Sports Live\\d+\\.png"));
        assertEquals("Image Download Successfully", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Image Downloaded", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        // The notification opens the saved file through the app's FileProvider.
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("com.lanvolin.sportslive.com.lanvolin.sportslive.provider", view.getData().getAuthority());
        // The path begins with the provider's "external_files" root, followed by the folder inside
        // external storage, which shows the notification points at the saved file.
        assertEquals("/external_files/Sports Live/Sports Live Wallpapers/" + saved[0].getName(), view.getData().getPath());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setsTheShownWallpaperAndKeepsACopy() {
        // The static field lasts across tests in the process, so it is cleared before the click.
        WallpaperShadow.system = null;
        activity.findViewById(R.id.wallpaper).performClick();

        assertNotNull(WallpaperShadow.system);
        assertEquals("Image Set As Background Successfully", ShadowToast.getTextOfLatestToast());
        // The copy of the set wallpaper lands in the same folder that the download test fills.
        assertEquals(1, savedWallpapers().length);
    }

    /** Robolectric 4.18.1's WallpaperManager shadow names an API 36 class and fails on SDK 35; this one keeps the bitmap. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static, so the test can read the bitmap the activity passed once the click returns.
         */
        static Bitmap system;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                system = fullImage;
            }
            return 1;
        }
    }
}
