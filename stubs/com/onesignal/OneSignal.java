/* Stand-in for the OneSignal push SDK (not served on Maven Central): it keeps what the app sets
 * and reaches no server. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Context appContext;
    private static String appId;

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    /**
     * Both levels are ignored here, unlike OneSignal, which sets its logcat and on-screen alert
     * levels.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
