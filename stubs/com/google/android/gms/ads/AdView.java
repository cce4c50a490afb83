/* Stand-in for Google Mobile Ads (not served on Maven Central). Ad services are not rebuilt here:
 * every load reports no fill through the caller's failure callback, later on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no check of ad size or unit ID here, unlike the SDK, which throws if either is
     * unset.
     */
    public void loadAd(AdRequest request) {
        MobileAds.reportNoFill(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }
}
