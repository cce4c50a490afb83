/*
 * Shows one bundled wallpaper full screen and offers to save it as a PNG, set it as wallpaper, or
 * crop it. The "position" extra selects a drawable id from
 * F_DOWNLOADER_WallPaperActivity.wallpaperIds, and every action reloads that id through Glide as a
 * Bitmap. Saving runs in an AsyncTask: onPreExecute shows a loading dialog, doInBackground writes
 * the file and records any error, and onPostExecute dismisses the dialog and toasts the outcome.
 * Setting goes through showSetOptionsDialog and the home, lock or both setters, which finish after
 * 5000 ms. Cropping depends on the static sharedBitmap, which the menu dialog fills for
 * F_DOWNLOADER_CropWallActivity.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WallPaper;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import base.BaseActivity;

public class F_DOWNLOADER_FullWallActivity extends BaseActivity {
    /**
     * Last segment of saveDirectory. The static block reads it once at class load, so assigning it
     * later does not move saveDirectory.
     */
    public static String folderName = "HD Wallpaper";
    /**
     * Written by the menu dialog's Glide load and read by the crop activity's onCreate. It holds
     * the most recently loaded bitmap for the whole process.
     */
    public static Bitmap sharedBitmap;
    public static String saveDirectory;
    ImageView wallpaperImage, backButton;
    TextView titleView;
    LinearLayout setWallpaperButton, menuButton;

    static {
        // Built once at class load. For an external storage root <root>, the concatenation gives
        // "<root>/Download//Quick Downloader/HD Wallpaper".
        String saveDirectory_wall = Environment.getExternalStorageDirectory().toString();
        saveDirectory = saveDirectory_wall + "/Download/" + "/Quick Downloader/" + folderName;
    }

    // Saves the bitmap as a PNG in the wallpaper folder and shows a loading dialog meanwhile
    public static void saveWallpaper(final Context context, final Bitmap bm, final String fileName_wall) {
        // The anonymous task keeps errorMessage and progressDialog as fields so its three
        // callbacks share them. errorMessage left null is the success signal for onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            String errorMessage;
            AlertDialog progressDialog;
            
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage == null ? "Wallpaper Saved Successfully..." : "Wallpaper not saved", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Bitmap finalBitmap = bm;
                    // Keeps only the text after the last "/". A name with no slash, as passed from
                    // onCreate, makes lastIndexOf return -1, so substring(0) keeps the whole name;
                    // "a/b.png" gives "b.png".
                    String file_name = fileName_wall.substring(fileName_wall.lastIndexOf("/") + 1);
                    File path_dir = new File(saveDirectory);
                    // mkdirs also creates missing parent folders. If the folder still cannot be
                    // made, the FileOutputStream constructor throws and the catch reports failure.
                    if (!path_dir.exists()) {
                        path_dir.mkdirs();
                    }
                    File myFile = new File(path_dir, file_name);
                    FileOutputStream out = new FileOutputStream(myFile);
                    // The quality value 100 has no effect for PNG, which is lossless.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // Tells the media scanner about the saved file. The completion callback only logs.
                    MediaScannerConnection.scanFile(context, new String[]{myFile.getAbsolutePath()}, new String[]{"image/png"}, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ScanCompleted", "Scanned " + path + ":");
                        }
                    });
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null message into the text "null", so a failure with
                    // no message still leaves errorMessage non-null and reports failure.
                    errorMessage = String.valueOf(e.getMessage());
                    return null;
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    errorMessage = String.valueOf(e2.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the dialog exists by the time
                // onPostExecute dismisses it. Cancelling is turned off after show(), so the user
                // cannot close the dialog while the file is written.
                View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
                AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(context);
                loadingDialogBuilder.setView(loadingView);
                progressDialog = loadingDialogBuilder.create();
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }.execute(new Void[0]);
    }

    /**
     * Only the toast uses the context. Back navigation is always called on this activity.
     */
    public void onWallpaperSet(Context context) {
        Toast.makeText(context, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Builds the same dialog layout as the crop screen's showWallpaperDialog, but its listeners
     * call the instance setters, whose success path backs out of this activity.
     */
    public void showSetOptionsDialog(Context context, Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_wallpaper, null);
        AlertDialog.Builder builder_wall = new AlertDialog.Builder(context);
        builder_wall.setView(view);

        final LinearLayout linearLayout = view.findViewById(R.id.options_layout);
        final LinearLayout loadingLayout = view.findViewById(R.id.loading_layout);
        final AlertDialog dialog = builder_wall.create();
        view.findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setHomeWallpaper(dialog, linearLayout, loadingLayout, context, bitmap, view);
            }
        });
        view.findViewById(R.id.lock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setLockWallpaper(dialog, linearLayout, loadingLayout, context, bitmap, view);
            }
        });
        view.findViewById(R.id.both_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setBothWallpapers(dialog, linearLayout, loadingLayout, context, bitmap, view);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Here linearLayout is the options layout and dialog_linear the loading layout. The steps
     * match the crop screen's setter, except that the success callback is posted after 5000 ms.
     */
    public void setHomeWallpaper(AlertDialog dialog, LinearLayout linearLayout, LinearLayout dialog_linear, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        linearLayout.setVisibility(View.GONE);
        dialog_linear.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            // Reports success after a fixed delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    finishAfterHomeSet(dialog_linear, context);
                }
            }, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            dialog_linear.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lock-screen-only variant using FLAG_LOCK.
     */
    public void setLockWallpaper(AlertDialog dialog, LinearLayout linearLayout, LinearLayout dialog_linear, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        linearLayout.setVisibility(View.GONE);
        dialog_linear.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    finishAfterLockSet(dialog_linear, context);
                }
            }, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            dialog_linear.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the one-argument setBitmap, so no target flag is named.
     */
    public void setBothWallpapers(AlertDialog dialog, LinearLayout linearLayout, LinearLayout dialog_linear, Context context, Bitmap bitmap, View view) {
        dialog.setCancelable(false);
        linearLayout.setVisibility(View.GONE);
        dialog_linear.setVisibility(View.VISIBLE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                   finishAfterBothSet(dialog_linear, context);
                }
            }, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            dialog_linear.setVisibility(View.GONE);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three finish methods run identical code.
     */
    public void finishAfterHomeSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);

    }
    
    public void finishAfterLockSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);

    }

    public void finishAfterBothSet(LinearLayout loadingLayout, Context context) {
        loadingLayout.setVisibility(View.GONE);
        onWallpaperSet(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_wallpaper);
        // Defaults to 0 when the extra is missing, which opens the first wallpaper. A value
        // outside the array throws ArrayIndexOutOfBoundsException at the array accesses below.
        int position_Wall = getIntent().getIntExtra("position", 0);
        wallpaperImage = findViewById(R.id.full_wallpaper);
        setWallpaperButton = findViewById(R.id.download_btn);
        menuButton = findViewById(R.id.menu_btn);
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.txt_header);
        titleView.setText(R.string.wallpaper);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_FullWallActivity.this.onBackPressed();
            }
        });
        // Displays the drawable directly. The handlers below load it again as a Bitmap because the
        // save and set paths need one.
        Glide.with(this).load(F_DOWNLOADER_WallPaperActivity.wallpaperIds[position_Wall]).into(wallpaperImage);
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loaded bitmap goes straight to saveWallpaper. The file name is the drawable
                // id's decimal value followed by ".png".
                Glide.with(F_DOWNLOADER_FullWallActivity.this).asBitmap().load(F_DOWNLOADER_WallPaperActivity.wallpaperIds[position_Wall]).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap mResource, Transition<? super Bitmap> transition) {
                        saveWallpaper(F_DOWNLOADER_FullWallActivity.this, mResource, String.valueOf(F_DOWNLOADER_WallPaperActivity.wallpaperIds[position_Wall]+".png"));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new Dialog is built on every tap of the menu button.
                final Dialog dialog = new Dialog(F_DOWNLOADER_FullWallActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_image_crop);
                View set_option = dialog.findViewById(R.id.set_as_wallpaper);
                View crop_option = dialog.findViewById(R.id.crop_image);
                // Preloads the bitmap that the crop screen shows
                Glide.with(F_DOWNLOADER_FullWallActivity.this).asBitmap().load(F_DOWNLOADER_WallPaperActivity.wallpaperIds[position_Wall]).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap mResource, Transition<? super Bitmap> transition) {
                        // This assignment happens asynchronously, so choosing crop before the load
                        // finishes opens the crop screen with whatever sharedBitmap held before.
                        F_DOWNLOADER_FullWallActivity.sharedBitmap = mResource;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
                set_option.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Loads a fresh bitmap on each tap instead of reusing sharedBitmap, then
                        // opens the home/lock/both dialog. The menu dialog stays open.
                        Glide.with(F_DOWNLOADER_FullWallActivity.this).asBitmap().load(F_DOWNLOADER_WallPaperActivity.wallpaperIds[position_Wall]).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap mResource, Transition<? super Bitmap> transition) {
                                showSetOptionsDialog(F_DOWNLOADER_FullWallActivity.this, mResource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
                    }
                });
                crop_option.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the crop screen with no extras because it reads sharedBitmap. The
                        // menu dialog is dismissed after the start request.
                        Intent intent = new Intent(F_DOWNLOADER_FullWallActivity.this, F_DOWNLOADER_CropWallActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    
}
