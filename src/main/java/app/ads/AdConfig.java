/*
 * Holds the app's ad settings as mutable static fields that the ad classes read and write
 * directly: ad unit IDs, string on/off switches, loading and ready flags, and cached native ads.
 * Because the fields are static, any screen sees every change another screen makes, for the life
 * of the process. A lazily created single instance provides boolean preference storage backed by
 * the default SharedPreferences. A static helper reports whether any network is connected or
 * connecting.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class AdConfig {

    /**
     * Unit IDs passed to the ad loaders; several fields hold identical text, so distinct fields
     * may request the same unit.
     */
    public static String languageAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String languageBigAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String appOpenAdUnitIdSecond = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static String appOpenAdUnitIdThird = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID_1";
    public static String nativeAdUnitIdAlt = "YOUR_NATIVE_AD_UNIT_ID_1";
    public static String nativeAdUnitIdSecond = "YOUR_NATIVE_AD_UNIT_ID_2";
    public static String nativeAdUnitIdTwo = "YOUR_NATIVE_AD_UNIT_ID_2";
    public static String nativeAdUnitIdThree = "YOUR_NATIVE_AD_UNIT_ID_4";
    public static String nativeAdUnitIdFour = "YOUR_NATIVE_AD_UNIT_ID_4";
    public static String nativeAdUnitIdFive = "YOUR_NATIVE_AD_UNIT_ID_4";
    public static String nativeAdUnitIdSix = "YOUR_NATIVE_AD_UNIT_ID_4";
    public static String nativeAdUnitIdSeven = "YOUR_NATIVE_AD_UNIT_ID_3";
    public static String bannerAdUnitIdAlt = "YOUR_BANNER_AD_UNIT_ID";
    public static String admobAppUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * Sent as the max_ad_content_rating network extra in InterstitialAdManager's request.
     */
    public static String contentRatingValue = "PG";
    /**
     * Concatenated into playStoreLink during static initialisation, so later changes to this field
     * do not reach that link.
     */
    public static String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
    /**
     * Shared load-state flags; for example, loadInterstitial sets interstitialLoadRequested to
     * true on every call, including calls that return before loading.
     */
    public static boolean languageNativeAdReady = false, languageNativeAdLoading = false, nativeAdFlag = false;
    public static boolean secondNativeAdFlag = false, thirdNativeAdFlag = false, fourthNativeAdFlag = false, appOpenAdFlag = false, interstitialLoadRequested = false, bannerLoadFlag = false;
    /**
     * String switches compared as text; readers must match the exact value, because "yes", "__yes"
     * and "___yes" are different strings.
     */
    public static String showHelpBigAd = "__no";
    public static String updateNow = "no";
    public static String onlineSplashAppOpen = "no";
    public static String showLanguageAd = "yes";
    public static String showLanguageBigAd = "__yes";
    public static String showSplashAd = "yes";
    public static String showHelpAd = "__yes";
    public static String showFbCreationAd = "__yes";
    public static String showSearchCreationAd = "__yes";
    public static String showWhatsAppCreationAd = "__yes";
    public static String showWallpaperCreationAd = "__yes";
    public static String startTimerAfterSplashAd = "__yes";
    public static String yesValueEight = "__yes";
    public static String showImageViewBanner = "__yes";
    public static String yesValueTen = "___yes";
    public static String yesValueEleven = "__yes";
    public static String noFlagValue = "___no";
    public static String yesFlagValue = "___yes";

    /**
     * Assigned only by getInstance(Context), which creates it at most once.
     */
    public static AdConfig instance;
    public SharedPreferences prefs;

    /**
     * The context argument is not stored; prefs stays null until the first preference call
     * supplies a context.
     */
    public AdConfig(Context context) {
    }

    /**
     * Returns null until getInstance(Context) has been called at least once.
     */
    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    /**
     * Returns false if the connectivity lookup throws or no active network exists, and true while
     * a network is still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Native ads kept in static fields so one screen can load an ad and another can show it.
     */
    public static com.google.android.gms.ads.nativead.NativeAd languageNativeAd;
    public static com.google.android.gms.ads.nativead.NativeAd helpNativeAd;
    /**
     * The pre-help screen's flag for helpNativeAd; languageNativeAd is the language screen's ad.
     */
    public static boolean helpNativeAdReady = false, helpNativeAdLoading = false, nativeAdLoadedOnce = false;
    public static boolean splashAdShown = false, splashAdsStarted = false, skipInterstitialLoad = false;

    /**
     * Remote config values; the language ones and the store link are read, so they start set.
     */
    public static String languageNativeAdShow = "no", languageNativeBigNativeShow = "no";
    public static String languageNativeBanner = "YOUR_NATIVE_AD_UNIT_ID", languageNativeBigNative = "YOUR_NATIVE_AD_UNIT_ID";
    /**
     * Evaluated once when the class loads, from the prefix plus a fixed package name.
     */
    public static String playStoreLink = playStoreUrlPrefix + "com.downloader.videodownloader.apps.freevideodownloader";
    /**
     * None of these has an initialiser, so each is null until assigned; readers must handle null.
     */
    public static String appOpenAds, adsShowRegularSnativeMainAct, adsShowOnlyFirstTimeSnativeMainAct, splashAppOpenAds,
            googleInterstitial, googleBanner, googleBannerAdmobWpImageShow, googleNative, googleNativeBanner,
            splashAppOpenShow, splashCloseTimer, mainActSmallNativeGoogleShow,
            sbannerAdbbomWpImageShow, exitDialogAdShow, exitNativeAdId, helpActNativeAdShow, helpActNativeBigNativeShow,
            helpActNativeBanner, helpActNativeBigNative, fbCreationSmallNativeGoogleShow,
            searchVidCreationSmallNativeGoogleShow, searchVidCreationGoogleNativeBanner, wpCreationSmallNativeGoogleShow,
            wpCreationGoogleNativeBanner, wallCreationSmallNativeGoogleShow, wallCreationGoogleNativeBanner,
            languageBannerAdShow, languageGoogleBannerIds;


    /**
     * The first call binds prefs to the given context's default preferences; a key that was never
     * written reads as false.
     */
    public boolean getPrefBoolean(Context context, String key) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean(key, false);
    }

    public void setPrefBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // commit writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

}
