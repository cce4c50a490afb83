/*
 * Checks the interstitial manager's static gates in a Robolectric activity after AppState.reset.
 * It sets the manager's public static counters and flags directly, then reads them or
 * AdConfig.interstitialLoadRequested back. One test covers retrying a failed load depending on
 * connectivity; the other covers the session cap, click counting and the cooldown timer.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void noFillIsRetriedOnlyWhileOnline() {
        InterstitialAdManager.loadInterstitial(activity);
        // A short idle lets the load's result be delivered; the assertion below expects the load
        // to have failed.
        AppState.idle(10);
        assertTrue(InterstitialAdManager.adLoadFailed);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline to the manager.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The flag is cleared first, so the assertion sees only what this call requests.
        AdConfig.interstitialLoadRequested = false;
        InterstitialAdManager.showInterstitial(activity, "test");
        assertFalse("offline: no new request", AdConfig.interstitialLoadRequested);

        shadowOf(cm).setActiveNetworkInfo(online);
        InterstitialAdManager.showInterstitial(activity, "test");
        assertTrue("online: the failed load is retried", AdConfig.interstitialLoadRequested);
    }

    @Test
    public void sessionCapClickCountAndCooldown() {
        InterstitialAdManager.maxAdsPerSession = 2;
        // The count starts at one shown ad against a cap of two, with adShownFlag set. Call a only
        // counts a click (0 to 1), and call b passes the gate, which resets the count to 0.
        InterstitialAdManager.adsShownCount = 1;
        InterstitialAdManager.adShownFlag = true;
        InterstitialAdManager.showInterstitial(activity, "a");
        assertEquals(1, InterstitialAdManager.adClickCount);
        InterstitialAdManager.showInterstitial(activity, "b");
        assertEquals("second call passes the gate and resets the count", 0, InterstitialAdManager.adClickCount);

        // While the cooldown timer runs, calls c and d each increment the count (0 to 2) without
        // passing the gate.
        InterstitialAdManager.startTimer();
        assertTrue(InterstitialAdManager.timerRunning);
        InterstitialAdManager.showInterstitial(activity, "c");
        InterstitialAdManager.showInterstitial(activity, "d");
        assertEquals("the cooldown keeps the gate shut", 2, InterstitialAdManager.adClickCount);
        // Idling one second past timerDurationMs lets the timer's end run.
        AppState.idle(InterstitialAdManager.timerDurationMs + 1000);
        assertFalse(InterstitialAdManager.timerRunning);

        // Reaching the cap of two stops both click counting and new load requests; adLoadFailed
        // stays false because no load is attempted.
        InterstitialAdManager.adsShownCount = 2;
        AdConfig.interstitialLoadRequested = false;
        InterstitialAdManager.showInterstitial(activity, "e");
        assertEquals("capped: nothing counted", 2, InterstitialAdManager.adClickCount);
        InterstitialAdManager.adLoadFailed = false;
        InterstitialAdManager.loadInterstitial(activity);
        AppState.idle(10);
        assertFalse("capped: no request is made", InterstitialAdManager.adLoadFailed);
    }
}
