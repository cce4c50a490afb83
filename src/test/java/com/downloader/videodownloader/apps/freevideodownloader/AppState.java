/*
 * Returns the app's static fields to their start values before each Robolectric test, because
 * static fields outlive the per-test application. It also drives the main looper, either for a
 * fixed simulated time or until a condition holds.
 */
package com.downloader.videodownloader.apps.freevideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.SplashActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.SplashOpenAds;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads2.AdConfigLoader;

/** Test helper: a fresh process's static state, as each test's new application expects. */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        // The lifecycle provider is set up first, and AdConfig is rebuilt against the current test
        // application rather than the one cached before.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AdConfig.instance = null;
        AdConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        AdConfig.splashAdsStarted = AdConfig.splashAdShown = false;
        AdConfig.languageNativeAdLoading = AdConfig.languageNativeAdReady = AdConfig.helpNativeAdLoading = AdConfig.helpNativeAdReady = false;
        AdConfig.languageNativeAd = null;
        SplashActivity.navigated = false;
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isLoading = SplashOpenAds.failedToLoad = SplashOpenAds.isShowingAd = false;
        AdConfigLoader.dialog = null;
        InterstitialAdManager.interstitialAd = null;
        // No ads shown or clicks counted, a cap and frequency of one, and no timer, shown flag or
        // failed load.
        InterstitialAdManager.adsShownCount = InterstitialAdManager.adClickCount = 0;
        InterstitialAdManager.maxAdsPerSession = InterstitialAdManager.adFrequency = 1;
        InterstitialAdManager.timerRunning = InterstitialAdManager.adShownFlag = InterstitialAdManager.adLoadFailed = false;
    }

    public static void idle(long millis) {
        // Advances the simulated clock and runs every task due within that time; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (Glide, AsyncTask and downloads work on threads), at most 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        // The deadline uses real time because the awaited work runs on other threads; each 10 ms
        // pause is followed by an idle, so callbacks posted to the main looper are delivered.
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met on the final pass still succeeds.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
