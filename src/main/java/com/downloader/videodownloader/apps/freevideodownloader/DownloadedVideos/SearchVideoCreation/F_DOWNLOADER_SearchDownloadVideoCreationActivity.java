/*
 * Lists the .mp4 and .gif files found directly in a fixed download folder on external storage in a
 * two-column grid, with an empty-state view, a tab bar that switches to sibling screens and an
 * optional native ad. onCreate builds the static videoFiles list, attaches VideoListAdapter and
 * then reverses the list. A row delete arrives through onItemDelete, which records the position
 * and asks the system, through a MediaStore delete request, to remove the file; the result
 * callback then drops the recorded position from the list. videoFiles, emptyView, deleted and
 * fromViewer are static, so they outlive this instance and are replaced or cleared by its
 * lifecycle methods.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import android.app.Activity;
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

import app.ads.AdConfig;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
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

public class F_DOWNLOADER_SearchDownloadVideoCreationActivity extends AppCompatActivity implements VideoListAdapter.OnDeleteListener {

    /**
     * Static list of File items that each onCreate replaces, so it reflects the most recently
     * created instance.
     */
    public static ArrayList videoFiles;
    RecyclerView recyclerView;
    VideoListAdapter adapter;
    public static LinearLayout emptyView;

    LinearLayout videosTab, facebookTab, instagramTab, whatsappTab, downloadTab, wallpaperTab;
    ImageView backButton;
    TextView titleView;
    RelativeLayout adLayout;
    public FrameLayout adFrame;
    /**
     * Registered in a field initializer so that registration happens while the activity is
     * constructed, as the activity result API requires before the activity is started.
     */
    ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((ActivityResult) result);
                }

                public void handleResult(ActivityResult result) {
                    // Only a confirmed delete edits the list, and a cancel leaves it untouched.
                    // The removed index is whatever onItemDelete stored in selectedPosition just
                    // before the launch.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Static marker that a system-confirmed delete has completed.
                        deleted = true;
                        videoFiles.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                        if (videoFiles.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        Toast.makeText(F_DOWNLOADER_SearchDownloadVideoCreationActivity.this,
                                "Delete successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    public static boolean deleted = false;
    /**
     * Index into videoFiles of the row whose delete is pending; onItemDelete writes it and the
     * delete result callback reads it.
     */
    public int selectedPosition = 0;
    public static boolean fromViewer = false;

    /**
     * Registers the headline, body, icon and call-to-action views with the ad view, fills each one
     * from the ad and hides any whose asset is null. Body and button use INVISIBLE and keep their
     * space, while a missing icon uses GONE and collapses. setNativeAd comes last, after every
     * asset view is registered.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onItemDelete(int position) {
        // Stored first because the delete result arrives later, in a separate callback that has no
        // position of its own.
        selectedPosition = position;
        File file = (File) videoFiles.get(position);
        requestDelete(this, file.getAbsolutePath());
    }

    public void loadNativeAd(FrameLayout frameLayout, String adID) {
        // Builds a loader for one native ad. On success the ad layout is shown and the frame's
        // previous ad view is replaced; on failure the whole ad layout is hidden.
        AdLoader adLoader = new AdLoader.Builder(this, adID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        adLayout.setVisibility(View.VISIBLE);
                        Log.e("google_ads--", "nativebanner_show");
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_native_ad_unified, null);
                        populateNativeAdView(unifiedNativeAd, adView);
                        // removeAllViews keeps reloads, such as the one after a click, from
                        // stacking several ad views in the frame.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e("google_ads--", "Small_Native_onAdclose");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError mAdError) {
                        super.onAdFailedToLoad(mAdError);
                        adLayout.setVisibility(View.GONE);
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
                        // A click at once requests a replacement ad into adFrame, whatever frame
                        // this call was given, and raises AppOpenAds.isShowingAd.
                        loadNativeAd(adFrame, AdConfig.nativeAdUnitIdFour);
                        AppOpenAds.isShowingAd = true;
                    }
                }).build();
        Bundle extras = new Bundle();
        // The content rating cap from AdConfig goes to AdMob as a network extra on each request.
        extras.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        AdRequest adRequest = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adLoader.loadAd(adRequest);
    }

    public void scrollHorizontally() {
        HorizontalScrollView scrollView = findViewById(R.id.tabScrollView);
        // Posted with a 100 ms delay so the scroll runs after the first layout pass rather than
        // inside onCreate, before the tab bar has a measured width.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scroll the tab bar 360 pixels to the right
                scrollView.smoothScrollBy(360, 0);
            }
        }, 100);
    }

    public void requestDelete(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList arrayList = new ArrayList();
        long mediaStoreId = getMediaStoreId(new File(path).getAbsolutePath(), this);
        // A .gif is addressed in the Images collection and anything else in the Video collection,
        // by the id from getMediaStoreId; when no row matches, that id is 0.
        arrayList.add(ContentUris.withAppendedId((path.endsWith(".gif") ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Video.Media.getContentUri("external")), mediaStoreId));
        Collections.addAll(arrayList, new Uri[0]);
        // The system shows its own confirmation for this request, and the outcome reaches
        // deleteLauncher's callback.
        IntentSender intentSender = MediaStore.createDeleteRequest(contentResolver, arrayList).getIntentSender();
        IntentSenderRequest req = new IntentSenderRequest.Builder(intentSender).setFillInIntent(null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build();
        deleteLauncher.launch(req);
    }

    // Returns the MediaStore row id of the file at the given path, or 0 if none is found
    public long getMediaStoreId(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {""};
        // Matches the path exactly against the _data column of the Files collection, which covers
        // images, video and other files.
        String selection = "_data" + "=?";
        selectionArgs[0] = path;
        Cursor cursor = contentResolver.query(contentUri, new String[]{"_id"}, selection, selectionArgs, null);
        long mediaId = 0;
        if (cursor == null) {
            return 0L;
        }
        // If several rows share the path, the loop leaves the id of the last one.
        while (cursor.moveToNext()) {
            mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        return mediaId;
    }

    /**
     * Scans only the direct children of dir, with case-sensitive suffixes, so CLIP.MP4 or files in
     * subfolders are skipped. A missing or unreadable folder gives a null array and leaves the
     * list unchanged. The contains check stops a file already in the list from being added twice
     * when the method runs again on the same list.
     */
    public ArrayList loadVideos(File dir) {
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4") ||file.getName().endsWith(".gif")) {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super, so the event is still recorded while the activity is finishing.
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreat_onBackPressed",new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_face_book_creation);
        adLayout = findViewById(R.id.adLayout);
        adFrame = findViewById(R.id.nativebanner);
        // An ad is requested only when the config says yes and the network is up. With the config
        // off the ad layout is hidden; with no network it keeps its layout visibility.
        if (AdConfig.showSearchCreationAd.equals("yes")) {
            if (AdConfig.isNetworkAvailable(this)) {
                loadNativeAd(adFrame, AdConfig.nativeAdUnitIdFour);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.search_recyclerView);
        emptyView = findViewById(R.id.F_DOWNLOADER_SearchDownloadno_called_layout);
        // A fresh list on each creation, replacing the static one from any earlier instance before
        // the folder is scanned.
        videoFiles = new ArrayList<>();
       loadVideos(new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/AllSearchVideo"));

        // Checked here and again after the list is attached and reversed; reversing keeps the
        // size, so both checks agree.
        if (this.videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.back_IMG);
        titleView = findViewById(R.id.instagramTxt_SBL);
        titleView.setText(R.string.download);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videosTab = findViewById(R.id.videosTab);
        facebookTab = findViewById(R.id.facebookTab);
        instagramTab = findViewById(R.id.instagramTab_SBL);
        whatsappTab = findViewById(R.id.whatsappTab);
        downloadTab = findViewById(R.id.downloadTab);
        wallpaperTab = findViewById(R.id.wallpapersTab);

        // The videos tab has an empty handler, so tapping it stays on this screen.
        videosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        facebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab writes its index into F_DOWNLOADER_MainActivity.selectedTab, finishes
                // this screen and starts its target. Finishing first takes this screen off the
                // back stack, and overridePendingTransition applies the enter and exit animations.
                F_DOWNLOADER_MainActivity.selectedTab = 0;
                finish();
                overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
                startActivity(new Intent(F_DOWNLOADER_SearchDownloadVideoCreationActivity.this, F_DOWNLOADER_FaceBookCreationActivity.class));
            }
        });

        instagramTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_MainActivity.selectedTab = 1;
                finish();
                overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
                startActivity(new Intent(F_DOWNLOADER_SearchDownloadVideoCreationActivity.this, F_DOWNLOADER_InstagramCreationActivity.class));
            }
        });

        whatsappTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_MainActivity.selectedTab = 2;
                finish();
                overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
                startActivity(new Intent(F_DOWNLOADER_SearchDownloadVideoCreationActivity.this, F_DOWNLOADER_NewWhatsAppCreationActivity.class));
            }
        });

        downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download tab sets index 4 and only finishes, returning to whatever screen
                // lies below without starting a new one.
                F_DOWNLOADER_MainActivity.selectedTab = 4;
                finish();
                overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
            }
        });

        wallpaperTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallpaper tab leaves selectedTab unchanged.
                finish();
                overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
                startActivity(new Intent(F_DOWNLOADER_SearchDownloadVideoCreationActivity.this, F_DOWNLOADER_WallpaperCreationActivity.class));
            }
        });


        scrollHorizontally();

        // The adapter receives this activity as its delete listener, which is how row deletes
        // reach onItemDelete.
        this.adapter = new VideoListAdapter(this, this.videoFiles, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Runs after the adapter is attached and notified, and reverses the order that listFiles
        // returned; selectedPosition indexes this reversed list.
        Collections.reverse(this.videoFiles);
        if (this.videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        MyApplication.analytics.logEvent("MY_OWN_FaceBookCreationActivity_onCreate",new Bundle());


    }

    /**
     * Like the other lifecycle callbacks, this calls super first and then logs one analytics
     * event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreation_onDestroy",new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onPause",new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A viewer left without a delete keeps this list's flag set; it is cleared here, so a later
        // delete from another list's viewer does not edit this list.
        fromViewer = false;
        // deleteRequested is a static flag on the viewer; clearing it here and refreshing redraws
        // the grid once for each delete made in the viewer.
        if (F_DOWNLOADER_ViewActivity.deleteRequested) {
            F_DOWNLOADER_ViewActivity.deleteRequested = false;
            this.adapter.notifyDataSetChanged();
        }
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onResume",new Bundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationAc_onStart",new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookCreationA_onStop",new Bundle());
    }
}
