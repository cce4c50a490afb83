/*
 * Shows one image full screen under an optional adaptive banner and lets the user share either the
 * shown file or a previously saved copy through a send chooser. onCreate reads the mode from the
 * intent (falling back to the static viewMode), picks which extra holds the path, and decides
 * whether the share and action layouts appear. Modes 0 and 1 only preview. Mode 2 builds
 * currentItem from extras. Mode 3 keeps the raw path in whatsappPath. Both click listeners read
 * viewMode and those fields at click time. Back navigation requests an interstitial, and each
 * lifecycle callback logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import status.AppSettings;
import status.StatusItem;

public class F_DOWNLOADER_ImageViewActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it and it persists between launches in one process.
     * onCreate overwrites it from the intent, and the click listeners read the current value when
     * clicked rather than a copy taken at setup.
     */
    public static int viewMode;
    LinearLayout adContainer;
    TextView infoText;
    ImageView imageView;
    ImageView backButton;
    LinearLayout actionLayout;
    LinearLayout shareLayout;
    TextView nameText;
    FrameLayout adFrame;
    public AdView adView;
    public String basePath = AppSettings.saveFolder + "/";
    /**
     * Set only in mode 2, from currentItem, and used just to load the preview.
     */
    String currentUrl;
    StatusItem currentItem;
    int counter = 0;
    File videoFile;
    /**
     * Set only in mode 3 from the intent extra. In that mode both listeners share exactly this
     * file, with no existence check.
     */
    String whatsappPath;

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp. It reads the field adContainer,
     * not the loadBanner parameter.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // A view has no width before its first layout pass, which is the case when this runs from
        // onCreate, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // Return the AdSize.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Creates a fresh AdView for unitID with the content-rating extra and starts loading it; the
     * view goes on screen only once it loads. Each call replaces the adView field, and whatever
     * the container already holds stays there until the new banner's onAdLoaded clears it.
     */
    public void loadBanner(Context context, String unitID, LinearLayout adContainer) {

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(context);
        adView.setAdUnitId(unitID);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // INVISIBLE keeps the frame's space in the layout, so the content around it does
                // not shift when a load fails.
                adFrame.setVisibility(View.INVISIBLE);
                Log.e("google_ads--", "Banner_onAdFailedToLoad" + loadAdError);
            }

            @Override
            public void onAdLoaded() {
                adFrame.setVisibility(View.VISIBLE);

                Log.e("google_ads--", "Banner_onAdLoaded");
                // Clearing first leaves only the newest AdView in the container, since each reload
                // creates another one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Each click starts a new load with the config unit ID rather than the unitID this
                // call received. The adContainer used here is the parameter captured by this
                // listener.
                Log.e("google_ads--", "Banner_onAdClicked");
                //repeat_banner
                loadBanner(context, AdConfig.admobAppUnitId, adContainer);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The interstitial is then requested with this
        // activity's name as its tag, and an event with an empty bundle is logged.
        super.onBackPressed();
        InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_ImageViewActivity");
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewA_onBackPressed", params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_activity_image_view);
        adContainer = findViewById(R.id.ad_view_container);
        infoText = findViewById(R.id.info_text);
        adFrame = findViewById(R.id.adFrame);

        // The banner loads only when the config flag is exactly "yes" and a network is reachable.
        // With the flag set but no network, adFrame keeps its inflated visibility and stays empty.
        if (AdConfig.showImageViewBanner.equals("yes")) {
            if (AdConfig.isNetworkAvailable(F_DOWNLOADER_ImageViewActivity.this)) {
                loadBanner(this, AdConfig.admobAppUnitId, adContainer);
            }
        } else {
            adFrame.setVisibility(View.INVISIBLE);
        }

        imageView = findViewById(R.id.display_image);
        backButton = findViewById(R.id.back_btn);
        nameText = findViewById(R.id.name_text);
        shareLayout = findViewById(R.id.share_layout);
        actionLayout = findViewById(R.id.downloadLayout);

        // A TextView ellipsized as a marquee scrolls only while selected, which keeps long file
        // names readable if the layout uses that mode.
        nameText.setSelected(true);

        // viewMode is static, so the caller must set it before starting this activity or give it
        // as the "viewMode" extra, which wins when present. It picks which intent extra is read.
        // Values outside 0..3 load nothing and leave both layouts as inflated.
        int mode = viewMode = getIntent().getIntExtra("viewMode", viewMode);
        switch (mode) {
            case 0:
                // The File serves only to take the last path segment as the title, so /x/y/pic.jpg
                // shows pic.jpg. Glide loads from the raw string.
                File img = new File(getIntent().getStringExtra("imagesShow"));
                Glide.with(this).load(getIntent().getStringExtra("imagesShow")).into(imageView);
                nameText.setText(img.getName());
                // Both action layouts are gone in modes 0 and 1, so neither click listener can
                // fire.
                shareLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                break;
            case 1:
                // Identical to mode 0 except for the extra key it reads.
                File img2 = new File(getIntent().getStringExtra("SAVEimagesShow"));
                Glide.with(this).load(getIntent().getStringExtra("SAVEimagesShow")).into(imageView);
                nameText.setText(img2.getName());
                shareLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                break;


            case 2:

                // Modes 2 and 3 make both layouts visible, routing taps to the listeners below.
                shareLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                // The status's path and name come in the intent, which outlives the process and
                // with it StatusFragment.statusItems. currentItem is set only here. The non-3
                // branches of the click handlers depend on it.
                currentItem = new StatusItem(null, null, getIntent().getStringExtra("statusPath"), getIntent().getStringExtra("statusName"));
                currentUrl = currentItem.getUrl();
                // Glide shows whatever getUrl returns; the click handlers use only getName to find
                // the saved copy.
                Glide.with(this).load(currentUrl).into(imageView);
                nameText.setText(currentItem.getName());
                break;
            case 3:

                shareLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                // Mode 3 sets no title, so nameText keeps the layout's text, and currentItem stays
                // null.
                whatsappPath = getIntent().getStringExtra("whatsappcreationplayer");
                Glide.with(this).load(whatsappPath).into(imageView);
                break;
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same path as the system back key, which already requests an
                // interstitial, and then requests one again.
                onBackPressed();
                InterstitialAdManager.showInterstitial(F_DOWNLOADER_ImageViewActivity.this, "F_DOWNLOADER_ImageViewActivity");
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 3 shares whatsappPath directly. Every other mode looks up the downloaded
                // copy by the item's name.
                if (viewMode == 3) {

                    try {

                        File image;
                        Intent sendIntent;
                        image = new File(whatsappPath);
                        sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        // setPackage limits the send to that single app package. actionLayout
                        // builds the same intent without it, so its chooser lists every receiver.
                        sendIntent.setPackage("com.whatsapp");
                        // Build the link which the message must contain.
                        // Make sure the following string is a valid URL.
                        String shareBod = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        // Put it in an intent
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBod);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                        try {
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(Intent.createChooser(sendIntent, "Share Image via"));
                    } catch (Exception ex) {
                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    // Builds external storage/Download/ followed by the fixed subfolder and the
                    // item name. For example, the name clip.mp4 ends in .../Whatsapp/clip.mp4, so
                    // only a copy already saved there can be shared.
                    String path = Environment.getExternalStorageDirectory().toString();
                    String separator = File.separator;
                    String name = currentItem.getName();
                    File savedFile = new File(path + separator + "Download" + separator + "Quick Downloader/Whatsapp/" + name);


                    // A missing path and a directory of that name both end in the Download First
                    // toast.
                    if (savedFile.exists() && savedFile.isFile()) {

                        try {
                            // The test looks at the whole absolute path, not just the extension.
                            // jpg or png anywhere takes the image branch first. Otherwise mp4
                            // takes the video branch, so clip.mp4 goes to video and x.png to
                            // image. Anything else shows the unknown-type toast.
                            if (!savedFile.getAbsolutePath().contains("jpg") && !savedFile.getAbsolutePath().contains("png")) {
                                // Like the image branch, this shares the saved copy, savedFile.
                                if (savedFile.getAbsolutePath().contains("mp4")) {
                                    try {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("video/mp4");
                                        share.setPackage("com.whatsapp");
                                        Uri file = Uri.fromFile(savedFile);
                                        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        share.putExtra(Intent.EXTRA_STREAM, file);

                                        try {
                                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(Intent.createChooser(share, "Share Video via:"));
                                    } catch (Exception fd) {
                                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();

                                    }
                                } else
                                    Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Unknown file type: ", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sendIntent.setType("image/*");
                                    sendIntent.setPackage("com.whatsapp");
                                    // Build the link which the message must contain.
                                    // Make sure the following string is a valid URL.
                                    String shareBod = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                    // Put it in an intent
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBod);
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                                    try {
                                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(Intent.createChooser(sendIntent, "Share Image via"));
                                } catch (Exception ex) {
                                    Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                            // A null met inside this branch reuses the missing-file message.
                            Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });


        // Same flow as shareLayout, except that no intent sets a package, so the chooser offers
        // every app that accepts the type. Here a NullPointerException shows no toast.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewMode == 3) {

                    try {

                        File image;
                        Intent sendIntent;
                        // Shares whatsappPath as in the share listener, but with no package
                        // restriction.
                        image = new File(whatsappPath);
                        sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        // Build the link which the message must contain.
                        // Make sure the following string is a valid URL.
                        String shareBod = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        // Put it in an intent
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBod);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                        try {
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(Intent.createChooser(sendIntent, "Share Image via"));
                    } catch (Exception ex) {
                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();

                    }


                } else {
                    String path = Environment.getExternalStorageDirectory().toString();
                    String separator = File.separator;
                    String name = currentItem.getName();
                    File savedFile = new File(path + separator + "Download" + separator + "Quick Downloader/Whatsapp/" + name);


                    if (savedFile.exists() && savedFile.isFile()) {

                        try {
                            // The same path substring order applies as in shareLayout: jpg or png
                            // first, then mp4, else unknown type.
                            if (!savedFile.getAbsolutePath().contains("jpg") && !savedFile.getAbsolutePath().contains("png")) {
                                if (savedFile.getAbsolutePath().contains("mp4")) {
                                    try {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("video/mp4");
                                        Uri file = Uri.fromFile(savedFile);
                                        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        share.putExtra(Intent.EXTRA_STREAM, file);

                                        try {
                                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(Intent.createChooser(share, "Share Video via:"));
                                    } catch (Exception fd) {
                                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();

                                    }
                                } else
                                    Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Unknown file type: ", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sendIntent.setType("image/*");
                                    // Build the link which the message must contain.
                                    // Make sure the following string is a valid URL.
                                    String shareBod = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                    // Put it in an intent
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBod);
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                                    try {
                                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(Intent.createChooser(sendIntent, "Share Image via"));
                                } catch (Exception ex) {
                                    Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                            // Nothing is shown when the file is missing.
                        }
                    } else {
                        Toast.makeText(F_DOWNLOADER_ImageViewActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onCreate", params);
    }

    /**
     * Each lifecycle callback below calls super first, then logs one event named after this
     * activity and the callback, with an empty parameter bundle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onDestroy", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onPause", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onResume", params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onStart", params);
    }

    /**
     * The framework pairs this with onStart, so each visible period logs one start and one stop
     * event.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Bundle params = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_ImageViewActivity_onStop", params);
    }
}
