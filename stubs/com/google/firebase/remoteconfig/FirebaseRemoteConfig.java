/* Stand-in for Firebase Remote Config (not served on Maven Central): it holds no remote values,
 * so getString gives "" until a test sets one with setRemoteValue; a fetch completes at once. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** For tests only: the value the next fetch brings for the key. */
    public void setRemoteValue(String key, String value) {
        fetched.put(key, value);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are stored only, so no fetch here is throttled by the minimum interval, as
        // the SDK's are.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Activates the fetched values; the result tells whether that changed anything. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
