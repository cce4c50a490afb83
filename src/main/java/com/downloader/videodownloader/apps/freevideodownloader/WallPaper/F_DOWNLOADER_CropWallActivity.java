/*
 * Lets the user crop a wallpaper image and apply the result to the home screen, the lock screen or
 * both. onCreate puts the static sharedBitmap from F_DOWNLOADER_FullWallActivity into the crop
 * view. The crop button hands getCroppedImage() to showWallpaperDialog, whose buttons call one of
 * three setters. On success each setter posts a 2000 ms callback that hides the loading layout,
 * toasts and backs out of this activity. The helpers are static and get all their state as
 * arguments, so the Context passed in must be an Activity for the cast in onWallpaperSet.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WallPaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import base.BaseActivity;
import crop.ResultHandler;

public class F_DOWNLOADER_CropWallActivity extends BaseActivity {
    ImageView backButton;
    TextView titleView;
    private CropImageView cropImageView;
    LinearLayout cropButton;

    /**
     * Common success step for all three finish methods. The cast means a Context that is not an
     * Activity would throw ClassCastException here instead of navigating back.
     */
    public static void onWallpaperSet(Context context) {
        Toast.makeText(context, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
        ((Activity) context).onBackPressed();
    }

    /**
     * Each button listener captures this dialog, both layouts and the bitmap, so the chosen setter
     * toggles the layouts inside the dialog it came from. A transparent window background leaves
     * only the inflated layout visible.
     */
    public static void showWallpaperDialog(Context context, Bitmap bitmap) {
        AlertDialog dialog;
        AlertDialog.Builder builder;
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_set_wallpaper, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        final LinearLayout optionsLayout = inflate.findViewById(R.id.options_layout);
        final LinearLayout loadingLayout = inflate.findViewById(R.id.loading_layout);
        dialog = builder.create();
        inflate.findViewById(R.id.home_btn).setOnClickListener(view -> F_DOWNLOADER_CropWallActivity.setHomeWallpaper(dialog, optionsLayout, loadingLayout, context, bitmap, view));
        inflate.findViewById(R.id.lock_btn).setOnClickListener(view -> F_DOWNLOADER_CropWallActivity.setLockWallpaper(dialog, optionsLayout, loadingLayout, context, bitmap, view));
        inflate.findViewById(R.id.both_btn).setOnClickListener(view -> F_DOWNLOADER_CropWallActivity.setBothWallpapers(dialog, optionsLayout, loadingLayout, context, bitmap, view));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Turns off cancelling and swaps the options for the loading layout before the blocking
     * setBitmap call. A null crop hint means the whole bitmap is used, true allows backup, and
     * FLAG_SYSTEM targets only the home screen. On IOException no callback is posted: the dialog
     * closes and a failure toast shows.
     */
    public static void setHomeWallpaper(AlertDialog dialog, LinearLayout optionsLayout, LinearLayout loadingLayout, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        optionsLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            // Reports success after a fixed delay
            new Handler().postDelayed((() -> F_DOWNLOADER_CropWallActivity.finishAfterHomeSet(loadingLayout, context)), 2000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sequence as setHomeWallpaper, but FLAG_LOCK applies the bitmap to the lock screen only.
     */
    public static void setLockWallpaper(AlertDialog dialog, LinearLayout optionsLayout, LinearLayout loadingLayout, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        optionsLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            // new Handler() binds to the calling thread's Looper, here the main thread that ran
            // the click listener, so the delayed callback may touch views.
            new Handler().postDelayed((() -> F_DOWNLOADER_CropWallActivity.finishAfterLockSet(loadingLayout, context)), 2000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The one-argument setBitmap overload names no target flag and leaves the screens to the
     * platform default. Otherwise this mirrors the other two setters.
     */
    public static void setBothWallpapers(AlertDialog dialog, LinearLayout optionsLayout, LinearLayout loadingLayout, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        optionsLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap);
            new Handler().postDelayed((() -> F_DOWNLOADER_CropWallActivity.finishAfterBothSet(loadingLayout, context)), 2000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three finish methods run identical code: hide the loading layout, then report success
     * through onWallpaperSet.
     */
    public static void finishAfterHomeSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);
    }

    public static void finishAfterLockSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);
    }

    public static void finishAfterBothSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 203: result of the image cropper
        if (requestCode == 203) {
            // The intent is parsed before the result code is checked, so parsing also happens for
            // codes that are then ignored.
            ResultHandler.Result result = ResultHandler.parse(intent);
            // Only RESULT_OK and 204 are handled, and any other result code, including a cancel,
            // is ignored.
            if (resultCode == RESULT_OK) {
                result.accept();
            } else if (resultCode == 204) {
                result.reject();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_crop_wall_paper);
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.txt_header);
        titleView.setText(R.string.crop_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_CropWallActivity.this.onBackPressed();
            }
        });
        cropImageView = findViewById(R.id.cropImageView);
        // sharedBitmap is assigned only when the Glide load started from the full-screen menu
        // completes. Until then it holds null or an earlier image.
        cropImageView.setImageBitmap(F_DOWNLOADER_FullWallActivity.sharedBitmap);
        cropButton = findViewById(R.id.crop_btn);
        // The crop is taken when the button is tapped, so the dialog gets the crop window as it
        // stands at that moment.
        cropButton.setOnClickListener(view -> F_DOWNLOADER_CropWallActivity.showWallpaperDialog(this, cropImageView.getCroppedImage()));
    
    }
}
