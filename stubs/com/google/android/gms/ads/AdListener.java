/* Stand-in for Google Mobile Ads (not served on Maven Central). Ad services are not rebuilt here:
 * every load reports no fill through the caller's failure callback, later on the main looper. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
