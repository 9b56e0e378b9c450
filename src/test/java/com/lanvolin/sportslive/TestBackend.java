package com.lanvolin.sportslive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import org.robolectric.RuntimeEnvironment;

import app.network.ApiService;

/**
 * Test support: the backend replacement (stubs/server) on 127.0.0.1:8089, started once per JVM, with the app's
 * ApiUrls pointed at it, and a wait that runs the main looper while network callbacks come in.
 */
public final class TestBackend {
    static {
        // Retrofit posts callbacks to the main looper only when the VM looks like Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestBackend() {
    }

    /** Starts the server if needed, points ApiUrls at it and returns its base URL (R.string.main_url). */
    public static String start() {
        try {
            // Calling start again reuses the server already running, so every test can call it.
            String base = BackendServer.start();
            BackendServer.pointApiUrlsAt(base);
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the server received at an endpoint ("APPCatExc", "youtube/v3/search", ...), oldest first. */
    public static List<Map<String, String>> received(String endpoint) {
        return BackendServer.received(endpoint);
    }

    /** A category as the server sends it (GetCatObjByID), the object the app's openers put in "CatgeroryObject". */
    public static CategoryItem2 category(int id) throws IOException {
        // execute() is synchronous, so this blocks the calling thread until the server answers.
        return ServiceLocator.getClient(RuntimeEnvironment.getApplication()).create(ApiService.class)
                .getCategoryObjects("sportslive", "sportslive-pass", id, "", "").execute().body().get(0);
    }

    /** Each request to that endpoint waits delayMs, then gets that status with no body, until clearReceived(). */
    public static void fail(String endpoint, int status, long delayMs) {
        BackendServer.fail(endpoint, status, delayMs);
    }

    public static void clearReceived() {
        BackendServer.clearReceived();
    }

    /** Idles the main looper and sleeps briefly, in turn, until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling comes before the check, so callbacks already posted are delivered before the
            // condition is judged.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is always checked at least once, even with a timeout of 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                // The sleep lets the background network threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
