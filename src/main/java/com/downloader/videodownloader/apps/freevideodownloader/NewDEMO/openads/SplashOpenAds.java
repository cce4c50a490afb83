/*
 * Runs the app-open ad shown on the splash screen and the move from the splash screen to the next
 * one. Most state is static and shared with SplashActivity and AdConfig; the constructor stores
 * the application, the activity and itself in statics and registers for activity and process
 * lifecycle callbacks. On process ON_START, while the splash screen has not yet navigated,
 * showAdIfAvailableInternal either shows a held ad or calls loadSplashAd. A successful load can
 * show the ad straight away, and a failed load schedules a fallback move to the next screen after
 * 3.5 seconds. The failure path and the fallback path check SplashActivity.navigated and skip
 * navigating once it is set.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Language.LanguageSelectActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.SplashActivity;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

import androidx.lifecycle.LifecycleObserver;

public class SplashOpenAds implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    public static AppOpenAd appOpenAd = null;
    public static boolean isLoading = false;
    public static boolean isPaused;
    public static Activity currentActivity;
    public static boolean isShowingAd = false;
    public static long loadTime;
    private static String logTag = "googlesplashappopenads---";
    public static SplashOpenAds instance;
    public static MyApplication application;

    /**
     * Until the "check_languagee" preference is true, the user goes to LanguageSelectActivity with
     * isfromsplash set; after that, straight to the main activity. finish() removes the calling
     * activity, so Back does not return to it.
     */
    public static void goToNextScreen(Activity activity) {
        Intent intent;
        if (!AdConfig.getInstance().getPrefBoolean(activity, "check_languagee")) {
            intent = new Intent(activity, LanguageSelectActivity.class).putExtra("isfromsplash", true);
        } else {
            intent = new Intent(activity, F_DOWNLOADER_MainActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Set when the latest load fails and cleared when a load succeeds; this class only writes it.
     */
    public static boolean failedToLoad = false;

    public static boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    private static void loadSplashAd(Context context, String adUnitId) {
        // isLoading lets overlapping callers share a single in-flight request. Both load callbacks
        // clear it, whatever the outcome.
        if (isLoading || isAdAvailable()) {
            return;
        }
        isLoading = true;
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        Log.e(logTag, "Splashopen_load_ad");

        AppOpenAd.load(application, adUnitId, adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(logTag, "Splashopen_failed_load" + loadAdError);
                isLoading = false;
                failedToLoad = true;
                // Without an ad, move on to the next screen after a short delay.
                instance.handler = new Handler();
                // The handler and runnable are stored on the static instance so that
                // onActivityPaused can remove this pending run. A pause within 3500 ms therefore
                // cancels the fallback.
                instance.timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // If any one of these conditions holds when the delay ends, the fallback
                        // does nothing and leaves navigation to the other paths.
                        if (AdConfig.onlineSplashAppOpen.matches("yes") ||
                                SplashActivity.navigated ||
                                isPaused ||
                                AdConfig.updateNow.matches("yes") ||
                                currentActivity == null ||
                                SplashActivity.noInternetShown) {
                            return;
                        }
                        // navigated is set before starting the next screen, so the other paths
                        // that check it no longer act.
                        SplashActivity.navigated = true;
                        Log.e(logTag, "Splashopen_intent_from_fail");
                        goToNextScreen(currentActivity);
                    }
                };
                instance.handler.postDelayed(instance.timeoutRunnable, 3500);

            }


            @Override
            public void onAdLoaded(AppOpenAd ad) {
                handleLoadedAd(ad);
            }

            public void handleLoadedAd(AppOpenAd ad) {
                appOpenAd = ad;
                isLoading = false;
                failedToLoad = false;
                loadTime = (new Date()).getTime();
                Log.e(logTag, "Splashopen_adloaded");

                // The ad is shown straight after loading only when onlineSplashAppOpen is not "yes" and
                // showSplashAd is "yes". matches requires the whole string to equal "yes". In
                // every other case the ad is simply kept.
                if (AdConfig.onlineSplashAppOpen.matches("yes")) {
                    return;
                }
                if (!AdConfig.showSplashAd.matches("yes")) {
                    return;
                }

                if (!SplashActivity.navigated) {
                    if (AdConfig.updateNow.matches("yes")) {
                        return;
                    }

                    // If the app is paused here, the ad is kept, and a later ON_START can show it
                    // through onMoveToForeground as long as the splash screen has not navigated.
                    if (currentActivity != null && isAdAvailable()) {
                        if (isPaused) {
                            return;
                        }
                        Log.e(logTag, "Splashopen_show_from_load");

                        // The listener has no methods, so nothing is called back; completion is
                        // handled inside the FullScreenContentCallback.
                        showSplashAdIfAvailable(currentActivity, new OnShowAdCompleteListener() {
                        });
                    }
                }
            }
        });
    }

    /**
     * Both the show and any load it triggers use the third app-open unit id.
     */
    public static void showSplashAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        Log.e(logTag, "showAdIfAvailable1   ");
        showAdIfAvailableInternal(activity, AdConfig.appOpenAdUnitIdThird, onShowAdCompleteListener);
    }

    public interface OnShowAdCompleteListener {
    }

    private static void showAdIfAvailableInternal(Activity activity, String adUnitId, OnShowAdCompleteListener onShowAdCompleteListener) {
        // With no network it returns without loading or navigating, so the splash screen depends
        // on another path to move on.
        if (!AdConfig.isNetworkAvailable(activity)) return;
        if (isShowingAd) {
            return;
        } else if (!isAdAvailable()) {
            // With no usable ad it only starts a load; a successful load can then show the ad
            // through handleLoadedAd.
            loadSplashAd(activity, adUnitId);
            return;
        } else {
            Log.e(logTag, "Splashopen_showif_avail");
            // The callback is registered before show() so that every show event reaches it.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    SplashActivity.resumedFromPause = false;
                    appOpenAd = null;
                    // splashAdShown is set both here and in onAdShowedFullScreenContent, so it is
                    // set after a dismiss even if the show event was not received.
                    AdConfig.splashAdShown = true;
                    isShowingAd = true;
                    Log.e(logTag, "Splashopen_ad_closed");
                    if (AdConfig.startTimerAfterSplashAd.matches("yes")) {
                        InterstitialAdManager.startTimer();
                    }

                    // The Handler is bound to the current thread's looper, and navigation runs 50
                    // ms after the dismiss using the activity captured when show was called, not
                    // currentActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.navigated = true;
                            goToNextScreen(activity);

                        }
                    }, 50);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a show failure the ad is dropped, and navigation happens at once unless
                    // the app is paused or navigation has already taken place.
                    SplashOpenAds.appOpenAd = null;
                    SplashOpenAds.isShowingAd = false;
                    Log.e(SplashOpenAds.logTag, "Splashopen_failed_toshow" + adError);
                    if (SplashOpenAds.isPaused || SplashActivity.navigated) {
                        return;
                    }
                    SplashActivity.navigated = true;
                    SplashOpenAds.goToNextScreen(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    SplashOpenAds.isShowingAd = true;

                    AdConfig.splashAdShown = true;
                    Log.e(SplashOpenAds.logTag, "Splashopen_Showed_full");

                }
            });
            appOpenAd.show(activity);

        }
    }

    /**
     * Hosts the ad in whichever activity was most recently started, resumed or paused, as recorded
     * in the static currentActivity.
     */
    private static void showAdFromForeground(String adUnitId) {

        Log.e(logTag, "Splashopen_showif_moveto");
        showAdIfAvailableInternal(currentActivity, adUnitId, new OnShowAdCompleteListener() {
        });
    }

    /**
     * These are instance fields, but the load callbacks reach them only through the static
     * instance.
     */
    Runnable timeoutRunnable;
    Handler handler = null;

    /**
     * Example: if loadTime is 0, as before any load, the difference is the full epoch time, far
     * above 4 × 3,600,000 ms, so the result is false.
     */
    private static boolean wasLoadedWithinHours(long numHours) {
        return new Date().getTime() - SplashOpenAds.loadTime < numHours * 3600000L;
    }

    /**
     * Each construction replaces the static activity, instance and application and adds another
     * set of lifecycle registrations.
     */
    public SplashOpenAds(MyApplication myApplication, Activity activity) {

        currentActivity = activity;
        instance = this;
        application = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Log.e(logTag, "SplashAct_splashopen_init");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        instance = this;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e(logTag, "Splashopen_onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing cancels the pending fallback, and isPaused blocks both the immediate show after
        // a load and navigation on a show failure.
        isPaused = true;
        currentActivity = activity;
        if (handler != null && timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
        Log.e(logTag, "Splashopen_onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming clears isPaused and makes this activity the host for any later show.
        currentActivity = activity;
        isPaused = false;
        Log.e(logTag, "Splashopen_onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (currentActivity != null) {
            Log.e(logTag, "Splashopen_act_start");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e(logTag, "Splashopen_onActivityPaused");

    }

    /**
     * Runs when the whole process returns to the foreground; once SplashActivity.navigated is true
     * it neither shows nor loads the splash ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        instance = this;

        Log.e(logTag, "issplashshowed  " + SplashActivity.navigated);
        if (!SplashActivity.navigated) {
            showAdFromForeground(AdConfig.appOpenAdUnitIdThird);
        }

        Log.e(logTag, "Splashopen_movetoforeground");

    }
}
