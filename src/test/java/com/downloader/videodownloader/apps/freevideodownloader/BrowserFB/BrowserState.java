/*
 * Helpers shared by the browser tests. reset clears process-wide state, meaning AppState, the
 * DatabaseHelper singleton and the activity's static flags, so no test sees another's leftovers.
 * open builds and resumes the activity from an intent and lets queued work run. loaded reads the
 * URL the current WebView was last asked to load. serve answers one path on a loopback HttpServer
 * with a fixed body.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;

import database.DatabaseHelper;

/** Test helper: resets the browser's process statics and opens it as the app does. */
final class BrowserState {
    private BrowserState() {
    }

    static void reset() {
        AppState.reset();
        try {
            // The singleton lives in a private static field, so it is cleared by reflection; a
            // renamed field fails the test through AssertionError instead of passing silently.
            Field field = DatabaseHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        F_DOWNLOADER_FaceBookActivity.useCustomFileName = false;
        F_DOWNLOADER_FaceBookActivity.currentTabIndex = 0;
        F_DOWNLOADER_FaceBookActivity.videoFound = false;
    }

    static F_DOWNLOADER_FaceBookActivity open(Intent intent) {
        F_DOWNLOADER_FaceBookActivity activity = Robolectric.buildActivity(F_DOWNLOADER_FaceBookActivity.class, intent).setup().get();
        AppState.idle(100);
        return activity;
    }

    static String loaded(F_DOWNLOADER_FaceBookActivity activity) {
        return shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
    }

    /** Answers GET path on the loopback server with body. */
    static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
