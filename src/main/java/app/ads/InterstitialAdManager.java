/*
 * Loads and shows one Google Mobile Ads interstitial at a time, with all state held in static
 * fields. loadInterstitial requests an ad and attaches full-screen callbacks to it. When the ad is
 * shown, the callbacks count the showing and request the next ad. When the ad is dismissed, they
 * start a cooldown timer. showInterstitial shows the first ad as soon as it is loaded. After that,
 * it counts calls and shows an ad only when the timer has stopped, enough calls have built up and
 * the session cap is not reached. Calls to AppOpenAds.isShowingAd tell the app-open ad code when
 * an interstitial is on screen.
 */
package app.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.google.ads.mediation.admob.AdMobAdapter;

public abstract class InterstitialAdManager {
    public static String TAG = "googleinterads---";
    /**
     * With the defaults, maxAdsPerSession 1 means that after the first showing, adsShownCount
     * becomes 1 and both public methods return at their cap check. The number of interstitials per
     * session is therefore one.
     */
    public static int maxAdsPerSession = 1, adsShownCount = 0, adClickCount = 0, adFrequency = 1, timerDurationMs = 40000;

    /**
     * adShownFlag is set when an ad shows and is never cleared here, so it marks that at least one
     * ad has been shown this session.
     */
    public static boolean timerRunning = false, adShownFlag = false;
    /**
     * Holds the loaded ad; it is nulled on a load or show failure and replaced when a reload
     * succeeds.
     */
    public static InterstitialAd interstitialAd;


    /**
     * showInterstitial starts a fresh load only while this is true, so a pending or successful
     * load is not requested again.
     */
    public static boolean adLoadFailed = false;
    /**
     * Checks if the interstitial ad can be shown.
     *
     * @return true if the interstitial ad can be shown, false otherwise.
     */
    private static boolean shouldShowInterstitial() {
        // With adFrequency 1, once the timer has stopped, adClickCount must reach 2. Two counted
        // calls give 2 > 1, so the method returns true and resets the count.
        if (!timerRunning && adClickCount > adFrequency && adsShownCount != maxAdsPerSession) {

            adClickCount = 0;
            Log.e(TAG, "GInter_AdsShowornot_true");
            return true;

        } else {

            Log.e(TAG, "GInter_AdsShowornot_false");
            return false;

        }
    }

    /**
     * Loads an interstitial ad into memory.
     *
     * @param androidContext The context of the activity that will display the ad.
     */
    public static void loadInterstitial(final Activity androidContext) {
        // Set before the cap check, so it records the request even when no load happens.
        AdConfig.interstitialLoadRequested = true;
        Log.e(TAG, "request_to_gInter_load");

        // With the cap reached, no ad is requested; this also stops the reload triggered from
        // onAdShowedFullScreenContent.
        if (adsShownCount == maxAdsPerSession) {
            Log.d(TAG, "return init");
            return;

        }
        Log.d(TAG, "init");
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Loading is asynchronous; the method returns before either callback runs.
        InterstitialAd.load(androidContext, AdConfig.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                adLoadFailed = true;
                Log.e(TAG, "GInter_AdFailed" + loadAdError);

            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adLoadFailed = false;
                Log.e(TAG, "GInter_loaded");
                // Qualified with the class name because the callback parameter shadows the static
                // field.
                InterstitialAdManager.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppOpenAds.isShowingAd = false;
                        // The cooldown begins at dismissal, not at display, so the 40 s are
                        // counted from when the user closes the ad.
                        InterstitialAdManager.startTimer();
                        Log.e(TAG, "GInter_DismissedFull");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        InterstitialAdManager.interstitialAd = null;
                        adLoadFailed = true;
                        Log.e(TAG, "GInter_FailedToShowFull" + adError);

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e(TAG, "GInter_AdShowedFull");
                        adShownFlag = true;
                        // Counting happens at display; the reload that follows returns early once
                        // the count equals maxAdsPerSession.
                        adsShownCount++;
                        AppOpenAds.isShowingAd = true;
                        loadInterstitial(androidContext);

                    }
                });
            }
        });
    }

    /**
     * Shows an interstitial ad if available.
     *
     * @param androidContext The context of the activity that will display the ad.
     * @param from           The location where the ad is requested from.
     */
    public static void showInterstitial(final Activity androidContext, String from) {
        Log.d(TAG, "req");
        Log.d(TAG, "Origional_ads_show   " + adsShownCount);
        Log.d(TAG, "ginter_max_inter_ads_show   " + maxAdsPerSession);
        if (adsShownCount == maxAdsPerSession) {
            return;
        }


        // Either an ad has already shown or a cooldown is running, so the call is counted against
        // adFrequency. Otherwise the call takes the first-ad path below.
        if (adShownFlag || timerRunning) {


            adClickCount++;
            Log.d(TAG, "adclick_---" + adClickCount);

            if (interstitialAd != null) {
                if (shouldShowInterstitial()) {
                    Log.e(TAG, "GInter_show_else_" + from);
                    interstitialAd.show(androidContext);
                    AppOpenAds.isShowingAd = true;
                }

            } else {

                // Used only for logging here, but a true result still resets adClickCount to 0,
                // even though no ad is shown.
                if (shouldShowInterstitial()) {
                    Log.e(TAG, "GInter_rq_ex_show_" + from);
                }

                // A new load is requested only when the device is connected and the previous
                // attempt failed.
                if (isNetworkConnected(androidContext)) {
                    if (adLoadFailed) {
                        Log.e(TAG, "GInter_rq_second_load_" + from);
                        loadInterstitial(androidContext);

                    }
                }
            }

        } else {


            Log.e(TAG, "GInter_req_" + from);
            // First-ad path: a loaded ad is shown without any click count or timer check.
            if (interstitialAd != null) {
                interstitialAd.show(androidContext);
                AppOpenAds.isShowingAd = true;
                Log.e(TAG, "GInter_show_" + from);
                Log.e(TAG, "GInter_Total_show_");


            } else {

                Log.e(TAG, "GInter_First_ex_show_");
                if (isNetworkConnected(androidContext)) {
                    if (adLoadFailed) {
                        Log.e(TAG, "GInter_show_" + from);
                        loadInterstitial(androidContext);

                    }

                }


            }
        }


    }

    /**
     * Checks if the device is currently connected to a network.
     *
     * @param context The context of the activity that will display the ad.
     * @return true if the device is currently connected to a network, false otherwise.
     */
    public static boolean isNetworkConnected(Activity context) {
        // Requires a fully connected network; connecting alone counts as offline, unlike
        // AdConfig.isNetworkAvailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Starts a countdown of {@link #timerDurationMs}; while it runs, interstitials are not shown.
     */
    public static void startTimer() {
        Log.d(TAG, "timer start");
        timerRunning = true;
        // Ticks every second for timerDurationMs. Each call starts a new timer, and the first
        // timer to finish sets timerRunning back to false.
        new CountDownTimer(timerDurationMs, 1000) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "timer ----" + (l / 1000));

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "timer stop");
                timerRunning = false;
            }
        }.start();

    }

}
