/*
 * Shows the splash screen, then after a delay leads to an update dialog, a splash ad, the language
 * picker or the main screen. scheduleSplash posts one runnable on a Handler; when it fires, it
 * checks the network and the remote-config flags to pick the next step, and openNextScreen
 * navigates once. When offline, a dialog offers Wi-Fi or mobile settings. Dismissing the dialog,
 * or the NetworkCallback regaining a network, retries the schedule. onPause cancels the pending
 * runnable and onResume posts it again. Static flags shared with the ad classes and AdConfigLoader
 * coordinate which dialog or ad may appear and whether navigation already happened.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Language.LanguageSelectActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.SplashOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.ads.AdConfig;
import app.ads2.AdConfigLoader;
import base.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * handler and delayedRunnable together hold the single pending task (splash step or offline
     * retry). onPause removes it and onResume reposts or replaces it.
     */
    Handler handler;

    Runnable delayedRunnable;
    /**
     * Splash wait in milliseconds: 18000 ms = 18 seconds before the runnable decides where to go.
     */
    public int splashDelayMs = 18000;
    /**
     * -1 means no activity launch is waiting for a result; launchForResult sets it and the result
     * callback resets it.
     */
    private int pendingRequestCode = -1;
    private ActivityResultLauncher<Intent> resultLauncher = null;

    Dialog networkDialog;

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Launch counter kept in preferences, capped as traced in onCreate.
     */
    public static int smCount;
    /**
     * Set true in onPause so onResume knows to reschedule; onResume clears it.
     */
    public static boolean resumedFromPause = false;
    /**
     * Guards openNextScreen so only one navigation happens; onCreate resets it for each new
     * splash.
     */
    public static boolean navigated = false;
    /**
     * Mirrors whether the offline dialog was last requested (true) or dismissed (false).
     */
    public static boolean noInternetShown = false;
    public static boolean firstLaunch = false;
    /**
     * When true, the dialog's dismiss listener returns without retrying. dismissNetworkDialog sets
     * it; the close button and onAvailable reset it to false right after calling
     * dismissNetworkDialog, and onResume resets it before showing the dialog.
     */
    boolean retryPending = false;

    /**
     * Routes results of the StartActivityForResult contract to the legacy onActivityResult, using
     * the code stored by launchForResult. The AndroidX API requires this registration before the
     * activity is started, which holds because it is only called from onCreate.
     */
    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Clears the saved code before forwarding it, so a later result is not
                        // matched to it and a launch made in onActivityResult keeps its own code.
                        int requestCode = pendingRequestCode;
                        pendingRequestCode = -1;
                        SplashActivity.this.onActivityResult(requestCode, result.getResultCode(), result.getData());
                    }
                });
    }

    /**
     * Built once in onCreate; showNoInternetDialog and dismissNetworkDialog do nothing while
     * networkDialog is null. Touches outside the dialog do not close it.
     */
    private void createNetworkDialog() {
        View dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_network, null, false);
        networkDialog = new Dialog(this, R.style.blacktheme);
        networkDialog.setContentView(dialogView);
        networkDialog.setCanceledOnTouchOutside(false);

        Button buttonWifi = dialogView.findViewById(R.id.buttonWifi);

        Button buttonMobile = dialogView.findViewById(R.id.buttonMobile);

        ImageView ivClose = dialogView.findViewById(R.id.ivClose);

        buttonWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog directly, not through dismissNetworkDialog, so retryPending
                // keeps its value before the settings screen opens.
                networkDialog.dismiss();
                openWifiSettings(SplashActivity.this);
            }
        });
        buttonMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkDialog.dismiss();
                openDataRoamingSettings(SplashActivity.this);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNetworkDialog();
                retryPending = false;
            }
        });

        networkDialog
                .setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Log.e("Firebase_ads_Demo--", "Internet_dialog_dismiss");
                                if (retryPending) {
                                    return;
                                }
                                retryPending = false;
                                // Back online: restarts the splash with the full 18000 ms delay.
                                if (isNetworkAvailable(SplashActivity.this)) {
                                    scheduleSplash(splashDelayMs);
                                } else {
                                    // Still offline: check again after a short delay
                                    if (handler == null || delayedRunnable == null) {
                                        handler = new Handler();
                                        delayedRunnable =
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isNetworkAvailable(SplashActivity.this)) {

                                                            scheduleSplash(splashDelayMs);
                                                        } else {
                                                            if (!isFinishing()) {
                                                                showNoInternetDialog();
                                                            }
                                                        }
                                                    }
                                                };

                                    }

                                    // Retries after 3000 ms; the offline runnable shows the dialog
                                    // again if the network is still down, which leads to another
                                    // dismissal and retry.
                                    handler.postDelayed(delayedRunnable, 3000);
                                }

                            }
                        });
    }

    /**
     * Registered through requestNetwork for an internet-capable Wi-Fi or cellular network. Its
     * callbacks post their dialog work with runOnUiThread so it runs on the main thread, and skip
     * it once the activity is finishing.
     */
    private ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (!isFinishing())
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismisses the offline dialog, then clears retryPending
                                        // so the dismiss listener goes on to reschedule the
                                        // splash.
                                        dismissNetworkDialog();
                                        retryPending = false;
                                    }
                                });
                }

                @Override
                public void onCapabilitiesChanged(
                        Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    final boolean unmetered =
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    if (!isFinishing())
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // Shows the dialog when the network is lost, unless an ad
                                        // currently has SplashOpenAds.isShowingAd set.
                                        showNoInternetDialog();
                                    }
                                });
                }
            };


//LANGUAGE SCREEN JUMP HONA
    //LANGUAGE IF ALREADY DONE GO TO MAIN SCREEN
    private void openNextScreen() {
        // Setting this flag also stops showNoInternetDialog from displaying the dialog while the
        // splash is leaving.
        SplashOpenAds.isShowingAd = true;

        Log.e("Firebase_ads_Demo--", "SplashAct_intent_Mainact");

        if (!navigated) {
            navigated = true;
            Log.e("Firebase_ads_Demo--", "SplashAct_intent_Mainact");
            Intent intent = null;

            // If the "check_languagee" preference is false, the language picker opens with
            // isfromsplash=true; otherwise the main screen opens. finish() removes the splash from
            // the back stack.
            if (!AdConfig.getInstance().getPrefBoolean(this, "check_languagee")) {
                intent =
                        new Intent(SplashActivity.this, LanguageSelectActivity.class)
                                .putExtra("isfromsplash", true);
            } else {
                intent = new Intent(SplashActivity.this, F_DOWNLOADER_MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * The parameter shadows the field of the same name. Every caller passes the field, so the
     * delay is always 18000 ms.
     */
    private void scheduleSplash(int splashDelayMs) {
        AdConfigLoader.dialog = new Dialog(this);
        // Static guard: SplashOpenAds is created once per process, even if the splash is created
        // again.
        if (!AdConfig.splashAdsStarted) {
            AdConfig.splashAdsStarted = true;
            new SplashOpenAds(MyApplication.getInstance(), this);
        }


        Log.d("lanugagenative---", "splash----aaaaaa");
        // Preloads the language screen's native ad (big or regular unit, per flag) only when the
        // language screen will follow, meaning "check_languagee" is false.
        if (AdConfig.showLanguageAd.equals("yes")) {
            Log.d("lanugagenative---", "splash----bbbbb");
            if (!AdConfig.getInstance().getPrefBoolean(SplashActivity.this, "check_languagee")) {
                Log.d("lanugagenative---", "splash----cccc");
                if (AdConfig.showLanguageBigAd.equals("yes")) {
                    Log.d("lanugagenative---", "splash----dddddd");
                    LanguageSelectActivity.loadNativeAd(AdConfig.languageBigAdUnitId, SplashActivity.this);

                } else {
                    Log.d("lanugagenative---", "splash----eeeeeeee");
                    LanguageSelectActivity.loadNativeAd(AdConfig.languageAdUnitId, SplashActivity.this);
                }
            } else {
                Log.d("lanugagenative---", "splash----fffff");
            }
        }


        // Remote config is fetched only when a network is present at scheduling time.
        if (isNetworkAvailable(this)) {
            AdConfigLoader.fetchRemoteConfig(this);
        }

        // Replaces any previous handler and runnable, removing a runnable still posted, so onPause
        // and onResume act on the only pending one.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        handler = new Handler();
        delayedRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkAvailable(SplashActivity.this)) {


                            // The update flag takes priority over the ad and navigation; this
                            // branch shows the update dialog and does not call openNextScreen.
                            if (AdConfig.updateNow.equals("yes")) {
                                SplashOpenAds.isShowingAd = true;
                                AdConfigLoader.showDialog();
                            } else {
                                // The splash ad is shown only if it loaded without failure, is
                                // enabled by the "yes" flag, and splashAdShown is false. In every other
                                // case the app navigates directly.
                                if (!SplashOpenAds.failedToLoad && SplashOpenAds.isAdAvailable() && AdConfig.showSplashAd.matches("yes") && !AdConfig.splashAdShown) {
                                    SplashOpenAds.showSplashAdIfAvailable(
                                            SplashActivity.this,
                                            new SplashOpenAds.OnShowAdCompleteListener() {
                                            }
                                    );
                                } else {
                                    openNextScreen();
                                }
                            }
                        } else {
                            // Offline when the delay ends: the dialog is shown, and its dismissal
                            // path schedules the next try.
                            if (!isFinishing()) {
                                showNoInternetDialog();
                            }
                        }
                    }
                };
        handler.postDelayed(delayedRunnable, splashDelayMs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View decorView = getWindow().getDecorView();
        // Hides the navigation bar in sticky immersive mode; the window attributes set below apply
        // similar flags again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash);

        // The static ad and navigation flags are reset for each new splash, because their values
        // persist across activity instances within the process.
        AppOpenAds.isShowingAd = true;
        SplashOpenAds.isShowingAd = false;
        noInternetShown = false;
        resumedFromPause = false;
        Log.e("kkl", "onPause: "+resumedFromPause);
        AdConfigLoader.loading = false;
        navigated = false;
        firstLaunch = true;
        AdConfig.splashAdShown = false;

        prefs = getPreferences(MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Trace: a stored 0 becomes 1, 1 becomes 2, and 2 stays 2. Any other value is written back
        // unchanged. commit() writes synchronously, before the splash continues.
        smCount = prefs.getInt("SMCOUNT", 0);
        // Launch counter, capped at 2
        if ((smCount == 0) || (smCount == 1)) {
            smCount += 1;

        } else if (smCount == 2) {
            smCount = 2;
        }
        prefsEditor.putInt("SMCOUNT", smCount);
        prefsEditor.commit();


        Window window = getWindow();
        WindowManager.LayoutParams windowAttr = window.getAttributes();
        windowAttr.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        window.setAttributes(windowAttr);

        // The dialog must exist before the offline branch below calls showNoInternetDialog.
        createNetworkDialog();
        if (isNetworkAvailable(this)) {

            scheduleSplash(splashDelayMs);

        } else {
            showNoInternetDialog();
        }

        try {
            NetworkRequest.Builder
                    builder = new NetworkRequest.Builder();
            builder
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest networkRequest = builder.build();
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // If requesting network callbacks throws, the catch opens the write-settings screen
            // for this package with request code 100, and onActivityResult tries the request
            // again.
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } catch (Exception exception) {
            exception.printStackTrace();
            try {
                registerResultLauncher();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                launchForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
                // A second failure is only printed; the splash goes on without the callback.
                try {
                    registerResultLauncher();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    launchForResult(intent, 100);
                } catch (Exception again) {
                    again.printStackTrace();
                }
            }
        }

        Log.e("Firebase_ads_Demo--", "Splash_Act_onCreate");
        // Reads the static analytics field that MyApplication.onCreate set before any activity was
        // created.
        MyApplication.analytics.logEvent("Splash_Act_onCreate", new Bundle());

    }

    /**
     * Returns false when the service lookup throws or there is no active network. A network that
     * is still connecting counts as available.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        boolean connected = false;
        try {
            activeNetworkInfo =
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            connected = true;
        }
        return connected;
    }

    /**
     * Acts only if the dialog is showing; it then sets retryPending to true so the dismiss
     * listener skips its retry unless the caller clears the flag afterwards.
     */
    public void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            SplashActivity.noInternetShown = false;
            networkDialog.dismiss();
            retryPending = true;
        }
    }

    /**
     * noInternetShown becomes true even when an ad showing (SplashOpenAds.isShowingAd) keeps the
     * dialog hidden.
     */
    public void showNoInternetDialog() {
        if (networkDialog != null && !networkDialog.isShowing()) {
            SplashActivity.noInternetShown = true;
            if (!SplashOpenAds.isShowingAd) networkDialog.show();
        }
    }
    /**
     * The code is stored before the null check, so with no launcher registered nothing starts but
     * pendingRequestCode still holds the code.
     */
    public void launchForResult(Intent intent, int requestCode) {
        pendingRequestCode = requestCode;
        if (resultLauncher != null) {
            resultLauncher.launch(intent);
        }
    }

    /**
     * Any exception from starting the roaming settings screen leads to a toast.
     */
    public void openDataRoamingSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "It cannot open settings!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only ActivityNotFoundException is caught here; other exceptions propagate to the click
     * handler.
     */
    public void openWifiSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "It cannot open settings!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                NetworkRequest.Builder
                        builder = new NetworkRequest.Builder();
                builder
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                NetworkRequest networkRequest = builder.build();
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                connectivityManager.requestNetwork(networkRequest, networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    launchForResult(intent, 100);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        launchForResult(intent, 100);
                    } catch (Exception again) {
                        again.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Firebase_ads_Demo--", "SplashAct_onResume");
        if (resumedFromPause) {
            resumedFromPause = false;
            Log.e("kkl", "onPause: "+resumedFromPause);
            if (AdConfigLoader.loading) {
                if (handler != null && delayedRunnable != null) {
                    handler.postDelayed(delayedRunnable, 3000);
                    return;
                }
            } else {
                if (isNetworkAvailable(this)) {
                    dismissNetworkDialog();
                } else {
                    retryPending = false;
                    showNoInternetDialog();
                    return;
                }
            }
            // Also reached when loading is true but no runnable exists yet, so a splash is still
            // scheduled.
            scheduleSplash(splashDelayMs);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static splash ad reference so a later splash does not reuse it.
        SplashOpenAds.appOpenAd = null;
        Log.e("Firebase_ads_Demo--", "SplashAct_onBack");
        MyApplication.analytics.logEvent("SplashAct_onBack", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Firebase_ads_Demo--", "SplashAct_onpause");
        // Closes the remote-config dialog and the offline dialog so neither stays attached while
        // the activity is in the background.
        if (AdConfigLoader.dialog != null && AdConfigLoader.dialog.isShowing()) {
            AdConfigLoader.dialog.dismiss();
        }
        dismissNetworkDialog();
        resumedFromPause = true;
        Log.e("kkl", "onPause: "+resumedFromPause);

        // Removes the pending runnable so no navigation or dialog happens while paused; onResume
        // decides what to post next.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Firebase_ads_Demo--", "SplashAct_onDestroy");
        // Clears the static ad reference when the activity is destroyed; onBackPressed does the
        // same.
        SplashOpenAds.appOpenAd = null;
    }
}
