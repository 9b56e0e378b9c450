package com.lanvolin.sportslive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

import app.dialog.MainPageFragment;

/**
 * Test support: waits out the splash until the home page has loaded, has the home page store its settings, and reads
 * what the screen shows.
 */
public final class HomeScreen {
    private HomeScreen() {
    }

    public static void waitForHome() {
        // hasLoadedHome is a static flag that the home page sets; the wait gives up after 10 s.
        TestBackend.idleUntil(() -> MainPageFragment.hasLoadedHome, 10000);
        // lets the new rows be laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Loads the home page as the splash hands on to it, so that it stores what the other screens read (theme, ad
     * settings and ids, YouTube key), as it does before a user opens any of them.
     */
    public static void storeSettings() {
        // The backend is started here too, so callers need not start it first.
        TestBackend.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // as the splash leaves it
        MainPageFragment.hasLoadedHome = false;
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new MainPageFragment(null)).commitNow();
        // This returns only once the home page has loaded, so its settings are stored by then.
        waitForHome();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in a part of the screen. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are not visible are skipped along with everything under them, so texts()
        // reports only what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text ends with a newline. Callers use contains(), which still matches within a
            // line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
