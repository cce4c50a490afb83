/*
 * Shows the .mp4 and .gif files from the Download/Quick Downloader/Facebook folder in a two-column
 * grid, with an optional small native ad above it and a tab bar for switching to the other
 * download lists. onCreate fills the static videoFiles list and hands it to FacebookVideoAdapter;
 * an item tap comes back through onItemClick, which records selectedIndex and calls deleteVideo.
 * deleteVideo looks up the file's MediaStore id with findMediaId and launches a system delete
 * request through deleteLauncher, whose callback removes the entry at selectedIndex only when the
 * user confirms. The static fields videoFiles, emptyView, isRefreshing and videoDeleted are
 * visible to other classes, and each lifecycle callback logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation.F_DOWNLOADER_NewWhatsAppCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's OnItemClickListener; onCreate passes this activity to the adapter both as
 * context and as that listener.
 */
public class F_DOWNLOADER_FaceBookCreationActivity extends AppCompatActivity implements FacebookVideoAdapter.OnItemClickListener{

    RecyclerView recyclerView;
    /**
     * Raw list of File objects; it is replaced by an empty list in each onCreate, filled by
     * loadVideoFiles, and indexed with adapter positions in onItemClick and in the delete
     * callback.
     */
    public static ArrayList videoFiles;
    FacebookVideoAdapter adapter;
    ImageView backButton;
    TextView titleView;
    LinearLayout tabFacebook, tabInstagram, tabWhatsApp, tabMore, tabSearch, tabWallpaper;
    public FrameLayout bannerAdContainer;
    public static boolean isRefreshing = false;
    /**
     * Set to true after a confirmed delete and never cleared in this class.
     */
    public static boolean videoDeleted = false;
    /**
     * Position of the item whose delete request is pending; it has to stay valid until the
     * asynchronous delete result arrives.
     */
    public int selectedIndex;
    /**
     * Static, so it holds the view of the most recently created instance of this activity.
     */
    public static LinearLayout emptyView;
    RelativeLayout adContainer;

    /**
     * Registers the headline, body, icon and call-to-action views from the inflated ad layout,
     * fills them from the ad, and then attaches the ad to the view.
     */
    public static void populateNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {
        // Set the icon view.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing optional assets are hidden.
        if (nativeAd.getBody() == null) {
            // A missing body or call to action is made INVISIBLE so it keeps its space, while a
            // missing icon below is made GONE so the layout collapses around it.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher deleteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(Object o) {
                            onDeleteResult((ActivityResult) o);
                        }

                        public void onDeleteResult(ActivityResult result) {
                            // A cancelled or refused request returns another code, so the list and
                            // the file stay as they were.
                            if (result.getResultCode() == RESULT_OK) {
                                videoDeleted = true;
                                // Removes by position, so selectedIndex must still match the list;
                                // for example, with three files, confirming a delete of position 1
                                // leaves two and the empty view stays hidden, while deleting the
                                // last one brings the size to 0 and shows it.
                                videoFiles.remove(selectedIndex);
                                adapter.notifyDataSetChanged();
                                if (videoFiles.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                Toast.makeText(F_DOWNLOADER_FaceBookCreationActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


    @Override
    public void onItemClick(int position) {
        // Stored before the request is launched because the result is handled later in
        // deleteLauncher's callback, which has no other way to know the item.
        selectedIndex = position;
        deleteVideo(F_DOWNLOADER_FaceBookCreationActivity.this, ((File) videoFiles.get(position)).getAbsolutePath());
    }


    /**
     * Builds a native ad request for the given unit id; on success the small ad layout is filled
     * and shown inside bannerAdContainer, and on failure the outer adContainer is hidden.
     */
    public void loadNativeAd(FrameLayout bannerAdContainer, String nativeAdUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);
        AdLoader adLoader3 = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                adContainer.setVisibility(View.VISIBLE);
                Log.e("google_ads--", "nativebanner_show");

                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.f_downloader_native_small_ads_layout, null);

                populateNativeAdView(nativeAd, adView);
                // Clearing first makes a reload, such as the one after a click, replace the
                // previous ad instead of adding a second one.
                bannerAdContainer.removeAllViews();
                bannerAdContainer.addView(adView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("google_ads--", "Small_Native_onAdclose");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                adContainer.setVisibility(View.GONE);
                Log.e("google_ads--", "nativebanner_failed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("google_ads--", "Small_Native_onAdload");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("google_ads--", "Small_Native_onAdopen");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("google_ads--", "Small_Native_onAdClicked");
                // Requests a fresh ad into the bannerAdContainer field rather than the method
                // parameter, and sets the shared AppOpenAds.isShowingAd flag.
                loadNativeAd(F_DOWNLOADER_FaceBookCreationActivity.this.bannerAdContainer, AdConfig.nativeAdUnitId);
                AppOpenAds.isShowingAd = true;
            }
        }).build();

        // Passes the configured maximum content rating to the AdMob adapter as a network extra on
        // the request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        adLoader3.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    public void scrollTabBar() {
        HorizontalScrollView tabLayout = findViewById(R.id.HorizontalScrollView);
        // Posted 100 ms later on the UI thread instead of run at once, so the scroll happens after
        // the bar has had a layout pass.
        tabLayout.postDelayed(new Runnable() {
            public void run() {
                // Shifts the horizontal tab bar 360 pixels to the right.
                tabLayout.smoothScrollBy(360, 0);
            }
        }, 100);
    }


    public void deleteVideo(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Uri> uri_videos = new ArrayList<>();
        long id = findMediaId(new File(path).getAbsolutePath(), this);
        // Picks the Images collection for a .gif and the Video collection for anything else, then
        // appends the id; for example "clip.mp4" with id 42 gives the external video URI ending in
        // /42.
        uri_videos.add(ContentUris.withAppendedId((path.endsWith(".gif") ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Video.Media.getContentUri("external")), id));
        Uri[] uriArray = new Uri[0];
        Collections.addAll(uri_videos, uriArray);
        // The system shows the user a confirmation dialog for this request; its outcome arrives in
        // deleteLauncher's callback.
        PendingIntent pi = MediaStore.createDeleteRequest(contentResolver, uri_videos);
        IntentSender intentSender = pi.getIntentSender();
        IntentSenderRequest myDeleteRequest = new IntentSenderRequest.Builder(intentSender).setFillInIntent(null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build();
        this.deleteLauncher.launch(myDeleteRequest);
    }

    /**
     * Queries the Files collection for rows whose _data column equals the absolute path and
     * returns the _id found.
     */
    public long findMediaId(String mediaPath, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = "_data" + "=?";
        String[] selectionArg = {mediaPath};
        String[] projection = {"_id"};
        // Stays 0 when the cursor is null or no row matches, and that 0 is what deleteVideo
        // appends to the URI.
        long id = 0;
        Cursor cursor = resolver.query(uri, projection, selection, selectionArg, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                // If several rows match, each loop pass overwrites id, so the last row's id is
                // returned.
                id = Long.parseLong(cursor.getString(idIndex));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Appends the folder's .mp4 and .gif files to videoFiles and returns that same list; other
     * extensions are skipped, and a missing or unreadable folder (null from listFiles) adds
     * nothing.
     */
    public ArrayList loadVideoFiles(File downloadDir) {
        File[] listFile = downloadDir.listFiles();
        if (listFile != null) {
            File[] files = listFile;
            int fileCount = listFile.length;

            for (int i = 0; i < fileCount; ++i) {
                File file = files[i];
                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".gif")) {
                    // contains compares File objects by path, so a file already in the list is not
                    // added again.
                    if (!videoFiles.contains(file)) {
                        videoFiles.add(file);
                    }
                    if (!videoFiles.contains(file)) {
                        videoFiles.add(file);
                    }
                }
            }
        }
        return videoFiles;
    }

    /**
     * The superclass call finishes the activity first; an interstitial is then requested and the
     * back event is logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_SerachDownloadVideoCreationActivity");

        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreat_onBackPressed", bundle);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_downloader_activity_facebook_downloader_creation);

        adContainer = findViewById(R.id.adContainer);
        bannerAdContainer = findViewById(R.id.Native_bannerAdContainer);
        // Ads load only when the config value is "yes" and a network is available; with "yes" but
        // no network the container keeps its layout visibility.
        if (AdConfig.showFbCreationAd.equals("yes")) {
            if (AdConfig.isNetworkAvailable(this)) {
                loadNativeAd(bannerAdContainer, AdConfig.nativeAdUnitId);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.no_image_error);
        // Must come before loadVideoFiles, which appends to this list, so a recreated activity
        // starts from an empty list.
        videoFiles = new ArrayList();

        loadVideoFiles(new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/Facebook"));
        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        backButton = findViewById(R.id.back_p);
        titleView = findViewById(R.id.txt_title);
        titleView.setText(R.string.facebook_download_creations);

        backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Goes through onBackPressed, which already requests an interstitial, and
                        // then requests one again.
                        onBackPressed();
                        InterstitialAdManager.showInterstitial(F_DOWNLOADER_FaceBookCreationActivity.this, "F_DOWNLOADER_SerachDownloadVideoCreationActivity");
                    }
                });
        tabFacebook = findViewById(R.id.btn_facebook);
        tabInstagram = findViewById(R.id.btn_instagram);
        tabWhatsApp = findViewById(R.id.btn_whats);
        tabMore = findViewById(R.id.btn_more);
        tabSearch = findViewById(R.id.btn_search);
        tabWallpaper = findViewById(R.id.btn_wallpapers);

        tabFacebook.setOnClickListener(
                new View.OnClickListener() {
                    // Left empty because this activity is already the Facebook list.
                    public void onClick(View v) {
                    }
                });
        tabInstagram.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The Instagram, WhatsApp, search and more tabs store 1 to 4 in
                        // MainActivity's selectedTab before finishing and switching screens.
                        F_DOWNLOADER_MainActivity.selectedTab = 1;
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                        startActivity(new Intent(F_DOWNLOADER_FaceBookCreationActivity.this, F_DOWNLOADER_InstagramCreationActivity.class));
                    }
                });
        tabWhatsApp.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        F_DOWNLOADER_MainActivity.selectedTab = 2;
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                        startActivity(new Intent(F_DOWNLOADER_FaceBookCreationActivity.this, F_DOWNLOADER_NewWhatsAppCreationActivity.class));
                    }
                });


        tabSearch.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        F_DOWNLOADER_MainActivity.selectedTab = 3;
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                        startActivity(new Intent(F_DOWNLOADER_FaceBookCreationActivity.this, F_DOWNLOADER_SearchDownloadVideoCreationActivity.class));
                    }
                });
        tabMore.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        F_DOWNLOADER_MainActivity.selectedTab = 4;
                        // Only finishes with the slide transition, returning to whatever activity
                        // is below this one without starting a new one.
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                    }
                });
        tabWallpaper.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike the other tabs, this one does not change selectedTab.
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                        startActivity(new Intent(F_DOWNLOADER_FaceBookCreationActivity.this, F_DOWNLOADER_WallpaperCreationActivity.class));
                    }
                });
        scrollTabBar();
        adapter = new FacebookVideoAdapter(this,  videoFiles, this);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Reverses the shared list in place after the adapter is attached, so adapter positions
        // and videoFiles indexes refer to the reversed order.
        Collections.reverse(videoFiles);
        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("MY_OWN_FaceBookCreationActivity_onCreate", bundle);
    }

    /**
     * This and the remaining lifecycle callbacks call the superclass and log an analytics event
     * with an empty bundle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreation_onDestroy", bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onPause", bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A viewer left without a delete keeps this list's flag set; it is cleared here, so a later
        // delete from another list's viewer does not edit this list.
        isRefreshing = false;
        // The flag set by the viewer is consumed and reset here, and only the adapter is
        // refreshed; videoFiles itself is not reloaded.
        if (F_DOWNLOADER_ViewActivity.deleteRequested) {
            F_DOWNLOADER_ViewActivity.deleteRequested = false;
            adapter.notifyDataSetChanged();
        }

        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onResume", bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationAc_onStart", bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onStop", bundle);
    }




}
