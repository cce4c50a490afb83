/*
 * Adds to the inherited translucent screen a static helper that starts this activity from another
 * one with a plain explicit intent and no extras.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import android.app.Activity;
import android.content.Intent;

public class F_DOWNLOADER_Permission3Activity extends F_DOWNLOADER_Permission1Activity {
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, F_DOWNLOADER_Permission3Activity.class);
        activity.startActivity(intent);
    }
}
