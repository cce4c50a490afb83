/*
 * Shows images from a fixed download folder in a two-column grid, along with a native ad, a row of
 * tabs leading to sibling activities, and deletion through the system MediaStore delete dialog.
 * onCreate resets the static wallpapers list, fills it from the folder and hands it to
 * DownloadedVideoAdapter. A delete request from the adapter stores selectedPosition, looks up the
 * file's MediaStore id and launches the dialog; deleteLauncher removes that position once the user
 * confirms. emptyLayout, wallpapers and reloadNeeded are static so other classes can reach them.
 * onResume clears reloadNeeded and rebinds the grid when the viewer has flagged a delete, and each
 * lifecycle callback logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import android.app.Activity;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation.F_DOWNLOADER_NewWhatsAppCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class F_DOWNLOADER_WallpaperCreationActivity extends AppCompatActivity  implements DownloadedVideoAdapter.OnDeleteRequestListener {

    ImageView backButton;
    TextView titleView;
    RecyclerView recyclerView;

    DownloadedVideoAdapter adapter;

    /**
     * Static so other classes can toggle it; each onCreate reassigns it to this instance's view.
     */
    public static LinearLayout emptyLayout;

    LinearLayout facebookTab, instagramTab, whatsAppTab, searchTab, videoTab, emptyTab;

    /**
     * Static list of image File objects, shared by reference with the adapter; onCreate replaces
     * it with a new list before loading.
     */
    public static ArrayList wallpapers;
    public static boolean reloadNeeded;
    /**
     * Written only by onDeleteRequest before the delete dialog launches, and read by
     * deleteLauncher when the result arrives, so the two calls must stay in that order.
     */
    public int selectedPosition;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    ActivityResultLauncher deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object o) {
                    handleResult((ActivityResult) o);
                }

                public void handleResult(ActivityResult result) {
                    // Any other result code, such as the user cancelling the dialog, leaves the
                    // list and grid unchanged.
                    if(result.getResultCode() == Activity.RESULT_OK){
                        // remove(int) removes by index, so selectedPosition must still match the
                        // row that was requested.
                        wallpapers.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                        if (wallpapers.size()==0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            emptyLayout.setVisibility(View.GONE);
                        }

                        Toast.makeText(F_DOWNLOADER_WallpaperCreationActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    RelativeLayout adContainer;
    public FrameLayout nativeAdFrame;

    /**
     * Registers each asset view on the ad view, then fills it in. A null body or call-to-action is
     * made INVISIBLE, which keeps its space, while a null icon is made GONE. setNativeAd is called
     * last, after every asset view is registered and set.
     */
    public static void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {

        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public void onDeleteRequest(int position) {
        selectedPosition = position;
        deleteVideo(this,((File) wallpapers.get(position)).getPath());
    }

    public void loadNativeAd(final FrameLayout frameLayout, String adUnitId) {
        final Bundle extras = new Bundle();
        // The content-rating cap from AdConfig is sent to the AdMob adapter as a network-extras
        // bundle.
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        new AdLoader.Builder(this, adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // adContainer is made visible only once an ad arrives, and the small native layout
                // replaces whatever the frame held before.
                adContainer.setVisibility(View.VISIBLE);
                Log.e("google_ads--", "nativebanner_show");
                NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.f_downloader_native_ad_layout_small, null);
                populateNativeAd(nativeAd, nativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("google_ads--", "Small_Native_onAdclose");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Hides the whole ad area when loading fails.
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
                // A click starts a fresh load into nativeAdFrame with the same unit id and sets
                // AppOpenAds.isShowingAd.
                F_DOWNLOADER_WallpaperCreationActivity.this.loadNativeAd(F_DOWNLOADER_WallpaperCreationActivity.this.nativeAdFrame, AdConfig.nativeAdUnitIdSix);
                AppOpenAds.isShowingAd = true;
            }
        }).build().loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    public void scrollTabsRight() {
        final HorizontalScrollView scrollView = findViewById(R.id.scrollView2);

        // The scroll runs 100 ms later on the UI thread, after onCreate has returned.
        // smoothScrollBy moves 1450 px to the right and the scroll view clamps that to its content
        // width, bringing the last tabs into view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scroll to the end
                scrollView.smoothScrollBy(1450, 0);
            }
        }, 100);
    }

    /**
     * Asks the user, through the system dialog from MediaStore.createDeleteRequest, to delete the
     * file's MediaStore image entry. createDeleteRequest exists only from API 30. The outcome is
     * delivered to deleteLauncher, which removes selectedPosition from the list.
     */
    public void deleteVideo(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList arrayList = new ArrayList();
        File file = new File(path);
        // If no MediaStore row matches the path, findMediaId returns 0 and the URI built below
        // ends in id 0.
        long findMediaId = findMediaId(file.getAbsolutePath(), this);
        arrayList.add(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), findMediaId));


        Collections.addAll(arrayList, new Uri[0]);

        // The returned PendingIntent's IntentSender is launched through deleteLauncher, so the
        // user's answer comes back to handleResult.
        PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(contentResolver, arrayList);
        IntentSender intentSender = createDeleteRequest.getIntentSender();
        IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender)
                .setFillInIntent(null)
                .setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0)
                .build();
        deleteLauncher.launch(intentSenderRequest);
    }

    /**
     * Queries the external Files collection for rows whose _data column equals path exactly. If
     * several rows match, the loop keeps the last row's id; with no match or a null cursor the
     * result is 0.
     */
    public long findMediaId(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = contentResolver.query(contentUri, new String[]{MediaStore.Files.FileColumns._ID}, "_data=?", new String[]{path}, null);
        long mediaId = 0;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            cursor.close();
        }
        return mediaId;
    }

    /**
     * Appends images from the folder to the static wallpapers list and returns that same list.
     * Only names ending in lowercase .png, .jpeg or .jpg are accepted, because endsWith is
     * case-sensitive. Files already in the list, compared by path through File.equals, are
     * skipped. A null listFiles result, as for a missing or unreadable folder, leaves the list
     * unchanged.
     */
    public ArrayList loadWallpapers(File file) {

        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (file2.getName().endsWith(".png") || file2.getName().endsWith(".jpeg") || file2.getName().endsWith(".jpg")) {
                    if (!wallpapers.contains(file2)) {
                        wallpapers.add(file2);
                    }
                    if (!wallpapers.contains(file2)) {
                        wallpapers.add(file2);
                    }
                }
            }
        }
        return wallpapers;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the interstitial is then requested with
        // this activity and its name, and a back event is logged.
        super.onBackPressed();
        InterstitialAdManager.showInterstitial(
                F_DOWNLOADER_WallpaperCreationActivity.this,
                "F_DOWNLOADER_WallpaperCreationActivity"
        );
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCrea_onBackPressed",new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_downlodaer_wallpaper_creation_layout);

        adContainer=findViewById(R.id.ad_container);
        nativeAdFrame=findViewById(R.id.native_ad_container);

        // The ad loads only when the flag is exactly "yes" and a network is available. With the
        // flag on but no network, the container keeps its layout visibility; with any other flag
        // value it is hidden.
        if (AdConfig.showWallpaperCreationAd.equals("yes")) {
        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd(nativeAdFrame, AdConfig.nativeAdUnitIdSix);
        }
        }else {
            adContainer.setVisibility(View.GONE);
        }

        // A new list on each onCreate, so items from an earlier instance are dropped before
        // loading.
        wallpapers=new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.noVideoLayout);

        // Loads a fixed folder under the external storage root; the empty-state check that follows
        // reflects what was found.
        loadWallpapers(new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/HD Wallpaper"));


        if (wallpapers.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.txt_wallpaper_title);

        titleView.setText(R.string.wallpapers);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                InterstitialAdManager.showInterstitial(
                        F_DOWNLOADER_WallpaperCreationActivity.this,
                        "F_DOWNLOADER_WallpaperCreationActivity"
                );

            }
        });

        if (wallpapers.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }


        facebookTab = findViewById(R.id.facebookTab);
        instagramTab = findViewById(R.id.instagramTab);
        whatsAppTab = findViewById(R.id.whatsappTab);
        searchTab = findViewById(R.id.searchTab);
        videoTab = findViewById(R.id.videoTab);
        emptyTab = findViewById(R.id.emptyTab);

        // Each tab sets F_DOWNLOADER_MainActivity.selectedTab to its index, 0 to 4, and finishes
        // this activity with a fade. Every tab except the video tab then starts its matching
        // activity; the video tab only finishes.
        facebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 0;
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_WallpaperCreationActivity.this, F_DOWNLOADER_FaceBookCreationActivity.class));
            }
        });

        instagramTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 1;
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_WallpaperCreationActivity.this, F_DOWNLOADER_InstagramCreationActivity.class));
            }
        });


        whatsAppTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 2;
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_WallpaperCreationActivity.this, F_DOWNLOADER_NewWhatsAppCreationActivity.class));
            }
        });


        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 3;
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_WallpaperCreationActivity.this, F_DOWNLOADER_SearchDownloadVideoCreationActivity.class));
            }
        });

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 4;
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });


        emptyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        scrollTabsRight();



        // This activity is passed as both context and delete listener, so the adapter's delete
        // requests arrive at onDeleteRequest.
        adapter = new DownloadedVideoAdapter(this, wallpapers, this);

        // Two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Reverses the list in place. File.listFiles promises no particular order, so the result
        // is the reverse of whatever order the file system returned.
        Collections.reverse(wallpapers);

        if (wallpapers.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }

        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onCreate",new Bundle());

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback calls its super method, then logs one analytics event named
        // after this activity and the callback.
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onDestroy",new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onPause",new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A viewer left without a delete keeps this list's flag set; it is cleared here, so a later
        // delete from another list's viewer does not edit this list.
        reloadNeeded = false;
        // When the viewer has flagged a delete, the flag is reset and the grid is rebound; the
        // folder is not reloaded here.
        if (F_DOWNLOADER_ViewActivity.deleteRequested){
            F_DOWNLOADER_ViewActivity.deleteRequested = false;
            adapter.notifyDataSetChanged();
        }
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onResume",new Bundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onStart",new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WallpaperCreation_onStop",new Bundle());
    }
}
