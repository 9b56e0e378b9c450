/*
 * Drives the app from its launcher entry and reports the screen it ends on. launch() finds the
 * launcher activity through the package manager and builds it with start(). It then polls until
 * RUN_MILLIS of wall-clock time has passed. On each pass it idles the main looper, and any
 * explicit activity the current screen started becomes the new current screen. At the end,
 * printTexts walks the final decor view, and the same view is drawn into a bitmap that is saved as
 * a PNG. Only the most recently started activity is polled.
 */
package com.lanvolin.sportslive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (`mvn -q test -Dtest=Launch`, kept out of the normal test run): starts the backend replacement,
 * launches the manifest's launcher activity as Android would, follows each activity the app starts, waits out the
 * splash screens, then prints the texts on screen and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Run time in milliseconds, read from the launch.millis system property (for example
     * -Dlaunch.millis=30000); Long.getLong falls back to 12000 when the property is unset or not a
     * number.
     */
    private static final long RUN_MILLIS = Long.getLong("launch.millis", 12000);

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        // The query is limited to the app's own package, so only its own launcher entries come
        // back.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is used, and get(0) throws if there is none. An explicit class name is
        // needed because start() loads the class from the intent's component.
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

        Activity current = start(main);
        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            // Idling runs posted and delayed work on the main thread, including network callbacks,
            // which is where a screen hands off to the next one.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the recorded intent, so each started activity is
            // built once. Implicit intents with no component are skipped.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
            }
            // The short sleep lets background threads, such as network calls, make progress
            // between idles.
            Thread.sleep(20);
        }

        View root = current.getWindow().getDecorView();
        System.out.println("Screen: " + current.getClass().getSimpleName());
        printTexts(root);
        // A view that was never laid out reports 0 by 0, and createBitmap rejects zero sizes, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws if the target directory
        // does not exist.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // as after a normal launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons are TextViews too, so their labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
