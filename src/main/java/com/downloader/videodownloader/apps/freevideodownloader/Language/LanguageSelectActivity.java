/*
 * Lets the user pick one of five app languages and, when AdConfig allows, shows a native ad in
 * place of the language list. Ad state lives in static fields of AdConfig and of this class. That
 * lets loadNativeAd start before this screen exists and its callback fill the layouts once
 * setupViews has stored them. onCreate wires views and click handlers, then calls setupViews,
 * which either shows a cached ad or starts a load. populateAdView binds the ad's assets, and
 * showNativeAd swaps the list for the filled view. Done and back both finish the screen, first
 * starting the help screen when it came from the splash.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Language;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.AdConfig;
import com.downloader.videodownloader.apps.freevideodownloader.AddContent.Help.PreHelp_Actiivty;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import locale.LocaleHelper;
import base.BaseActivity;

import java.util.Locale;

public class LanguageSelectActivity extends BaseActivity {
    /**
     * These views are static so the ad load callback, which can outlive the activity that started
     * it, reaches the views of the latest screen to run setupViews.
     */
    public static RelativeLayout bigAdContainer;
    public static FrameLayout bigAdLayout;
    static FrameLayout smallAdLayout;
    static LinearLayout languageList;
    /**
     * Set in onCreate. The load callback shows the ad through it when the requesting activity is
     * already finishing.
     */
    public static Activity currentActivity;
    public static FirebaseAnalytics analytics;
    public static RelativeLayout smallAdContainer;
    public static TextView langTitle;
    /**
     * Display height in pixels, saved by setupViews and read by populateAdView to size the media
     * view.
     */
    private static int screenHeight;
    Space adSpace;
    RelativeLayout englishOption, hindiOption, spanishOption, frenchOption, indonesianOption;
    ImageView englishCheck, hindiCheck, spanishCheck, frenchCheck, indonesianCheck, doneButton;
    /**
     * Compared against the tapped language in setAppLocale. onCreate replaces this default with
     * the intent extra stored under extraKey.
     */
    String selectedLanguage = "en";
    String extraKey;
    Locale locale;
    /**
     * Read from the isfromsplash extra. It decides whether done and back start the help screen.
     */
    public boolean fromSplash = false;

    /**
     * Starts a native ad request only when neither languageNativeAdReady nor languageNativeAdLoading is set.
     */
    public static void loadNativeAd(String adUnit, Activity activity) {

        Log.d("lanugagenative---", "lang----int");
        if (!AdConfig.languageNativeAdReady && !AdConfig.languageNativeAdLoading) {
            // languageNativeAdLoading is raised before the request, so a second call while this one is
            // pending does nothing. Failure and click both clear it again so a later call can
            // retry.
            AdConfig.languageNativeAdLoading = true;
            // The request carries max_ad_content_rating from AdConfig.contentRatingValue in the
            // AdMob network extras bundle.
            AdLoader.Builder builder = new AdLoader.Builder(activity, adUnit);
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                          @Override
                          public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd nativeAdd) {

                              Log.d("lanugagenative---", "lang----loaded");
                              AdConfig.nativeAdFlag = true;
                              Log.e("lang---", "loaded");
                              // languageNativeAdLoading stays set here, and the ready flag now
                              // also blocks any new request until a failure or click clears them.
                              AdConfig.languageNativeAdReady = true;
                              AdConfig.languageNativeAd = nativeAdd;

                              // If setupViews has not stored the layouts yet, nothing is shown.
                              // The cached ad and ready flag let setupViews show it later.
                              if (bigAdLayout != null && smallAdLayout != null) {
                                  Activity activityToShow = activity;
                                  FrameLayout layoutToPopulate;

                                  // When the activity that asked for the ad is closing but
                                  // currentActivity is still live, the ad view is inflated through
                                  // currentActivity, so it lands in that screen's layouts.
                                  if (activity.isFinishing() && currentActivity != null && !currentActivity.isFinishing()) {
                                      if (AdConfig.showLanguageBigAd.equals("yes")) {
                                          bigAdContainer.setVisibility(View.VISIBLE);
                                          activityToShow = currentActivity;
                                          layoutToPopulate = bigAdLayout;
                                      } else {
                                          smallAdContainer.setVisibility(View.VISIBLE);
                                          activityToShow = currentActivity;
                                          layoutToPopulate = smallAdLayout;
                                      }
                                  } else {
                                      // showLanguageBigAd equal to "yes" selects the big layout. Any
                                      // other value, including an empty string, selects the small
                                      // one.
                                      if (!AdConfig.showLanguageBigAd.equals("yes")) {
                                          smallAdContainer.setVisibility(View.VISIBLE);
                                          layoutToPopulate = smallAdLayout;
                                      } else {
                                          bigAdContainer.setVisibility(View.VISIBLE);
                                          layoutToPopulate = bigAdLayout;
                                      }
                                  }

                                  // Reached only with both layouts non-null. showNativeAd also
                                  // hides languageList and langTitle, which setupViews assigns
                                  // together with the layouts.
                                  showNativeAd(activityToShow, layoutToPopulate);


                              }

                          }
                      }
            ).withAdListener(new AdListener() {
                         @Override
                         public void onAdFailedToLoad(LoadAdError adError) {
                             super.onAdFailedToLoad(adError);
                             Log.d("lanugagenative---", "lang----failed");
                             // The splash preloads before this screen exists, when the
                             // containers are still null.
                             if (bigAdContainer != null && smallAdContainer != null) {
                                 bigAdContainer.setVisibility(View.GONE);
                                 smallAdContainer.setVisibility(View.GONE);
                             }
                             Log.e("google_ads--", "big_native_ad_failed" + adError);
                             AdConfig.languageNativeAdReady = false;
                             AdConfig.languageNativeAd = null;
                             AdConfig.languageNativeAdLoading = false;


                         }


                         @Override
                         public void onAdClicked() {
                             // Besides clearing the cached ad and both flags, a click raises the
                             // shared AppOpenAds.isShowingAd flag.
                             super.onAdClicked();


                             Log.e("google_ads--", "big_native_ad_click");
                             AdConfig.languageNativeAdReady = false;
                             AdConfig.languageNativeAdLoading = false;

                             AdConfig.languageNativeAd = null;
                             AppOpenAds.isShowingAd = true;
                         }

                     }

            ).build().loadAd(adRequest);

        }

    }

    /**
     * Registers the layout's asset views with the NativeAdView, fills them from the ad and calls
     * setNativeAd last, after every asset view is registered. The media view is looked up and
     * sized only when showLanguageBigAd is yes, matching the big layout chosen in showNativeAd.
     */
    public static void populateAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));


        // The media height is a fifth of the screen height with a 300 px floor. A 2400 px screen
        // gives 480, while a 1280 px screen gives 256, so 300 is used.
        if (AdConfig.showLanguageBigAd.equals("yes")) {
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);

            ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

            if (screenHeight / 5 > 300) {
                layoutParams.height = screenHeight / 5;
            } else {
                layoutParams.height = 300;
            }


            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            mediaView.setLayoutParams(layoutParams);
            // Image children added to the media view get adjustViewBounds, so the image keeps its
            // aspect ratio within that height.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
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


        // When the icon is null the icon is GONE and frees its space. Body and button below
        // use INVISIBLE, which keeps theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);

        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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

        // Called after all the asset views are set, so the SDK attaches this ad to the views
        // registered above.
        adView.setNativeAd(nativeAd);




    }

    /**
     * Replaces the language list and title with the ad. AdConfig.languageNativeAd must be set before
     * this is called.
     */
    public static void showNativeAd(Activity context, FrameLayout adLayout) {
        Log.d("lanugagenative---", "lang----show");
        languageList.setVisibility(View.GONE);
        langTitle.setVisibility(View.GONE);

        // The layout choice here and the media branch in populateAdView both key on
        // showLanguageBigAd, so the big layout always gets its media view sized.
        int layoutId = R.layout.fb_big_native_ad_layout;
        if (!AdConfig.showLanguageBigAd.equals("yes")) {
            layoutId = R.layout.fb_small_native_ad_layout;

        }


        // Inflating with a null root drops the root's XML layout params, so addView below gives it
        // the FrameLayout's defaults.
        NativeAdView adView = (NativeAdView) context.getLayoutInflater().inflate(layoutId, null);
        com.google.android.gms.ads.nativead.NativeAd nativeAd = AdConfig.languageNativeAd;
        populateAdView(nativeAd, adView);
        // Clearing first leaves exactly one ad view in the layout when this runs more than once.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Applies a language only when its code differs from selectedLanguage. LocaleHelper.setLocale
     * returns a context, and that context's resources get the new Locale through
     * Configuration.locale and updateConfiguration. selectedLanguage is never changed here, so
     * every tap is compared with the value set in onCreate.
     */
    public void setAppLocale(String language) {


        if (!language.equals(selectedLanguage)) {


            Context context = LocaleHelper.setLocale(LanguageSelectActivity.this, language);

            locale = new Locale(language);

            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, dm);
        }
    }

    /**
     * Stores this screen's views in the static fields first, so a load callback can find them,
     * then measures the display before any sizing. When showLanguageAd is yes, the big or small
     * path either shows a ready cached ad at once or starts a load with that path's unit id.
     */
    public void setupViews() {

        bigAdContainer = findViewById(R.id.native_ads_layout);
        adSpace = findViewById(R.id.ad_space);
        langTitle = findViewById(R.id.lang_title__);
        bigAdLayout = findViewById(R.id.ad_App_big_layout);
        smallAdContainer = findViewById(R.id.small_native_ad_container);
        languageList = findViewById(R.id.languages_options_list);
        smallAdLayout = findViewById(R.id.ad_App_small_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Saved for populateAdView, which may run later from the load callback.
        screenHeight = metrics.heightPixels;

        // Nothing ad-related runs unless showLanguageAd is "yes".
        if (AdConfig.showLanguageAd.equals("yes")) {
            FrameLayout layout;
            if (AdConfig.showLanguageBigAd.equals("yes")) {
                // The adSpace placeholder gets the same height rule as the media view: a fifth of
                // the screen height, at least 300 px.
                ViewGroup.LayoutParams layoutParams = adSpace.getLayoutParams();

                if (screenHeight / 5 > 300) {
                    layoutParams.height = screenHeight / 5;
                } else {
                    layoutParams.height = 300;
                }


                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                adSpace.setLayoutParams(layoutParams);

                // A cached ad is shown right away only if languageNativeAdReady is also set.
                if (AdConfig.languageNativeAd != null && AdConfig.languageNativeAdReady) {
                    bigAdContainer.setVisibility(View.VISIBLE);
                    Log.e("google_ads--", "Show_big_native_ads  ");

                    layout = bigAdLayout;
                    showNativeAd(this, layout);

                } else {
                    // With languageNativeAdLoading set, a load is already pending. Its callback fills the
                    // layout once the static layouts exist, so nothing more is done here.
                    if (AdConfig.languageNativeAdLoading) {


                    } else {
                        // The big path loads with languageBigAdUnitId, and the small path below
                        // uses languageAdUnitId.
                        loadNativeAd(AdConfig.languageBigAdUnitId, this);

                    }

                }


            } else {
                // The small path leaves adSpace at its layout size.
                if (AdConfig.languageNativeAd != null && AdConfig.languageNativeAdReady) {
                    smallAdContainer.setVisibility(View.VISIBLE);
                    Log.e("google_ads--", "Show_small_native_ads  ");

                    layout = smallAdLayout;


                    showNativeAd(this, layout);
                } else {
                    if (AdConfig.languageNativeAdLoading) {

                    } else {
                        loadNativeAd(AdConfig.languageAdUnitId, this);

                    }
                }

            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleHelper.onAttach before the superclass attaches it,
        // so the activity is built on the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    @Override
    public void onBackPressed() {
        // Logs an analytics event on the way back. If opened from the splash screen, the help
        // screen is started once, with the splash flag; otherwise back only closes this screen.
        Log.e("Firebase_ads_Demo--", "Lang_Act_onBackpress");
        MyApplication.analytics.logEvent("Lang_Act_onBackpress", new Bundle());

        if (fromSplash) {
            // Only this launch adds FLAG_ACTIVITY_CLEAR_TOP, and the done button starts the help
            // screen without it.
            startActivity(new Intent(LanguageSelectActivity.this,
                    PreHelp_Actiivty.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("isfromsplash", fromSplash));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
// Hide the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // IMMERSIVE_STICKY keeps the bar hidden, and a swipe reveals it only briefly.
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.fragment_language); // link xml to java file in UI

        selectedLanguage = getIntent().getStringExtra(extraKey);
        doneButton = (ImageView) findViewById(R.id.Idondone);
        englishOption = (RelativeLayout) findViewById(R.id.English);
        hindiOption = (RelativeLayout) findViewById(R.id.Hindi);
        spanishOption = (RelativeLayout) findViewById(R.id.Spanish);
        frenchOption = (RelativeLayout) findViewById(R.id.French);
        indonesianOption = (RelativeLayout) findViewById(R.id.Indonesian);


        englishCheck = (ImageView) findViewById(R.id.ivEnglish);
        hindiCheck = (ImageView) findViewById(R.id.ivHindi);
        spanishCheck = (ImageView) findViewById(R.id.ivSpanish);
        frenchCheck = (ImageView) findViewById(R.id.ivFrench);
        indonesianCheck = (ImageView) findViewById(R.id.ivIndonesian);
        // Set before setupViews and any ad load, so a pending callback whose own activity is
        // finishing can fall back to this screen.
        currentActivity = this;

        // Starts the help screen's native ad load from here, using nativeAdUnitIdAlt when
        // showHelpBigAd is yes and nativeAdUnitId otherwise.
        if (AdConfig.showHelpAd.equals("yes")) {
            PreHelp_Actiivty.loadNativeAd(AdConfig.showHelpBigAd.equals("yes") ? AdConfig.nativeAdUnitIdAlt : AdConfig.nativeAdUnitId, this);
        }



        analytics = FirebaseAnalytics.getInstance(this);
        // The click handlers below read fromSplash when they run, not when they are created, so
        // they see this value.
        fromSplash = getIntent().getBooleanExtra("isfromsplash", false);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the boolean preference check_languagee as true through AdConfig before any
                // navigation.
                AdConfig.getInstance().setPrefBoolean(LanguageSelectActivity.this, "check_languagee", true);

                if (fromSplash) {

                    startActivity(new Intent(LanguageSelectActivity.this,
                            PreHelp_Actiivty.class).putExtra("isfromsplash", fromSplash));
                }
                Log.e("Firebase_ads_Demo--", "language_done_click");


                finish();

            }
        });
        // Each option handler shows only its own check mark, hides the other four and applies its
        // language code. The five handlers differ only in which check is visible and which code is
        // passed.
        englishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.VISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                spanishCheck.setVisibility(View.INVISIBLE);
                frenchCheck.setVisibility(View.INVISIBLE);
                indonesianCheck.setVisibility(View.INVISIBLE);
                setAppLocale("en");


            }
        });

        hindiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indonesianCheck.setVisibility(View.INVISIBLE);
                frenchCheck.setVisibility(View.INVISIBLE);
                englishCheck.setVisibility(View.INVISIBLE);
                spanishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.VISIBLE);
                setAppLocale("hi");


            }
        });

        spanishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spanishCheck.setVisibility(View.VISIBLE);
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                frenchCheck.setVisibility(View.INVISIBLE);
                indonesianCheck.setVisibility(View.INVISIBLE);

                setAppLocale("es");


            }
        });

        frenchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indonesianCheck.setVisibility(View.INVISIBLE);
                spanishCheck.setVisibility(View.INVISIBLE);
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                frenchCheck.setVisibility(View.VISIBLE);
                setAppLocale("fr");
            }
        });

        indonesianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spanishCheck.setVisibility(View.INVISIBLE);
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                frenchCheck.setVisibility(View.INVISIBLE);
                indonesianCheck.setVisibility(View.VISIBLE);
                // Java's Locale uses the legacy code in for Indonesian.
                setAppLocale("in");
            }
        });

        // Runs last, after currentActivity, fromSplash and all click handlers are set.
        setupViews();


    }

}
