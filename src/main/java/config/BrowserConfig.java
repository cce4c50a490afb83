/*
 * A lazy, synchronized singleton. The first getInstance call builds it from the application
 * context, so no activity is retained. Later calls ignore their context and share the same
 * preferences object.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The browser's settings, read from the default preferences.
 */
public class BrowserConfig {
    private static BrowserConfig instance;
    public final SharedPreferences prefs;

    private BrowserConfig(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized BrowserConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserConfig(context);
        }
        return instance;
    }
}
