/*
 * Fetches Firebase Remote Config for a caller activity and copies each non-empty remote value into
 * static ad settings on AdConfig and InterstitialAdManager. After a successful fetch it may show a
 * blocking update dialog, start the splash app-open loader and preload the language-screen native
 * ad. A one-second Handler timer runs alongside each fetch, so the success and failure analytics
 * events carry the elapsed seconds. All state is static and shared: the activity from the latest
 * fetchRemoteConfig call is reused by the listener, showDialog and openStoreLink, so a fetch must
 * have been started before either of the last two runs. The update dialog's button dismisses it
 * and opens AdConfig.playStoreLink through openStoreLink.
 */
package app.ads2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import com.downloader.videodownloader.apps.freevideodownloader.Language.LanguageSelectActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.SplashActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.SplashOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Locale;

public abstract class AdConfigLoader {

    /**
     * The timer task adds to elapsedSeconds only while this is true; fetchRemoteConfig sets it
     * true before starting the timer, and stopTimer sets it false.
     */
    public static boolean timerRunning = true;
    /**
     * Seconds counted since the current fetch started; startTimer resets it to 0 and the
     * completion listener reads it for the timing events.
     */
    public static int elapsedSeconds;
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * uses AdConfigLoader; every tick and every removal goes through this one handler.
     */
    public static final Handler handler = new Handler();
    /**
     * The tick currently posted, kept so startTimer and stopTimer can pass it to removeCallbacks.
     */
    public static Runnable timerTask;
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Replaced by each fetchRemoteConfig call and read later by the completion listener,
     * showDialog and openStoreLink.
     */
    public static Activity activity;
    public static boolean loading = false;
    /**
     * Created on the first showDialog call and reused on every later call.
     */
    public static Dialog dialog;

    /**
     * The fetch is asynchronous: AdConfig and InterstitialAdManager change only when the listener
     * runs later on the main thread, so code that reads them right after this call still sees the
     * earlier values.
     */
    public static void fetchRemoteConfig(Activity caller) {

        Log.e("firebase----", "remort_data_loadstart");
        // Analytics goes through the static MyApplication.analytics, which has to be initialised
        // before this is called.
        MyApplication.analytics.logEvent("remort_data_loadstart", new Bundle());

        // A stopTimer call from an earlier fetch leaves timerRunning false; without resetting it
        // here, the new timer would tick without counting.
        timerRunning = true;
        startTimer();

        activity = caller;
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // A minimum fetch interval of 0 makes every call go to the server instead of returning
        // values cached by an earlier fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Passing the activity scopes the listener to it: if the activity stops before the fetch
        // completes, the listener is removed, nothing below runs, and the timer stops itself at
        // 120 seconds.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // On failure nothing is copied, so every AdConfig and InterstitialAdManager field
                // keeps its value from before the fetch.
                if (task.isSuccessful()) {

                    // fetchAndActivate yields true when this call activated newly fetched values,
                    // and false when the fetched values were already active; in both cases the
                    // reads below see the active set.
                    boolean updated = task.getResult();

                    Log.e("firebase----", "remort_data_success");
                    MyApplication.analytics.logEvent("remort_data_success", new Bundle());

                    Log.e("firebase----", "remort_data_successtime" + elapsedSeconds);
                    // The count becomes part of the event name, so each count is a separate event.
                    // The first tick runs at once, so a fetch that completes about 3.5 seconds in
                    // logs remort_data_successtime4.
                    MyApplication.analytics.logEvent("remort_data_successtime" + elapsedSeconds, new Bundle());


                    // After successful fetch and activation, retrieve parameters
                    Log.e("firebase----", "Config params updated: " + updated);

                    // Only the analytics event depends on updated; the values below are read and
                    // applied in both cases.
                    if (updated){

                        MyApplication.analytics.logEvent("remort_data_updated_true", new Bundle());

                    }else{

                        MyApplication.analytics.logEvent("remort_data_updated_false", new Bundle());

                    }

                    // Every value is read as a string, and getString returns an empty string for a
                    // key with no value, which is why each one is checked before it is stored.
                    String Ads_Show_REGULAR_SNATIVE_MAINACT = remoteConfig.getString("Ads_Show_REGULAR_SNATIVE_MAINACT");

                    String Ads_Show_ONLY_FIRSTTIME_SNATIVE_MAINACT = remoteConfig.getString("Ads_Show_ONLY_FIRSTTIME_SNATIVE_MAINACT");
                    String app_openads = remoteConfig.getString("app_openads");
                    String splash_app_openads = remoteConfig.getString("splash_app_openads");
                    String google_interstitial = remoteConfig.getString("google_interstitial");
                    String google_banner = remoteConfig.getString("google_banner");
                    String GOOGLE_BANNER_ADMOBWPImageshow = remoteConfig.getString("GOOGLE_BANNER_ADMOBWPImageshow");
                    String google_native = remoteConfig.getString("google_native");
                    String google_native_banner = remoteConfig.getString("google_native_banner");

                    String ginter_max_inter_ads_show = remoteConfig.getString("ginter_max_inter_ads_show");
                    String ginter_gapbetweentwointer = remoteConfig.getString("ginter_gapbetweentwointer");
                    String ginter_CountDownTimer = remoteConfig.getString("ginter_CountDownTimer");
                    String firsttime = remoteConfig.getString("firsttime");

                    String online_splash_appopn = remoteConfig.getString("online_splash_appopn");
                    String Splash_appopn_show = remoteConfig.getString("Splash_appopn_show");
                    String splash_CloseTimer = remoteConfig.getString("splash_CloseTimer");
                    String updatenow = remoteConfig.getString("updatenow");
                    String playstore_link = remoteConfig.getString("playstore_link");
                    String max_ad_content_rating = remoteConfig.getString("max_ad_content_rating");

                    String main_act_small_native_google_show = remoteConfig.getString("main_act_small_native_google_show");
                    String Sbanner_Adbbom_WPImageshow = remoteConfig.getString("Sbanner_Adbbom_WPImageshow");

                    String Exit_dialog_ad_show = remoteConfig.getString("Exit_dialog_ad_show");
                    String exit_native_ad_id = remoteConfig.getString("exit_native_ad_id");

                    String language_native_bignative_show = remoteConfig.getString("language_native_bignative_show");
                    String language_native_adshow = remoteConfig.getString("language_native_adshow");
                    String language_native_banner = remoteConfig.getString("language_native_banner");
                    String language_native_bignative = remoteConfig.getString("language_native_bignative");

                    String HelpAct_native_adshow = remoteConfig.getString("HelpAct_native_adshow");
                    String HelpAct_native_bignative_show = remoteConfig.getString("HelpAct_native_bignative_show");
                    String HelpAct_native_banner = remoteConfig.getString("HelpAct_native_banner");
                    String HelpAct_native_bignative = remoteConfig.getString("HelpAct_native_bignative");

                    String FBCreation_small_native_google_show = remoteConfig.getString("FBCreation_small_native_google_show");
                    String FBCreation_google_native_banner = remoteConfig.getString("FBCreation_google_native_banner");
                    String SearchvidCreation_small_native_google_show = remoteConfig.getString("SearchvidCreation_small_native_google_show");
                    String SearchvidCreation_google_native_banner = remoteConfig.getString("SearchvidCreation_google_native_banner");
                    String WPCreation_small_native_google_show = remoteConfig.getString("WPCreation_small_native_google_show");
                    String WPCreation_google_native_banner = remoteConfig.getString("WPCreation_google_native_banner");
                    String WallCreation_small_native_google_show = remoteConfig.getString("WallCreation_small_native_google_show");
                    String WallCreation_google_native_banner = remoteConfig.getString("WallCreation_google_native_banner");

                    String language_Banner_adshow = remoteConfig.getString("language_Banner_adshow");
                    String language_google_Banner_ids = remoteConfig.getString("language_google_Banner_ids");

                    // Each value is copied only when it is non-empty: matches("") is true only for
                    // the empty string. A key that came back empty therefore leaves its field as
                    // it was, and a config with none of these keys changes nothing.
                    if (!app_openads.matches("")) {

                        AdConfig.appOpenAds = app_openads;
                    }

                    if (!Ads_Show_REGULAR_SNATIVE_MAINACT.matches("")) {

                        AdConfig.adsShowRegularSnativeMainAct = Ads_Show_REGULAR_SNATIVE_MAINACT;
                    }

                    if (!Ads_Show_ONLY_FIRSTTIME_SNATIVE_MAINACT.matches("")) {

                        AdConfig.adsShowOnlyFirstTimeSnativeMainAct = Ads_Show_ONLY_FIRSTTIME_SNATIVE_MAINACT;
                    }

                    if (!splash_app_openads.matches("")) {

                        AdConfig.splashAppOpenAds = splash_app_openads;
                    }

                    if (!google_interstitial.matches("")) {

                        AdConfig.googleInterstitial = google_interstitial;
                    }

                    if (!google_banner.matches("")) {
                        AdConfig.googleBanner = google_banner;
                    }

                    if (!GOOGLE_BANNER_ADMOBWPImageshow.matches("")) {
                        AdConfig.googleBannerAdmobWpImageShow = GOOGLE_BANNER_ADMOBWPImageshow;
                    }

                    if (!google_native.matches("")) {
                        AdConfig.googleNative = google_native;
                    }

                    if (!google_native_banner.matches("")) {
                        AdConfig.googleNativeBanner = google_native_banner;
                    }

                    // Integer.parseInt throws NumberFormatException for text such as "2.5" or "
                    // 3". Nothing here catches it, so such a value ends the listener before any
                    // later field is set.
                    if (!ginter_max_inter_ads_show.matches("")) {
                        InterstitialAdManager.maxAdsPerSession = Integer.parseInt(ginter_max_inter_ads_show);
                    }

                    if (!ginter_gapbetweentwointer.matches("")) {
                        InterstitialAdManager.adFrequency = Integer.parseInt(ginter_gapbetweentwointer);
                    }

                    if (!ginter_CountDownTimer.matches("")) {
                        // The remote text is parsed and stored unchanged, so "3000" becomes 3000.
                        InterstitialAdManager.timerDurationMs = Integer.parseInt(ginter_CountDownTimer);
                    }

                    if (!firsttime.matches("")) {
                        // Boolean.parseBoolean gives true only for "true", in any letter case;
                        // "yes", "1" or any other non-empty text sets adShownFlag to false.
                        InterstitialAdManager.adShownFlag = Boolean.parseBoolean(firsttime);
                    }

                    // online_splash_appopn is stored in AdConfig.onlineSplashAppOpen, which later decides
                    // whether SplashOpenAds is started.
                    if (!online_splash_appopn.matches("")) {
                        AdConfig.onlineSplashAppOpen = online_splash_appopn;
                    }

                    if (!Splash_appopn_show.matches("")) {
                        AdConfig.splashAppOpenShow = Splash_appopn_show;
                    }

                    if (!splash_CloseTimer.matches("")) {
                        AdConfig.splashCloseTimer = splash_CloseTimer;
                    }

                    if (!updatenow.matches("")) {
                        AdConfig.updateNow = updatenow;
                    }

                    if (!playstore_link.matches("")) {
                        AdConfig.playStoreLink = playstore_link;
                    }

                    if (!max_ad_content_rating.matches("")) {
                        AdConfig.contentRatingValue = max_ad_content_rating;
                    }

                    if (!main_act_small_native_google_show.matches("")) {
                        AdConfig.mainActSmallNativeGoogleShow = main_act_small_native_google_show;
                    }

                    if (!Sbanner_Adbbom_WPImageshow.matches("")) {
                        AdConfig.sbannerAdbbomWpImageShow = Sbanner_Adbbom_WPImageshow;
                    }

                    if (!Exit_dialog_ad_show.matches("")) {
                        AdConfig.exitDialogAdShow = Exit_dialog_ad_show;
                    }

                    if (!exit_native_ad_id.matches("")) {
                        AdConfig.exitNativeAdId = exit_native_ad_id;
                    }


                    if (!language_native_bignative_show.matches("")) {
                        AdConfig.languageNativeBigNativeShow = language_native_bignative_show;
                    }

                    if (!language_native_adshow.matches("")) {
                        AdConfig.languageNativeAdShow = language_native_adshow;
                    }

                    if (!language_native_banner.matches("")) {
                        AdConfig.languageNativeBanner = language_native_banner;
                    }

                    if (!language_native_bignative.matches("")) {
                        AdConfig.languageNativeBigNative = language_native_bignative;
                    }


                    if (!HelpAct_native_adshow.matches("")) {
                        AdConfig.helpActNativeAdShow = HelpAct_native_adshow;
                    }

                    if (!HelpAct_native_bignative_show.matches("")) {
                        AdConfig.helpActNativeBigNativeShow = HelpAct_native_bignative_show;
                    }

                    if (!HelpAct_native_banner.matches("")) {
                        AdConfig.helpActNativeBanner = HelpAct_native_banner;
                    }

                    if (!HelpAct_native_bignative.matches("")) {
                        AdConfig.helpActNativeBigNative = HelpAct_native_bignative;
                    }

                    if (!FBCreation_small_native_google_show.matches("")) {
                        AdConfig.fbCreationSmallNativeGoogleShow = FBCreation_small_native_google_show;
                    }

                    if (!FBCreation_google_native_banner.matches("")) {
                        // The FBCreation banner key is stored in nativeAdUnitIdThree, and the log
                        // line further down reports that field under the
                        // FBCreation_google_native_banner label.
                        AdConfig.nativeAdUnitIdThree = FBCreation_google_native_banner;
                    }

                    if (!SearchvidCreation_small_native_google_show.matches("")) {
                        AdConfig.searchVidCreationSmallNativeGoogleShow = SearchvidCreation_small_native_google_show;
                    }

                    if (!SearchvidCreation_google_native_banner.matches("")) {
                        AdConfig.searchVidCreationGoogleNativeBanner = SearchvidCreation_google_native_banner;
                    }

                    if (!WPCreation_small_native_google_show.matches("")) {
                        AdConfig.wpCreationSmallNativeGoogleShow = WPCreation_small_native_google_show;
                    }

                    if (!WPCreation_google_native_banner.matches("")) {
                        AdConfig.wpCreationGoogleNativeBanner = WPCreation_google_native_banner;
                    }

                    if (!WallCreation_small_native_google_show.matches("")) {
                        AdConfig.wallCreationSmallNativeGoogleShow = WallCreation_small_native_google_show;
                    }

                    if (!WallCreation_google_native_banner.matches("")) {
                        AdConfig.wallCreationGoogleNativeBanner = WallCreation_google_native_banner;
                    }

                    if (!language_Banner_adshow.matches("")) {
                        AdConfig.languageBannerAdShow = language_Banner_adshow;
                    }

                    if (!language_google_Banner_ids.matches("")) {
                        AdConfig.languageGoogleBannerIds = language_google_Banner_ids;
                    }


                    // The timer stops only after every value is applied. elapsedSeconds was
                    // already read for the success events above, so the reported time is when the
                    // listener began.
                    stopTimer();

                    // Records that at least one fetch has succeeded; once written, the flag stays
                    // true on later successes.
                    if (!AdConfig.getInstance().getPrefBoolean(activity, "firsttime_load")) {
                        AdConfig.getInstance().setPrefBoolean(activity, "firsttime_load", true);
                    }

                    // These logs show the fields after the merge, so a key that came back empty
                    // shows the value the field already held, not the remote one.
                    Log.e("firebase----", "Ads_Show_REGULAR_SNATIVE_MAINACT---" + AdConfig.adsShowRegularSnativeMainAct);
                    Log.e("firebase----", "Ads_Show_ONLY_FIRSTTIME_SNATIVE_MAINACT---" + AdConfig.adsShowOnlyFirstTimeSnativeMainAct);
                    Log.e("firebase----", "app_openads---" + AdConfig.appOpenAds);
                    Log.e("firebase----", "splash_app_openads---" + AdConfig.splashAppOpenAds);
                    Log.e("firebase----", "google_interstitial---" + AdConfig.googleInterstitial);
                    Log.e("firebase----", "google_banner---" + AdConfig.googleBanner);
                    Log.e("firebase----", "GOOGLE_BANNER_ADMOBWPImageshow---" + AdConfig.googleBannerAdmobWpImageShow);
                    Log.e("firebase----", "google_native---" + AdConfig.googleNative);
                    Log.e("firebase----", "google_native_banner---" + AdConfig.googleNativeBanner);

                    Log.e("firebase----", "ginter_max_inter_ads_show---" + InterstitialAdManager.maxAdsPerSession);
                    Log.e("firebase----", "ginter_gapbetweentwointer---" + InterstitialAdManager.adFrequency);
                    Log.e("firebase----", "ginter_CountDownTimer---" + InterstitialAdManager.timerDurationMs);
                    Log.e("firebase----", "firsttime---" + InterstitialAdManager.adShownFlag);

                    Log.e("firebase----", "online_splash_appopn---" + AdConfig.onlineSplashAppOpen);
                    Log.e("firebase----", "Splash_appopn_show---" + AdConfig.splashAppOpenShow);
                    Log.e("firebase----", "splash_CloseTimer---" + AdConfig.splashCloseTimer);
                    Log.e("firebase----", "updatenow---" + AdConfig.updateNow);
                    Log.e("firebase----", "playstore_link---" + AdConfig.playStoreLink);
                    Log.e("firebase----", "max_ad_content_rating---" + AdConfig.contentRatingValue);

                    Log.e("firebase----", "main_act_small_native_google_show---" + AdConfig.mainActSmallNativeGoogleShow);
                    Log.e("firebase----", "Sbanner_Adbbom_WPImageshow---" + AdConfig.sbannerAdbbomWpImageShow);

                    Log.e("firebase----", "Exit_dialog_ad_show---" + AdConfig.exitDialogAdShow);
                    Log.e("firebase----", "exit_native_ad_id---" + AdConfig.exitNativeAdId);

                    Log.e("firebase----", "language_native_adshow---" + AdConfig.languageNativeAdShow);
                    Log.e("firebase----", "language_native_bignative_show---" + AdConfig.languageNativeBigNativeShow);
                    Log.e("firebase----", "language_native_banner---" + AdConfig.languageNativeBanner);
                    Log.e("firebase----", "language_native_bignative---" + AdConfig.languageNativeBigNative);


                    Log.e("firebase----", "SearchvidCreation_small_native_google_show---" + AdConfig.searchVidCreationSmallNativeGoogleShow);
                    Log.e("firebase----", "SearchvidCreation_google_native_banner---" + AdConfig.searchVidCreationGoogleNativeBanner);

                    Log.e("firebase----", "language_Banner_adshow---" + AdConfig.languageBannerAdShow);
                    Log.e("firebase----", "language_google_Banner_ids---" + AdConfig.languageGoogleBannerIds);


                    Log.e("firebase----", "HelpAct_native_banner---" + AdConfig.helpActNativeBanner);
                    Log.e("firebase----", "HelpAct_native_bignative---" + AdConfig.helpActNativeBigNative);

                    Log.e("firebase----", "FBCreation_small_native_google_show---" + AdConfig.fbCreationSmallNativeGoogleShow);
                    Log.e("firebase----", "FBCreation_google_native_banner---" + AdConfig.nativeAdUnitIdThree);

                    Log.e("firebase----", "WPCreation_small_native_google_show---" + AdConfig.wpCreationSmallNativeGoogleShow);
                    Log.e("firebase----", "WPCreation_google_native_banner---" + AdConfig.wpCreationGoogleNativeBanner);

                    Log.e("firebase----", "WallCreation_small_native_google_show---" + AdConfig.wallCreationSmallNativeGoogleShow);
                    Log.e("firebase----", "WallCreation_google_native_banner---" + AdConfig.wallCreationGoogleNativeBanner);

                    Log.e("firebase----", "HelpAct_native_bignative_show---" + AdConfig.helpActNativeBigNativeShow);
                    Log.e("firebase----", "HelpAct_native_adshow---" + AdConfig.helpActNativeAdShow);


                    // This compares updatenow from this fetch, not AdConfig.updateNow, so here an
                    // empty remote value shows no dialog even if an earlier value was "yes".
                    if (updatenow.equals("yes")) {
                        // isShowingAd is set whenever updatenow is "yes", even when the checks
                        // below keep the dialog from appearing.
                        SplashOpenAds.isShowingAd = true;
                        // The dialog is shown only if the activity is still alive,
                        // AdConfig.splashAdShown is false and the splash has not navigated on.
                        if (!activity.isFinishing() && !AdConfig.splashAdShown && !SplashActivity.navigated) {
                            showDialog();
                        }
                    }

                    // The stored AdConfig value is tested here, so a "yes" from an earlier fetch
                    // still starts the loader when this fetch returned nothing for the key.
                    // matches("yes") requires the whole string to be exactly yes. isLoading is
                    // reset before a new SplashOpenAds is built with the application and the
                    // current activity.
                    if (AdConfig.onlineSplashAppOpen.matches("yes")) {
                        SplashOpenAds.isLoading = false;
                        Log.d("googlesplashappopenads-", "from splash init");
                        AdConfig.splashAdsStarted = false;
                        AdConfig.splashAdsStarted = true;
                        new SplashOpenAds(MyApplication.getInstance(), activity);
                    }

                    // The language-screen native ad is preloaded only when languageNativeAdShow is
                    // "yes" and the check_languagee preference is still false. The unit id is
                    // languageNativeBigNative when languageNativeBigNativeShow is "yes", otherwise
                    // languageNativeBanner; for example, a big-native flag of "no" picks the
                    // banner id.
                    if (AdConfig.languageNativeAdShow.equals("yes")) {
                        if (!AdConfig.getInstance().getPrefBoolean(activity, "check_languagee")) {
                            LanguageSelectActivity.loadNativeAd(AdConfig.languageNativeBigNativeShow.equals("yes") ? AdConfig.languageNativeBigNative : AdConfig.languageNativeBanner, activity);
                        }
                    }

                } else {

                    // The timer stops before the failure events are logged, and they carry the
                    // seconds counted so far, for example remort_data_failedtime12.
                    stopTimer();

                    Log.e("firebase----", "remort_data_failed");
                    MyApplication.analytics.logEvent("remort_data_failed", new Bundle());
                    Log.e("firebase----", "remort_data_failedtime" + elapsedSeconds);
                    MyApplication.analytics.logEvent("remort_data_failedtime" + elapsedSeconds, new Bundle());

                }
            }
        });


    }


    /**
     * Opens AdConfig.playStoreLink with a VIEW intent from the stored activity. If that throws,
     * for example ActivityNotFoundException when no app handles the link, it tries again with a
     * selector intent limited to browser apps. An exception from the second attempt is not caught
     * and reaches the caller.
     */
    public static void openStoreLink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdConfig.playStoreLink));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to browser
            String url = AdConfig.playStoreLink;
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }


    /**
     * Dismisses first, so the dialog is gone before the store link or browser opens; the view
     * argument is not used.
     */
    private static void onDialogButtonClick(View view) {

        dialog.dismiss();
        openStoreLink();


    }


    /**
     * setContentView runs on every call and replaces the content, so the button listener is
     * attached again after show, once the new views exist. setCancelable(false) keeps back presses
     * and outside taps from closing the dialog, which leaves the update button as the only way to
     * close it.
     */
    public static void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity);
        }

        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);


        // The isShowing check keeps a repeat call from showing the dialog again while it is
        // already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.findViewById(R.id.btnUpdate).setOnClickListener(view -> onDialogButtonClick(view));

    }


    // Counts seconds while the remote config loads and stops itself after 120 seconds
    public static void startTimer() {
        // The count is reset so each fetch counts from 0, and a timer still posted from an
        // earlier fetch is removed, so only one runs.
        elapsedSeconds = 0;
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
        }

        // Each tick logs the count modulo 60 as two digits, so 75 logs "15" and 120 logs "00".
        // handler.post runs the first tick at once, moving the count from 0 to 1. The 120 check
        // comes before the increment, so the tick that finds 120 stops instead of counting on.
        timerTask = new Runnable() {
            @Override
            public void run() {

                int seconds = elapsedSeconds % 60;

                Log.e("firebase----", "timeaaa" + String.format(Locale.getDefault(), "%02d", seconds));

                if (elapsedSeconds == 120) {
                    Log.e("firebase----", "Remort_120_TIMEOUT");
                    stopTimer();
                    return;
                }

                if (timerRunning) {
                    elapsedSeconds++;
                }

                handler.postDelayed(this, 1000); // Schedule the next update in 1 second
            }
        };

        handler.post(timerTask); // Start the timer
    }


    /**
     * Sets timerRunning to false and removes the pending tick; if no timer was ever started,
     * timerTask is null and neither happens. It is called on success, on failure and by the tick
     * at 120 seconds, and the next fetchRemoteConfig restarts the count.
     */
    public static void stopTimer() {

        if (handler != null && timerTask != null) {
            timerRunning = false;
            handler.removeCallbacks(timerTask); // Stop the timer
        }

    }

}
