/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String message) {
        Log.e("Pump", message);
    }
}
