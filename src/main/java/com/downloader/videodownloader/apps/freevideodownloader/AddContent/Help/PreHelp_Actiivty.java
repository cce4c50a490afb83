/*
 * Shows a help screen whose Next button and back key both lead to the permission screen. When
 * AdConfig.showHelpAd is "yes", the screen is filled with a native ad. initAdViews stores this
 * screen's views in static fields, then either shows the ad already cached in
 * AdConfig.helpNativeAd or starts loadNativeAd. The static callbacks of that load reach the views
 * through those fields, so a load that is still pending can fill the screen once the fields are
 * set. AdConfig.showHelpBigAd chooses the container, the ad unit id and the layout at every step,
 * and the flags AdConfig.helpNativeAdReady and helpNativeAdLoading keep a second request from
 * starting while an ad is cached or pending.
 */
package com.downloader.videodownloader.apps.freevideodownloader.AddContent.Help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.videodownloader.apps.freevideodownloader.AddContent.F_DOWNLOADER_Permission_Activity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.AdConfig;
import locale.LocaleHelper;

public class PreHelp_Actiivty extends AppCompatActivity implements View.OnClickListener {

    TextView nextButton;
    /**
     * Static so that loadNativeAd and its callbacks, which run without an instance, can reach the
     * current screen; set in onCreate and nulled in onDestroy.
     */
    public static Activity helpActivity;
    public static RelativeLayout bigAdContainer;
    Space adSpace;
    public static TextView placeholderText;
    public static RelativeLayout smallAdContainer;
    static LinearLayout contentLayout;
    public static FrameLayout bigAdLayout;
    static FrameLayout smallAdLayout;
    /**
     * Taken from the display in initAdViews and read by populateNativeAdView to size the big media
     * view; it stays 0 until the first initAdViews.
     */
    private static int screenHeight;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to the permission screen, the same place the Next button leads, after the
        // default handling finishes this screen.
        startActivity(new Intent(this, F_DOWNLOADER_Permission_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onBackPressed", new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.prehelp_layout);

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreHelp_Actiivty.this, F_DOWNLOADER_Permission_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onCreate", new Bundle());

        // Recorded before initAdViews so that a load callback finishing later finds this screen as
        // the stored help activity.
        helpActivity = this;
        initAdViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer instance has taken the static fields over.
        if (helpActivity == this) {
            helpActivity = null;
            bigAdContainer = smallAdContainer = null;
            bigAdLayout = smallAdLayout = null;
            placeholderText = null;
            contentLayout = null;
        }
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onDestroy", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onPause", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onResume", new Bundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onStart", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("PreHelp_Actiivty_onStop", new Bundle());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inside this method the parameter helpActivity hides the static field of the same name, which
     * the code reaches as PreHelp_Actiivty.helpActivity. The bare name, including the Toast on
     * failure, means the activity that requested the load.
     */
    public static void loadNativeAd(String adUnitId, Activity helpActivity) {
        // Returns at once while an ad is cached or a request is pending, so repeated calls never
        // stack requests.
        if (AdConfig.helpNativeAdReady || AdConfig.helpNativeAdLoading) return;

        AdConfig.helpNativeAdLoading = true;

        AdLoader.Builder builder = new AdLoader.Builder(helpActivity, adUnitId);

        Bundle extras = new Bundle();
        // Caps the ad content rating at AdConfig.contentRatingValue, passed as an AdMob network
        // extra on the request.
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AdConfig.nativeAdLoadedOnce = true;
                Log.e("help---", "loaded");
                // helpNativeAdLoading stays true after a success; together with this ready flag it
                // keeps further loads out until a failure or a click clears both.
                AdConfig.helpNativeAdReady = true;

                AdConfig.helpNativeAd = nativeAd;

                // Views not set up yet: the ad stays in AdConfig.helpNativeAd, and a later
                // initAdViews shows it.
                if (PreHelp_Actiivty.bigAdLayout == null || PreHelp_Actiivty.smallAdLayout == null) {
                    return;
                }

                // The stored help activity is used only when the requesting one is finishing and it is still alive
                if (!helpActivity.isFinishing() || PreHelp_Actiivty.helpActivity == null || PreHelp_Actiivty.helpActivity.isFinishing()) {

                    Activity activity;
                    FrameLayout frameLayout;

                    // showHelpBigAd "yes" picks the big container and any other value the small one.
                    // showNativeAd inflates the matching layout, so the two choices must agree.
                    if (!AdConfig.showHelpBigAd.equals("yes")) {
                        PreHelp_Actiivty.smallAdContainer.setVisibility(View.VISIBLE);
                        activity = helpActivity;
                        frameLayout = PreHelp_Actiivty.smallAdLayout;
                    } else {
                        PreHelp_Actiivty.bigAdContainer.setVisibility(View.VISIBLE);
                        activity = helpActivity;
                        frameLayout = PreHelp_Actiivty.bigAdLayout;
                    }
                    // The requesting activity provides the inflater, while the target frame always
                    // comes from the static fields set by the latest initAdViews.
                    PreHelp_Actiivty.showNativeAd(activity, frameLayout);


                } else {

                    Activity activity;
                    FrameLayout frameLayout;
                    if (AdConfig.showHelpBigAd.equals("yes")) {
                        PreHelp_Actiivty.bigAdContainer.setVisibility(View.VISIBLE);
                        activity = PreHelp_Actiivty.helpActivity;
                        frameLayout = PreHelp_Actiivty.bigAdLayout;
                    } else {
                        PreHelp_Actiivty.smallAdContainer.setVisibility(View.VISIBLE);
                        activity = PreHelp_Actiivty.helpActivity;
                        frameLayout = PreHelp_Actiivty.smallAdLayout;
                    }

                    PreHelp_Actiivty.showNativeAd(activity, frameLayout);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Toast.makeText(helpActivity, "loadAdError", Toast.LENGTH_SHORT).show();
                Log.d("helpnative---", "help----failed");

                // Clearing the flags lets the next initAdViews start a fresh load. The language
                // screen preloads before this screen exists, when the containers are still null.
                if (bigAdContainer != null && smallAdContainer != null) {
                    bigAdContainer.setVisibility(View.GONE);
                    smallAdContainer.setVisibility(View.GONE);
                }

                Log.e("google_ads--", "big_native_ad_failed" + loadAdError);
                AdConfig.helpNativeAdReady = false;
                AdConfig.helpNativeAd = null;
                AdConfig.helpNativeAdLoading = false;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("google_ads--", "big_native_ad_click");
                // A click also drops the cached ad, so the next initAdViews requests a fresh one
                // instead of showing the same ad again.
                AdConfig.helpNativeAdReady = false;
                AdConfig.helpNativeAdLoading = false;
                AdConfig.helpNativeAd = null;
            }
        }).build().loadAd(request);

    }

    /**
     * Registers the asset views with adView, fills them from nativeAd and attaches the ad. The
     * icon, headline, body and call-to-action ids must exist in both layouts that showNativeAd
     * inflates, while ad_media is looked up only in big mode.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        if (AdConfig.showHelpBigAd.equals("yes")) {

            MediaView mediaView = (MediaView)
                    adView.findViewById(R.id.ad_media);

            ViewGroup.LayoutParams params = mediaView.getLayoutParams();

            // A fifth of the screen height, but never less than 300 px. For example, a 2400 px
            // screen gives 480, while a 1200 px screen gives 240, which is raised to 300; a
            // screenHeight of 0 also gives 300.
            int desiredHeight = screenHeight / 5;
            params.height = desiredHeight > 300 ? desiredHeight : 300;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(params);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        // Lets each image the SDK adds adjust its bounds to keep its aspect ratio
                        // inside the fixed-height media view.
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            adView.setMediaView(mediaView);
        }
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        if (nativeAd.getIcon() == null) {
            // A missing icon is set to GONE and frees its space, while a missing body or
            // call-to-action below is set to INVISIBLE and keeps its space, so the rest of the
            // layout does not move.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Done last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Expects initAdViews to have run, since contentLayout and placeholderText are dereferenced
     * directly, and expects AdConfig.helpNativeAd to hold a loaded ad.
     */
    public static void showNativeAd(Activity activity, FrameLayout frameLayout) {
        contentLayout.setVisibility(View.GONE);
        placeholderText.setVisibility(View.GONE);

        NativeAdView nativeAdView;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (AdConfig.showHelpBigAd.equals("yes")) {
            // Inflated with no parent, so layout attributes on the ad layout's root are not
            // applied; addView gives the view the frame's default params.
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.ad_layout_big, null);
        } else {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.nativeadslayout, null);
        }
        populateNativeAdView(AdConfig.helpNativeAd, nativeAdView);


        // Clearing first means a second call replaces the shown ad instead of adding a second
        // view.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }

    /**
     * Must run after setContentView, because every lookup here relies on the inflated layout; it
     * is also what makes the static fields non-null for pending load callbacks.
     */
    public void initAdViews() {
        bigAdContainer = findViewById(R.id.bigAdContainer);
        adSpace = findViewById(R.id.adSpace);
        placeholderText = findViewById(R.id.placeholder_text);
        bigAdLayout = findViewById(R.id.bigAdLayout);

        smallAdContainer = findViewById(R.id.adContainer);
        contentLayout = findViewById(R.id.contentLayout);
        smallAdLayout = findViewById(R.id.adLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display height in pixels, shared with populateNativeAdView through the static
        // field.
        screenHeight = displayMetrics.heightPixels;

        if (AdConfig.showHelpAd.equals("yes")) {

            if (AdConfig.showHelpBigAd.equals("yes")) {
                ViewGroup.LayoutParams params = adSpace.getLayoutParams();

                // Same formula as the media view in populateNativeAdView, so adSpace reserves the
                // big ad's media height; for example, 2400 px gives 480.
                int desiredHeight = screenHeight / 5;
                params.height = desiredHeight > 300 ? desiredHeight : 300;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                adSpace.setLayoutParams(params);


                // A cached, ready ad is shown at once. Otherwise a load starts, unless one is
                // already pending; in that case the pending callback fills the container, now that
                // the views are set.
                if (AdConfig.helpNativeAd != null && AdConfig.helpNativeAdReady) {

                    bigAdContainer.setVisibility(View.VISIBLE);
                    Log.e("google_ads--", "Show_big_native_ads  ");
                    showNativeAd(this, bigAdLayout);
                } else if (!AdConfig.helpNativeAdLoading) {


                    // Big mode requests from nativeAdUnitIdAlt, and small mode from
                    // nativeAdUnitId.
                    loadNativeAd(AdConfig.nativeAdUnitIdAlt, this);
                }
            } else {
                if (AdConfig.helpNativeAd != null && AdConfig.helpNativeAdReady) {
                    smallAdContainer.setVisibility(View.VISIBLE);
                    Log.e("google_ads--", "Show_small_native_ads  ");
                    showNativeAd(this, smallAdLayout);
                } else if (!AdConfig.helpNativeAdLoading) {
                    loadNativeAd(AdConfig.nativeAdUnitId, this);
                }
            }

        }
    }
}
