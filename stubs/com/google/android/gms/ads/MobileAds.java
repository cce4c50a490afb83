/* Stand-in for Google Mobile Ads (not served on Maven Central). Ad services are not rebuilt here:
 * every load reports no fill through the caller's failure callback, later on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * This does nothing here, while the SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }

    /** Posts a "no fill" failure to the callback on the main looper, as a load with no ad does. */
    public static void reportNoFill(AdLoadCallback<?> callback) {
        reportNoFill(() -> callback.onAdFailedToLoad(noFill()));
    }

    static void reportNoFill(Runnable failure) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(failure);
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
