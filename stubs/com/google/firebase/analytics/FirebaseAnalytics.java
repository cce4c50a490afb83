/* Stand-in for Firebase Analytics (not served on Maven Central): events are kept in memory and
 * sent nowhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> getLoggedEvents() {
        return events;
    }
}
