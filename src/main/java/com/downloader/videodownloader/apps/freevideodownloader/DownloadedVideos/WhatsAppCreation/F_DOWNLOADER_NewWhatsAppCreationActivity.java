/*
 * Shows the photos, GIFs and videos found in one fixed folder on external storage as a two-column
 * grid, and lets the user delete an item through a system MediaStore delete request. onCreate
 * scans the folder into the static videoFiles list, hands that list to the adapter, and wires the
 * tab bar that swaps this screen for its sibling screens. A delete runs in order: onDelete stores
 * the position, deleteImage or deleteVideo looks up the file's MediaStore id and launches the
 * request, and the matching launcher's callback removes that position from the list once the user
 * confirms. When the ad flag is "yes" and the network is up, a native ad is also loaded into a
 * container at the top.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class F_DOWNLOADER_NewWhatsAppCreationActivity extends AppCompatActivity implements DownloadedVideoAdapter.OnDeleteListener{
    RecyclerView recyclerView;
    /**
     * Static, so other classes can reach the shown File objects; onCreate replaces it with a fresh
     * list each time the activity is created, and the delete callbacks remove entries from it by
     * index.
     */
    public static ArrayList videoFiles;
    DownloadedVideoAdapter adapter;
    /**
     * Static like the list; it is shown when the list is empty and hidden otherwise, both after
     * the scan and after each confirmed delete.
     */
    public static LinearLayout emptyView;
    ImageView backButton;

    TextView titleView;

    LinearLayout facebookTab, instagramTab, whatsAppTab, homeTab, searchTab, wallpaperTab;
    /**
     * Cleared on every onResume; nothing in this class sets it to true.
     */
    public static boolean isRefreshNeeded = false;
    /**
     * Index of the item being deleted, written by onDelete and read later by whichever delete
     * launcher's callback fires.
     */
    public int selectedPosition;
    public FrameLayout ad_container;
    /**
     * Wraps ad_container; hidden when the ad flag is not "yes" or a load fails, and shown when an
     * ad arrives.
     */
    RelativeLayout adBannerContainer;
    /**
     * Binds the icon, headline, body and call-to-action views by id, then fills them from the ad.
     * The headline is always set. A missing body or call-to-action is made INVISIBLE, which keeps
     * its space, while a missing icon is made GONE, which frees it.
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onDelete(int position) {
        // The position must be stored before the request is launched, because the launcher's
        // callback removes this index only when the user confirms.
        this.selectedPosition = position;
        // Videos and images are deleted through different MediaStore collections
        if (((File) videoFiles.get(this.selectedPosition)).getPath().contains(".mp4")) {
            // contains matches ".mp4" anywhere in the path, so a name like clip.mp4.jpg takes the
            // video branch; .gif, .jpg, .png and .jpeg files take the image branch.
            deleteVideo(this, ((File) videoFiles.get(position)).getAbsolutePath());
        } else {
            deleteImage(this, ((File) videoFiles.get(position)).getAbsolutePath());
        }
    }

    public void loadNativeAd(FrameLayout frameLayout, String adUnitId) {
        // Builds a loader for one native ad on the given unit. On success it fills the small
        // template and swaps it into frameLayout; on failure it hides the whole banner container.
        // The other callbacks only log, apart from the click handler.
        AdLoader build = new AdLoader.Builder(this, adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.adBannerContainer.setVisibility(View.VISIBLE);
                Log.e("google_ads--", "nativebanner_show");
                // The template is inflated with no parent, and the frame is cleared first, so only
                // the newest ad stays in it.
                NativeAdView nativeAdView = (NativeAdView) F_DOWNLOADER_NewWhatsAppCreationActivity.this.getLayoutInflater().inflate(R.layout.ads_template_small_large, null);
                F_DOWNLOADER_NewWhatsAppCreationActivity.populateNativeAdView(nativeAd, nativeAdView);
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
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.adBannerContainer.setVisibility(View.GONE);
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
                // A click starts a fresh load into ad_container, so the clicked ad is replaced
                // once the next one arrives; the static AppOpenAds.isShowingAd flag is then set to
                // true.
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.loadNativeAd(F_DOWNLOADER_NewWhatsAppCreationActivity.this.ad_container,AdConfig.nativeAdUnitIdFive);
                AppOpenAds.isShowingAd = true;
            }
        }).build();
        // The configured content-rating ceiling is passed to the AdMob adapter as a network extras
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", AdConfig.contentRatingValue);
        build.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
    }
    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<IntentSenderRequest> deleteVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleDeleteResult(result);
        }

        public void handleDeleteResult(ActivityResult activityResult) {
            // Only a confirmed delete changes the list; a cancelled dialog leaves the list and the
            // empty view as they were.
            if (activityResult.getResultCode() == RESULT_OK) {
                // The int overload removes by index. For example, confirming a delete of item 2 in
                // a list of 5 leaves 4 items, and the old items 3 and 4 become 2 and 3.
                F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.remove(F_DOWNLOADER_NewWhatsAppCreationActivity.this.selectedPosition);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.adapter.notifyDataSetChanged();
                if (F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                Toast.makeText(F_DOWNLOADER_NewWhatsAppCreationActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
            }
        }
    });
    /**
     * Handles results exactly as the video launcher does, but is paired with deleteImage.
     */
    ActivityResultLauncher<IntentSenderRequest> deleteImageLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleDeleteResult(result);
        }

        public void handleDeleteResult(ActivityResult activityResult) {
            if (activityResult.getResultCode() == RESULT_OK) {
                F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.remove(F_DOWNLOADER_NewWhatsAppCreationActivity.this.selectedPosition);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.adapter.notifyDataSetChanged();
                if (F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                Toast.makeText(F_DOWNLOADER_NewWhatsAppCreationActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * Scrolls the tab bar 718 pixels to the right, 100 ms after the call. Posting defers the
     * scroll until after onCreate has returned, and smoothScrollBy clamps the move to the bar's
     * scrollable width.
     */
    public void scrollTabBarToStart() {
        final HorizontalScrollView scrollView = findViewById(R.id.horizontalScrollView);

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(718, 0);
            }
        }, 100);
    }

    /**
     * Turns the file path into an Images content URI and asks the system to delete it.
     * MediaStore.createDeleteRequest exists only from Android 11 (API 30). The user sees a system
     * confirmation, and the outcome arrives in deleteImageLauncher.
     */
    public void deleteImage(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList arrayList = new ArrayList();
        arrayList.add(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), findImageMediaId(new File(path).getAbsolutePath(), this)));
        // An empty array is added here, so the list still holds exactly one Uri.
        Collections.addAll(arrayList, new Uri[0]);
        this.deleteImageLauncher.launch(new IntentSenderRequest.Builder(MediaStore.createDeleteRequest(contentResolver, arrayList).getIntentSender()).setFillInIntent((Intent) null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build());
    }

    /**
     * Same flow as deleteImage, but the id is appended to the Video collection URI and the result
     * goes to deleteVideoLauncher.
     */
    public void deleteVideo(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList arrayList = new ArrayList();
        arrayList.add(ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), findVideoMediaId(new File(path).getAbsolutePath(), this)));
        Collections.addAll(arrayList, new Uri[0]);
        this.deleteVideoLauncher.launch(new IntentSenderRequest.Builder(MediaStore.createDeleteRequest(contentResolver, arrayList).getIntentSender()).setFillInIntent((Intent) null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build());
    }

    // Returns the MediaStore id of the file at the given path, or 0 if none is found
    public long findImageMediaId(String path, Context context) {
        // Queries the Files collection for rows whose _data column equals the path, reading only
        // _id.
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {path};
        StringBuilder sb = new StringBuilder();
        sb.append("_data");
        sb.append("=?");
        Cursor cursor = contentResolver.query(contentUri, new String[]{"_id"}, sb.toString(), selectionArgs, null);
        long mediaId = 0;
        if (cursor != null) {
            // Every matching row is visited and each overwrites mediaId, so if several rows match,
            // the last one's id is returned; the _id is read as a string and parsed.
            while (cursor.moveToNext()) {
                mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        return mediaId;
    }

    // Returns the MediaStore id of the file at the given path, or 0 if none is found
    public long findVideoMediaId(String path, Context context) {
        // Identical to findImageMediaId apart from its name.
        ContentResolver contentResolver = context.getContentResolver();
        // Same cursor as findImageMediaId; the Files collection holds both images and videos.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {path};
        StringBuilder sb = new StringBuilder();
        sb.append("_data");
        sb.append("=?");
        Cursor cursor = contentResolver.query(contentUri, new String[]{"_id"}, sb.toString(), selectionArgs, null);
        long mediaId = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        return mediaId;
    }


    /**
     * Adds the media files found directly in the folder to the static list and returns that same
     * list. Subfolders are not scanned, and a missing or unreadable folder makes listFiles return
     * null, which adds nothing.
     */
    public ArrayList  loadMediaFiles(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                // endsWith is case-sensitive, so a file named CLIP.MP4 or photo.JPG is skipped.
                if (file2.getName().endsWith(".mp4") || file2.getName().endsWith(".gif") || file2.getName().endsWith(".jpg") || file2.getName().endsWith(".png") || file2.getName().endsWith(".jpeg")) {
                    // File.contains compares paths, so a file already in the list is not added a
                    // second time.
                    if (!videoFiles.contains(file2)) {
                        videoFiles.add(file2);
                    }
                    if (!videoFiles.contains(file2)) {
                        videoFiles.add(file2);
                    }
                }
            }

        }return videoFiles;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the interstitial call and the analytics
        // event still run afterwards in the same call.
        super.onBackPressed();
        InterstitialAdManager.showInterstitial(F_DOWNLOADER_NewWhatsAppCreationActivity.this, "F_DOWNLOADER_NewWhatsAppCreationActivity");
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppC_onBackPressed", bundle);

    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_f_d_o_w_n_l_o_a_d_e_r__new_whats_app);
        adBannerContainer = findViewById(R.id.adBannerContainer);
        ad_container = findViewById(R.id.ad_container);
        // The ad loads only when the config value is exactly "yes" and a network is available.
        // With no network the container keeps its layout visibility.
        if (AdConfig.showWhatsAppCreationAd.equals("yes")) {
            if (AdConfig.isNetworkAvailable(this)) {
                loadNativeAd(ad_container, AdConfig.nativeAdUnitIdFive);
            }
        } else {
            adBannerContainer.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        // A new list is made on each create, so a recreated activity rescans instead of keeping
        // stale entries.
        videoFiles = new ArrayList();
        // The folder path is built from the external storage root plus a fixed relative path.
        loadMediaFiles(new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/Whatsapp"));
        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.txt_wp_creations);
        // The on-screen back arrow runs the same path as system Back, then calls showInterstitial
        // once more with the same tag.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.onBackPressed();
                InterstitialAdManager.showInterstitial(F_DOWNLOADER_NewWhatsAppCreationActivity.this, "F_DOWNLOADER_NewWhatsAppCreationActivity");
            }
        });
        facebookTab = findViewById(R.id.tabFacebook);
        instagramTab = findViewById(R.id.tabInstagram);
        whatsAppTab = findViewById(R.id.downloads);
        homeTab = findViewById(R.id.home);
        searchTab = findViewById(R.id.search);
        wallpaperTab = findViewById(R.id.wallapapers);

        // Each tab records its index in F_DOWNLOADER_MainActivity.selectedTab (0, 1, 4 or 3),
        // finishes this screen and opens the matching screen, with a left-to-right transition.
        facebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_MainActivity.selectedTab=0;
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.finish();
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.startActivity(new Intent(F_DOWNLOADER_NewWhatsAppCreationActivity.this, F_DOWNLOADER_FaceBookCreationActivity.class));
            }
        });
        instagramTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_MainActivity.selectedTab=1;
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.finish();
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.startActivity(new Intent(F_DOWNLOADER_NewWhatsAppCreationActivity.this, F_DOWNLOADER_InstagramCreationActivity.class));
            }
        });
        // Home only finishes, so whichever activity lies beneath this one in the task comes back.
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_MainActivity.selectedTab=4;
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.finish();
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });
        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_MainActivity.selectedTab=3;
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.finish();
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.startActivity(new Intent(F_DOWNLOADER_NewWhatsAppCreationActivity.this, F_DOWNLOADER_SearchDownloadVideoCreationActivity.class));
            }
        });
        // Unlike the other tabs, this one leaves selectedTab unchanged.
        wallpaperTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.finish();
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                F_DOWNLOADER_NewWhatsAppCreationActivity.this.startActivity(new Intent(F_DOWNLOADER_NewWhatsAppCreationActivity.this, F_DOWNLOADER_WallpaperCreationActivity.class));
            }
        });

        scrollTabBarToStart();
        // The adapter receives the same static list object and this activity as its delete
        // listener; the grid has two columns.
        adapter = new DownloadedVideoAdapter(this, videoFiles, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The list is reversed in place after the adapter is attached. The second empty-view check
        // gives the same result as the first, because reversing does not change the size.
        Collections.reverse(videoFiles);
        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        Bundle bundle2 = new Bundle();
        MyApplication.analytics.logEvent("MY__NewWhatsAppCreationActivity_onCreate", bundle2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback logs its own named analytics event with an empty bundle.
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppC_onDestroy", bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppCreation_onPause", bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A viewer left without a delete keeps this list's flag set; it is cleared here, so a later
        // delete from another list's viewer does not edit this list.
        isRefreshNeeded = false;
        // The viewer's static flag is consumed here: it is reset before the refresh, so a later
        // resume does not refresh again for the same request.
        if (F_DOWNLOADER_ViewActivity.deleteRequested) {
            F_DOWNLOADER_ViewActivity.deleteRequested = false;
            adapter.notifyDataSetChanged();
        }
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppCreati_onResume", bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppCreation_onStart", bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_NewWhatsAppCreation_onStop", bundle);
    }
}
