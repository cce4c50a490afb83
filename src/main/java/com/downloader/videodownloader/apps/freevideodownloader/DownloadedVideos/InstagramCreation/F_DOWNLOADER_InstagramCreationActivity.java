/*
 * Shows downloaded .mp4 and .gif files from a fixed folder under the shared Download directory in
 * a two-column grid, with tabs that switch to the other download screens. Before listing, onCreate
 * checks the read permission and, if it is missing, either asks the system or shows a dialog that
 * leads to app settings; onResume checks again after a settings visit. Deletes come from the
 * adapter through onDelete, which records the position, looks up the file's MediaStore id and
 * launches the system delete request. Only a confirmed result removes the entry from the static
 * videoFiles list.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation.F_DOWNLOADER_NewWhatsAppCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import app.ads.InterstitialAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class F_DOWNLOADER_InstagramCreationActivity extends AppCompatActivity implements InstagramVideoAdapter.OnItemDeleteListener
{
    /**
     * Raw list of File objects, built again on each onCreate; entries are removed only when a
     * MediaStore delete is confirmed.
     */
    public static ArrayList videoFiles;
    /**
     * Static, so code outside this instance can toggle it after the list changes.
     */
    public static LinearLayout emptyView;
    public static  boolean isRefreshing = false;

    RecyclerView recyclerView;
    InstagramVideoAdapter adapter;

    ImageView backButton;
    TextView titleView;

    LinearLayout facebookTab,instagramTab,whatsAppTab,searchTab,downloadTab,wallpaperTab;
    /**
     * Index of the row awaiting delete confirmation; onDelete sets it before the request is
     * launched, and the result callback reads it.
     */
    public int selectedPosition;
    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the activity is started. RESULT_OK means the user approved the system delete dialog, so the
     * row at selectedPosition is dropped and the empty view is updated; a cancel leaves everything
     * as it was.
     */
    ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object result) {
            ActivityResult result1 = (ActivityResult) result;
            if (result1.getResultCode() == RESULT_OK) {
                videoFiles.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                if (videoFiles.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                Toast.makeText(F_DOWNLOADER_InstagramCreationActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
            }
        }
    });

    @Override
    public void onDelete(int position) {
        selectedPosition = position;
        // The position must be stored first, because the result arrives later in deleteLauncher's
        // callback.
        requestMediaDelete(this, ((File) videoFiles.get(position)).getAbsolutePath());
    }

    /**
     * Turns the path into a MediaStore content Uri and asks the system, through
     * MediaStore.createDeleteRequest (API 30 and later), to show its own delete confirmation. A
     * .gif is addressed in the Images collection and anything else in the Video collection, while
     * the id itself comes from the generic Files collection.
     */
    public void requestMediaDelete(Context context, String mediaPath)
    {
        ContentResolver resolver = context.getContentResolver();
        List<Uri> uris = new ArrayList<>();
        File mediaFile = new File(mediaPath);
        String absolutePath = mediaFile.getAbsolutePath();
        final long mediaId = getVideoMediaId(absolutePath,F_DOWNLOADER_InstagramCreationActivity.this);

        Uri contentUri = ContentUris.withAppendedId((mediaPath.endsWith(".gif") ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Video.Media.getContentUri("external")), mediaId);
        uris.add(contentUri);
        Collections.addAll(uris);
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, uris);
        // Wraps the PendingIntent's IntentSender so that deleteLauncher can start it and receive
        // the user's answer.
        IntentSenderRequest build = new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).setFillInIntent(null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build();
        deleteLauncher.launch(build);
    }

    /**
     * Finds the row whose DATA column equals the given absolute path and returns its _ID. The
     * result stays 0 when the cursor is null or no row matches, and when several rows match, the
     * last one read wins.
     */
    public long getVideoMediaId(String path, Context context)
    {
        long id = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns._ID};
        String selection = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArguments = {path};
        Cursor cursor = contentResolver.query(filesUri, projection, selection, selectionArguments, null);
        if(cursor != null){
            while(cursor.moveToNext()){
                // Reads _ID as a string and parses it; the column is present because it is the
                // only one in the projection.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            }
            cursor.close();
        }
        return id;
    }


    /**
     * Appends every .mp4 or .gif entry of the directory to the static list, skipping files already
     * present (File equality compares paths), and returns that same list. A missing or unreadable
     * directory makes listFiles return null, so nothing is added. The name check is
     * case-sensitive, so a name ending in .MP4 is left out.
     */
    public ArrayList loadVideoFiles(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")|| file.getName().endsWith(".gif")) {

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
        // The interstitial and the analytics event come after the default back handling, which
        // finishes this screen.
        super.onBackPressed();

        InterstitialAdManager.showInterstitial(F_DOWNLOADER_InstagramCreationActivity.this , "F_DOWNLOADER_InstagramCreationActivity");

        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCre_"+ "onBackPressed",bundle);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_instagram_creation);


        // The permission is checked before the folder is read, but a request here does not hold
        // back the listing below, which runs at once.
        if (!hasVideoPermission()) {
            requestVideoPermission();
        }

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        // A fresh list on each creation replaces whatever another instance left in the static
        // field.
        videoFiles = new ArrayList<>();

        loadVideoFiles(new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/Instagram"));


        if (videoFiles.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.titleView);
        titleView.setText(R.string.instagram_creation);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
                InterstitialAdManager.showInterstitial(F_DOWNLOADER_InstagramCreationActivity.this, "F_DOWNLOADER_InstagramCreationActivity");
            }
        });

        facebookTab = findViewById(R.id.facebookTab);
        instagramTab = findViewById(R.id.instagramTab);
        whatsAppTab  = findViewById(R.id.whatsAppTab);
        searchTab  = findViewById(R.id.searchDownloadTab);
        downloadTab  = findViewById(R.id.downloadTab);
        wallpaperTab  = findViewById(R.id.wallpaperTab);

        facebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tab stores its index in F_DOWNLOADER_MainActivity.selectedTab (0, 2, 3 and
                // 4 in the order below; the wallpaper tab leaves it as it was), finishes this
                // screen with a fade and, except for the download tab, starts the target screen.
                F_DOWNLOADER_MainActivity.selectedTab = 0;
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_InstagramCreationActivity.this, F_DOWNLOADER_FaceBookCreationActivity.class));
            }
        });
        whatsAppTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                F_DOWNLOADER_MainActivity.selectedTab = 2;
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_InstagramCreationActivity.this, F_DOWNLOADER_NewWhatsAppCreationActivity.class));
            }
        });

        searchTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                F_DOWNLOADER_MainActivity.selectedTab = 3;
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_InstagramCreationActivity.this, F_DOWNLOADER_SearchDownloadVideoCreationActivity.class));
            }
        });

        downloadTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts nothing, so finishing returns to whatever activity lies below this one.
                F_DOWNLOADER_MainActivity.selectedTab = 4;
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

        wallpaperTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                startActivity(new Intent(F_DOWNLOADER_InstagramCreationActivity.this, F_DOWNLOADER_WallpaperCreationActivity.class));
            }
        });

        // The adapter reports deletes back through this activity's onDelete.
        adapter = new InstagramVideoAdapter(F_DOWNLOADER_InstagramCreationActivity.this, videoFiles, F_DOWNLOADER_InstagramCreationActivity.this);
        int numberOfColumns = 2; // Set the number of columns to 2
        GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Reverses in place the same list object that was passed to the adapter.
        Collections.reverse(videoFiles);

        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }

        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onCreate",bundle);


    }

    /**
     * A field initializer like deleteLauncher, so it is registered before the activity starts; the
     * callback gets whether the single permission was granted.
     */
    private final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionResult(granted));
    Dialog permissionDialog;
    /**
     * Set just before app settings open, so the next onResume knows to check the permission again.
     */
    private boolean returnedFromSettings = false;

    /**
     * Opens this app's details page in system settings, identified by a package: Uri.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Builds a full-screen, centred dialog with a transparent background that cannot be
     * cancelled. Close finishes the whole task, and the settings button opens this app's
     * details page.
     */
    private void showPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.r_permission_dialogbox_layout);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);
        permissionDialog.show();
        TextView goSettingsbtn = permissionDialog.findViewById(R.id.idOksettings);
        ((AppCompatImageView) permissionDialog.findViewById(R.id.idCloseApp)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                F_DOWNLOADER_InstagramCreationActivity.this.permissionDialog.cancel();
                F_DOWNLOADER_InstagramCreationActivity.this.finishAffinity();
            }
        });
        goSettingsbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is cancelled before settings open, so onResume can show it again if
                // it is still needed.
                F_DOWNLOADER_InstagramCreationActivity.this.permissionDialog.cancel();

                openSettingsForPermission();
            }
        });

    }

    private void openSettingsForPermission() {
        returnedFromSettings = true;
        openAppSettings();
    }

    /**
     * Requests READ_MEDIA_VIDEO on API 33 and later and WRITE_EXTERNAL_STORAGE below that. Nothing
     * happens when it is already granted. When the system says a rationale should be shown, the
     * settings dialog appears instead of the system prompt; otherwise the system prompt is
     * launched.
     */
    private void requestVideoPermission() {
        String permission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = android.Manifest.permission.READ_MEDIA_VIDEO;

            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (shouldShowRequestPermissionRationale(permission)) {
                if (hasVideoPermission()) {
                    return;
                }
                showPermissionDialogIfNeeded();
                return;
            }

        } else {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (shouldShowRequestPermissionRationale(permission)) {
                if (hasVideoPermission()) {
                    return;
                }
                showPermissionDialogIfNeeded();
                return;
            }
        }

        permissionLauncher.launch(permission);
    }
    /**
     * Checks the same permission that requestVideoPermission would request at this API level.
     */
    private boolean hasVideoPermission() {
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_MEDIA_VIDEO
            );
        } else {
            result = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A grant starts F_DOWNLOADER_MainActivity, and a denial shows the dialog that leads to
     * settings, so a permanent denial does not ask again and again.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
        } else {
            showPermissionDialogIfNeeded();
        }
    }
    /**
     * Keeps a second dialog from stacking on one that is already showing.
     */
    private void showPermissionDialogIfNeeded() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            showPermissionDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Bundle bundle  =new Bundle();
        // Each lifecycle callback logs one analytics event named after this screen and the
        // callback, with an empty bundle.
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onDestroy",bundle);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onPause",bundle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A viewer left without a delete keeps this list's flag set; it is cleared here, so a later
        // delete from another list's viewer does not edit this list.
        isRefreshing = false;

        // Only after the user went to settings from the dialog does a still-missing permission
        // bring the dialog back.
        if (returnedFromSettings) {
            returnedFromSettings = false;

            if (!hasVideoPermission()) {
                showPermissionDialogIfNeeded();
            }
        }
        // A delete started from the viewer sets this static flag; it is cleared first so the
        // refresh runs once.
        if (F_DOWNLOADER_ViewActivity.deleteRequested)
        {
            F_DOWNLOADER_ViewActivity.deleteRequested = false;
            adapter.notifyDataSetChanged();
        }


        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onResume",bundle);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onStart",bundle);

    }
    @Override
    protected void onStop() {
        super.onStop();
        Bundle bundle  =new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_InstagramCreation_"+ "onStop",bundle);

    }
}
