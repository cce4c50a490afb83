/* Stand-in for Google Mobile Ads (not served on Maven Central). Ad services are not rebuilt here:
 * every load reports no fill through the caller's failure callback, later on the main looper. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
