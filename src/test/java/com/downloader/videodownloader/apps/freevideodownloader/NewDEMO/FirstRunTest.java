/*
 * Robolectric tests walk the first-run path: splash, language choice, help, media permission, then
 * the main hub. Each test starts from AppState.reset and reads navigation from the application's
 * queue of started activities, so a null from nextStarted means nothing more was launched. The
 * splash and offline-dialog timers are driven by AppState.idle with explicit millisecond spans.
 * The language tests check that a choice carries into screens built afterwards. Ad settings
 * changed through remote config are put back in a finally block so that later tests see their
 * defaults.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downloader.videodownloader.apps.freevideodownloader.AddContent.F_DOWNLOADER_Permission_Activity;
import com.downloader.videodownloader.apps.freevideodownloader.AddContent.Help.PreHelp_Actiivty;
import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Language.LanguageSelectActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call removes and returns the oldest started intent, or returns null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOnlineOpensLanguageThenHubOnceChosen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 20000 ms of idle time lets the splash's timers run out before its navigation is read.
        AppState.idle(20000);
        Intent intent = nextStarted();
        assertEquals(LanguageSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isfromsplash", false));

        // With the language already chosen, the next splash skips the language screen and opens
        // the hub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("check_languagee", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppState.idle(20000);
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashLeftAfterTheNetworkDroppedAndCameBackNavigatesNothingInTheBackground() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered callback sees the network lost and then back again, as after a brief
        // drop.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
            callback.onAvailable(null);
        }
        AppState.idle(100);
        // Once paused, the splash must not navigate, even after 25000 ms more of idle time.
        splash.pause();
        AppState.idle(25000);
        assertEquals(null, nextStarted());
    }

    @Test
    @Config(shadows = RefusingConnectivityManager.class)
    public void splashGoesOnWhenNeitherTheNetworkWatchNorWriteSettingsCanStart() {
        // With activity checking on, starting an intent that no activity resolves throws.
        shadowOf(app).checkActivities(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both failures are absorbed and the splash stays open.
        assertFalse(splash.isFinishing());
    }

    @Implements(ConnectivityManager.class)
    public static class RefusingConnectivityManager extends ShadowConnectivityManager {
        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            // Refuses the callback registration the way a missing permission would.
            throw new SecurityException("no CHANGE_NETWORK_STATE");
        }
    }

    @Test
    public void splashOfflineShowsDialogWhoseButtonsOpenSettingsAndCloseChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash sees itself as offline and shows the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.buttonWifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        // 3200 ms later the splash checks again; it is still offline, so the dialog is showing
        // again.
        AppState.idle(3200);
        assertTrue("still offline: shown again", dialog.isShowing());
        dialog.findViewById(R.id.buttonMobile).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStarted().getAction());
        AppState.idle(3200);
        // Close hides the dialog briefly, then the next check shows it again; nothing is launched
        // because no settings button was used.
        dialog.findViewById(R.id.ivClose).performClick();
        AppState.idle(100);
        assertFalse(dialog.isShowing());
        AppState.idle(3200);
        assertTrue(dialog.isShowing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void remoteConfigValuesLandAndUpdateDialogOpensStore() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Numbers arrive as strings and are parsed into the ad manager fields, while
        // language_native_adshow is stored as given, even "maybe".
        config.setRemoteValue("ginter_max_inter_ads_show", "3");
        config.setRemoteValue("ginter_CountDownTimer", "5000");
        config.setRemoteValue("language_native_adshow", "maybe");
        config.setRemoteValue("playstore_link", "market://details?id=test.app");
        // With updatenow set to yes, the splash shows the update dialog, which holds it back from
        // navigating.
        config.setRemoteValue("updatenow", "yes");
        config.setRemoteValue("max_ad_content_rating", "G");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppState.idle(25000);
            assertEquals(3, InterstitialAdManager.maxAdsPerSession);
            assertEquals(5000, InterstitialAdManager.timerDurationMs);
            assertEquals("maybe", AdConfig.languageNativeAdShow);
            assertEquals("G", AdConfig.contentRatingValue);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("the update dialog holds the splash past all its timers", dialog.isShowing());
            assertEquals(null, nextStarted());
            // The update button closes the dialog and opens the playstore_link value as an
            // ACTION_VIEW intent.
            dialog.findViewById(R.id.btnUpdate).performClick();
            assertFalse(dialog.isShowing());
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=test.app", store.getDataString());
        } finally {
            // Empties each key and puts the static ad fields back, because they are static and
            // would carry into later tests.
            for (String key : new String[]{"ginter_max_inter_ads_show", "ginter_CountDownTimer", "language_native_adshow", "playstore_link", "updatenow", "max_ad_content_rating"}) {
                config.setRemoteValue(key, "");
            }
            InterstitialAdManager.timerDurationMs = 40000;
            AdConfig.languageNativeAdShow = "no";
            AdConfig.updateNow = "no";
            AdConfig.contentRatingValue = "PG";
        }
    }

    @Test
    public void languageChoiceIsKeptAndDoneOpensPreHelp() {
        Intent fromSplash = new Intent(app, LanguageSelectActivity.class).putExtra("isfromsplash", true);
        LanguageSelectActivity screen = Robolectric.buildActivity(LanguageSelectActivity.class, fromSplash).setup().get();
        screen.findViewById(R.id.Spanish).performClick();
        // Only the chosen language shows its tick.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ivSpanish).getVisibility());
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.ivEnglish).getVisibility());

        // Screens built after the choice read in that language, and choosing French replaces
        // Spanish in the same way.
        assertHelpAndPermissionRead("Cómo descargar", "Permitir acceso a los videos");
        screen.findViewById(R.id.French).performClick();
        assertHelpAndPermissionRead("Comment télécharger", "Autoriser l'accès aux vidéos");

        // Done saves check_languagee, the key the splash reads, then opens help with isfromsplash
        // and finishes.
        screen.findViewById(R.id.Idondone).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("check_languagee", false));
        Intent started = nextStarted();
        assertEquals(PreHelp_Actiivty.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isfromsplash", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageBackOpensPreHelpOnceAndOnlyWhenOpenedFromSplash() {
        Intent fromSplash = new Intent(app, LanguageSelectActivity.class).putExtra("isfromsplash", true);
        Robolectric.buildActivity(LanguageSelectActivity.class, fromSplash).setup().get().onBackPressed();
        Intent started = nextStarted();
        assertEquals(PreHelp_Actiivty.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isfromsplash", false));
        // The null shows that back launched help exactly once.
        assertEquals(null, nextStarted());

        // Without isfromsplash, back only finishes the screen and launches nothing.
        LanguageSelectActivity other = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(null, nextStarted());
    }

    private void assertHelpAndPermissionRead(String helpTitle, String permissionTitle) {
        PreHelp_Actiivty help = Robolectric.buildActivity(PreHelp_Actiivty.class).setup().get();
        assertEquals(helpTitle, ((TextView) help.findViewById(R.id.placeholder_text)).getText().toString());
        F_DOWNLOADER_Permission_Activity permission = Robolectric.buildActivity(F_DOWNLOADER_Permission_Activity.class).setup().get();
        ViewGroup row = permission.findViewById(R.id.permissionLayout);
        // The row's second child holds the title text.
        assertEquals(permissionTitle, ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void preHelpThenPermissionThenHub() {
        PreHelp_Actiivty help = Robolectric.buildActivity(PreHelp_Actiivty.class).setup().get();
        help.findViewById(R.id.nextButton).performClick();
        Intent toPermission = nextStarted();
        assertEquals(F_DOWNLOADER_Permission_Activity.class.getName(), toPermission.getComponent().getClassName());
        // The intent to the permission screen carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((toPermission.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        F_DOWNLOADER_Permission_Activity permission = Robolectric.buildActivity(F_DOWNLOADER_Permission_Activity.class, toPermission).setup().get();
        permission.findViewById(R.id.permissionLayout).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        // The permission is granted in the app and reported through onRequestPermissionsResult, as
        // the system would.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back from the permission screen also goes to the hub, with CLEAR_TOP set.
        permission.onBackPressed();
        Intent back = nextStarted();
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back on help finishes it and still opens the permission screen.
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(F_DOWNLOADER_Permission_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void permissionDeniedForGoodOpensHubWithoutAskingAgain() {
        F_DOWNLOADER_Permission_Activity permission = Robolectric.buildActivity(F_DOWNLOADER_Permission_Activity.class).setup().get();
        permission.findViewById(R.id.permissionLayout).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Denied, with no grant recorded in the app.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The same request object is still the last one, so the screen did not ask again after the
        // denial.
        assertSame(request, shadowOf(permission).getLastRequestedPermission());
    }
}
