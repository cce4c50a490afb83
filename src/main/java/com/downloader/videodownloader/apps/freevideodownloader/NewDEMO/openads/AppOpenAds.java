/*
 * Shows a full-screen app-open ad each time the app process comes to the foreground. The
 * constructor registers the object for per-activity callbacks and as a process lifecycle observer.
 * The activity callbacks track the activity that hosts the ad, and the process ON_START calls
 * showAppOpenAdIfAvailable. A loaded ad is kept in the static appOpenAd with its load time and
 * counts as available for four hours. After the ad is dismissed, or whenever no ad is available, a
 * new one is requested with the second app-open unit id.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdConfig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

import androidx.lifecycle.LifecycleObserver;

public class AppOpenAds implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set to true on the first successful load; nothing in this class sets it back to false.
     */
    public static boolean isAdLoaded = false;

    private Activity currentActivity;
    private MyApplication application;
    /**
     * Static, so every instance sees the same ad; null means nothing has loaded yet or the last ad
     * was dismissed.
     */
    public static AppOpenAd appOpenAd = null;

    public static boolean isShowingAd = false;
    public static boolean hasShownFullScreen = false;

    /**
     * Puts the configured max_ad_content_rating into the AdMob network extras, so ads above
     * AdConfig.contentRatingValue are not requested.
     */
    private AdRequest buildAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

    }


    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public void loadAppOpenAd(String id) {

        // Returns early while an unexpired ad is held. For example, a second ON_START while an ad
        // is on screen reaches this point and requests nothing, because appOpenAd is still set.
        if (isAdAvailable()) {

            return;
        }
        Log.e("googleappopenads---", "appopen_fetch_ad-- " + " " + id);


        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        handleLoadedAd(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd unchanged; the next attempt happens on
                        // the next foreground event or load call.
                        Log.e("googleappopenads---", "appopen__failed_load" + loadAdError);
                    }
                    public void handleLoadedAd(AppOpenAd ad) {
                        appOpenAd = ad;
                        // isAdAvailable measures the four-hour expiry from this timestamp.
                        loadTime = (new Date()).getTime();
                        isAdLoaded = true;
                        Log.e("googleappopenads---", "appopen__ad_loaded");


                    }
                };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(
                application,
                id,
                request,
                loadCallback);

    }

    /**
     * Example: for an ad loaded at time t, a check at t + 3 h 59 m returns true. At t + 4 h the
     * difference is 14,400,000 ms, which is not below the limit, so the check returns false.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        Log.e("wasLoadTimeLessThanNHoursAgo", "dateDifference: " + dateDifference);

        final long numMilliSecondsPerHour = 3600000L;
        Log.e("wasLoadTimeLessThanNHoursAgo", "numMilliSecondsPerHour: " + numMilliSecondsPerHour);

        long maxAgeMillis = numHours * numMilliSecondsPerHour;
        Log.e("wasLoadTimeLessThanNHoursAgo", "numMilliSecondsPerHour: " + maxAgeMillis);


        // The comparison is strict, so an ad exactly numHours old already counts as expired.
        return (dateDifference < maxAgeMillis);
    }

    public void showAppOpenAdIfAvailable() {
        // Any other case goes to the else branch, which calls loadAppOpenAd; that call loads
        // nothing while an unexpired ad is still held.
        if (!isShowingAd && isAdAvailable()) {
            Log.e("googleappopenads---", "appopen_show_ad_if");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // appOpenAd is cleared before reloading so that isAdAvailable returns
                            // false and loadAppOpenAd does not return early.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAppOpenAd(AdConfig.appOpenAdUnitIdSecond);
                            Log.e("googleappopenads---", "appopen_ad_dismiss");


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e("googleappopenads---", "appopen_failed_to_show" + adError);


                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd stops a second ON_START from showing this ad again while
                            // it is on screen.
                            isShowingAd = true;
                            hasShownFullScreen = true;
                            Log.e("googleappopenads---", "appopen_show_full");


                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();

                        }
                    };


            // currentActivity is the most recently started or resumed activity; it is set to null
            // when any activity is destroyed.
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        } else {
            loadAppOpenAd(AdConfig.appOpenAdUnitIdSecond);
            Log.e("googleappopenads---", "appopen_reload_ad");
        }
    }

    /**
     * The process lifecycle sends ON_START when the app's first activity becomes visible after the
     * app was in the background, not on every switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAppOpenAdIfAvailable();

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Stays 0 until the first successful load.
     */
    private long loadTime = 0;

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

    }


    @Override
    public void onActivityResumed(Activity activity) {

        currentActivity = activity;

        Log.e("googleappopenads---", "appopen_onActivityResumed");
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivityPaused(Activity activity) {

        Log.e("googleappopenads---", "appopen_onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even if another activity is still visible; the
        // next start or resume sets it again.
        currentActivity = null;
    }

    /**
     * The constructor loads no ad, so unless loadAppOpenAd is called first, the first ON_START
     * finds nothing to show and starts the first load through the else branch.
     */
    public AppOpenAds(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Log.e("googleappopenads---", "appopen_init");

    }


}
