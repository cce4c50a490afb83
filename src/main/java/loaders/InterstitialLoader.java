/*
 * Wraps an interstitial ad load in a Runnable, so a posted or scheduled run skips the load once
 * the held activity is finishing.
 */
package loaders;

import android.app.Activity;

import app.ads.InterstitialAdManager;

/**
 * Loads the interstitial ad for the given screen; run on the main thread.
 */
public class InterstitialLoader implements Runnable {
    private final Activity activity;

    public InterstitialLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            InterstitialAdManager.loadInterstitial(activity);
        }
    }
}
