/*
 * Asks for the storage permission that fits the device's API level and then opens the main screen.
 * A tap on the permission layout calls requestStoragePermission. That method does nothing when the
 * permission is already held, and goes straight to the main screen when the system says a
 * rationale is due. Otherwise it launches the system dialog through permissionLauncher, whose
 * answer arrives in onPermissionResult. hasStoragePermission and requestStoragePermission pick the
 * same permission by API level, so the check and the request stay in step. Each lifecycle callback
 * logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.AddContent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import locale.LocaleHelper;

public class F_DOWNLOADER_Permission_Activity extends AppCompatActivity {

    /**
     * Static, so one flag is shared by every instance of this screen; it is set in onCreate and
     * cleared in onDestroy.
     */
    public static boolean isRunning;

    LinearLayout permissionLayout;

    /**
     * Registered in a field initializer so the registration happens at construction, before the
     * activity reaches STARTED, which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    String currentLang;
    private boolean pendingSettingsReturn = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the layout inflated there already uses the context returned by
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.analytics.logEvent("MY_DON_Permission_Activity_onBackPressed", new Bundle());
        // After the default handling finishes this screen, the main screen is opened; CLEAR_TOP
        // closes any screens above a main activity already in the task instead of stacking a new
        // one.
        startActivity(new Intent(F_DOWNLOADER_Permission_Activity.this, F_DOWNLOADER_MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar; with sticky immersive mode a swipe brings it back only for a
        // moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_fdownloader_permission);

        permissionLayout = findViewById(R.id.permissionLayout);

        isRunning = true;

        if (!AdConfig.skipInterstitialLoad) {
            InterstitialAdManager.loadInterstitial(F_DOWNLOADER_Permission_Activity.this);
        }

        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the permission is already held does nothing.
                if (!hasStoragePermission()) {
                    requestStoragePermission();
                }
            }
        });

        // Null when the launching intent carries no such extra.
        currentLang = getIntent().getStringExtra("currentLang");

        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onCreate", new Bundle());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onDestroy", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onPause", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onResume", new Bundle());
        if (pendingSettingsReturn) {
            pendingSettingsReturn = false;
            if (!hasStoragePermission()) {
                startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onStart", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("MY_DOWN_Permission_Activity_onStop", new Bundle());
    }

    private void requestStoragePermission() {
        // API 33 and above asks for READ_MEDIA_VIDEO and lower levels ask for
        // WRITE_EXTERNAL_STORAGE, matching hasStoragePermission.
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = Manifest.permission.READ_MEDIA_VIDEO;
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // When the system reports that a rationale should be shown, the user goes to the main
            // screen without a second prompt; the inner check repeats the one just made above.
            if (shouldShowRequestPermissionRationale(permission)) {
                if (!hasStoragePermission()) {
                    startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
                }
                return;
            }
        } else {

            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (shouldShowRequestPermissionRationale(permission)) {
                if (!hasStoragePermission()) {
                    startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
                }
                return;
            }
        }
        // Reached only when the permission is missing and no rationale is due; the user's answer
        // is delivered to onPermissionResult.
        permissionLauncher.launch(permission);

    }

    /**
     * Uses the same API-level split as requestStoragePermission, so the two must be changed
     * together.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * A denial opens the main screen without the permission, as requestStoragePermission does once
     * the rationale flag is set. Asking again after a permanent denial would be refused at once
     * and come back here.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
        } else if (!hasStoragePermission()) {
            startActivity(new Intent(this, F_DOWNLOADER_MainActivity.class));
        }
    }

}
