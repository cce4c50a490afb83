/*
 * Reads and writes one string under status_tree_uri in the private status_saver preferences. Those
 * are reached through MyApplication.getInstance(), so the application object must exist before
 * either call.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;

/**
 * Keeps the document-tree URI granted for WhatsApp's status folder, in the app's preferences.
 */
public class SavedUriStore {
    private static final String KEY = "status_tree_uri";

    /** The saved tree URI, or "" while none is saved. */
    public static String getUri() {
        return prefs().getString(KEY, "");
    }

    public static void saveUri(String uri) {
        // apply writes to disk in the background. A getUri that follows immediately already sees
        // the new value.
        prefs().edit().putString(KEY, uri).apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("status_saver", Context.MODE_PRIVATE);
    }
}
