/*
 * Shows one saved image or video file in a preview screen and lets the user play it, share it or
 * delete it. The file path and list index come in as intent extras and are read in onCreate.
 * Deleting on Android R and later asks MediaStore for a system delete confirmation, and the result
 * comes back to one of two result launchers. Older versions delete the file directly after an
 * in-app YES/Cancel dialog. After a successful delete, the code removes the matching entry from a
 * static list owned by one of five list activities, toggles that screen's empty-state view and
 * finishes.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_VideoPlayerActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation.F_DOWNLOADER_NewWhatsAppCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Each delete path ends by calling finish(), so the screen closes after any confirmed delete. The
 * previous list screen then sees the already-shortened shared list.
 */
public class F_DOWNLOADER_ViewActivity extends AppCompatActivity {

    ImageView backButton;
    TextView titleView;
    /**
     * Click targets for sharing as image, sharing as video and deleting; all three listeners are
     * attached in onCreate.
     */
    LinearLayout shareImageLayout, shareVideoLayout, deleteLayout;
    ImageView previewImage, videoIcon;

    /**
     * Absolute or file-system path taken from the "filePath" extra. It must be non-null, because
     * onCreate calls contains() on it straight away.
     */
    String filePath;
    /**
     * position is the list index from the "ppos" extra. deletePosition is copied from it by
     * requestDelete and read later by the launcher callbacks.
     */
    public int position, deletePosition;
    /**
     * Static, so it stays true across instances once any delete has been tapped; it is set before
     * either delete path runs.
     */
    public static boolean deleteRequested = false;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. This one receives the outcome of the system delete prompt for
     * video files.
     */
    ActivityResultLauncher<IntentSenderRequest> videoDeleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleDeleteResult(result);
        }

        // Runs only when the user approved the system prompt; a cancel or denial leaves the lists
        // untouched and the screen open.
        public void handleDeleteResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // The flags are tested in a fixed order and only the first one that is true is
                // cleared and acted on. If several are set, the later lists are left as they are.
                if (F_DOWNLOADER_InstagramCreationActivity.isRefreshing) {
                    F_DOWNLOADER_InstagramCreationActivity.isRefreshing = false;
                    // Passing an int selects List.remove(int), which removes by index, so
                    // deletePosition must still point at the same item in this shared list. For
                    // example, with entries [a, b, c] and deletePosition 1, b is removed and the
                    // size drops to 2, so the empty view stays hidden.
                    F_DOWNLOADER_InstagramCreationActivity.videoFiles.remove(deletePosition);
                    // A size of zero after removal means the deleted item was the last one, so the
                    // empty-state view is shown instead.
                    if (F_DOWNLOADER_InstagramCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_FaceBookCreationActivity.isRefreshing) {
                    F_DOWNLOADER_FaceBookCreationActivity.isRefreshing = false;
                    F_DOWNLOADER_FaceBookCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_FaceBookCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded) {
                    F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded = false;
                    F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer) {
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer = false;
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded) {
                    F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded = false;
                    F_DOWNLOADER_WallpaperCreationActivity.wallpapers.remove(deletePosition);
                    if (F_DOWNLOADER_WallpaperCreationActivity.wallpapers.size() != 0) {
                        F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Finishing before the toast is shown is harmless, because the toast is tied to
                // the application window rather than to this activity's views.
                finish();
                Toast.makeText(F_DOWNLOADER_ViewActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
            }
        }
    });
    /**
     * Second launcher, also registered at field-initialization time, for image delete prompts. Its
     * callback repeats the same list bookkeeping as the video launcher.
     */
    ActivityResultLauncher<IntentSenderRequest> imageDeleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleDeleteResult(result);
        }

        // Same rule as the video callback: nothing changes unless the result code is RESULT_OK.
        public void handleDeleteResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (F_DOWNLOADER_InstagramCreationActivity.isRefreshing) {
                    F_DOWNLOADER_InstagramCreationActivity.isRefreshing = false;
                    F_DOWNLOADER_InstagramCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_InstagramCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_FaceBookCreationActivity.isRefreshing) {
                    F_DOWNLOADER_FaceBookCreationActivity.isRefreshing = false;
                    F_DOWNLOADER_FaceBookCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_FaceBookCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded) {
                    F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded = false;
                    F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer) {
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer = false;
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.remove(deletePosition);
                    if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.size() != 0) {
                        F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded) {
                    F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded = false;
                    F_DOWNLOADER_WallpaperCreationActivity.wallpapers.remove(deletePosition);
                    if (F_DOWNLOADER_WallpaperCreationActivity.wallpapers.size() != 0) {
                        F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                finish();
                Toast.makeText(F_DOWNLOADER_ViewActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * Entry point for the R-and-later delete path. It records the index for the launcher callback
     * and then routes by file type.
     */
    public void requestDelete(int position) {
        // Stored in a field because the launcher callback runs later and has no other access to
        // the index.
        this.deletePosition = position;
        // The type is decided by a plain substring test. For example, "/x/clip.mp4" goes to the
        // video path, "/x/pic.jpg" goes to the image path, and any path containing ".mp4" anywhere
        // goes to the video path.
        if (!this.filePath.contains(".mp4")) {
            requestImageDelete(F_DOWNLOADER_ViewActivity.this, filePath);
        } else {
            requestVideoDelete(F_DOWNLOADER_ViewActivity.this, filePath);
        }
    }

    /**
     * Builds a MediaStore delete request for one image and launches the system confirmation.
     * MediaStore.createDeleteRequest exists only from API 30, which is why the click handler calls
     * this only on R and later.
     */
    public void requestImageDelete(Context context, String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<Uri> uris = new ArrayList<>();
        // The file is resolved through File.getAbsolutePath, so the string matches the DATA column
        // compared against in the query.
        long mediaId = getImageMediaId(new File(filePath).getAbsolutePath(), F_DOWNLOADER_ViewActivity.this);
        // Produces a content Uri in the external images collection with the looked-up id appended.
        // If no row matched, the id is 0 and the Uri ends in 0.
        uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), mediaId));
        // An empty array, so Collections.addAll adds nothing and the list still holds the single
        // Uri built above.
        Uri[] urisArray = new Uri[0];
        Collections.addAll(uris, urisArray);

        // The returned PendingIntent carries the system prompt; the actual delete happens only if
        // the user accepts it there.
        PendingIntent deleteRequest = MediaStore.createDeleteRequest(contentResolver, uris);
        IntentSender sender = deleteRequest.getIntentSender();
        // The IntentSender is wrapped in an IntentSenderRequest, as StartIntentSenderForResult
        // requires. The flag mask and values ask for FLAG_GRANT_WRITE_URI_PERMISSION to be
        // cleared.
        IntentSenderRequest createActivityOptions = new IntentSenderRequest.Builder(sender)
                .setFillInIntent(null)
                .setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0)
                .build();
        // The result is delivered asynchronously to imageDeleteLauncher's callback, which does the
        // list cleanup.
        imageDeleteLauncher.launch(createActivityOptions);
    }

    /**
     * Video counterpart of requestImageDelete. It differs only in building the Uri against the
     * external video collection and reporting to videoDeleteLauncher.
     */
    public void requestVideoDelete(Context context, String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<Uri> uris = new ArrayList<>();
        // The id comes from the same Files-collection lookup used for images.
        long mediaId = getVideoMediaId(new File(filePath).getAbsolutePath(), F_DOWNLOADER_ViewActivity.this);
        uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), mediaId));
        Uri[] urisArray = new Uri[0];
        Collections.addAll(uris, urisArray);
        // Same API 30 requirement as the image path; the click handler keeps older versions away
        // from it.
        PendingIntent deleteRequest = MediaStore.createDeleteRequest(contentResolver, uris);
        IntentSender sender = deleteRequest.getIntentSender();
        IntentSenderRequest createActivityOptions = new IntentSenderRequest.Builder(sender)
                .setFillInIntent(null)
                .setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0)
                .build();
        // The outcome arrives in videoDeleteLauncher's callback.
        videoDeleteLauncher.launch(createActivityOptions);
    }

    /**
     * Looks up the MediaStore row id whose DATA column equals path exactly. It returns 0 when the
     * cursor is null or no row matches.
     */
    public long getImageMediaId(String path, Context context) {
        long mediaId = 0;
        ContentResolver contentResolver = context.getContentResolver();
        // Queries the external Files collection, which covers images and videos alike, so one
        // lookup serves either Uri type.
        Uri EXTERNAL_CONTENT_URI = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {path};
        // The path is passed as a bound selection argument, so characters in it are not parsed as
        // SQL.
        Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.MediaColumns.DATA + "=?", selectionArgs, null);
        if (cursor != null) {
            // Every row is visited and each one overwrites mediaId, so the last matching row wins.
            // For example, rows with ids 12 and 40 give 40.
            while (cursor.moveToNext()) {
                // The _ID column is read as a string and parsed; getColumnIndex finds the only
                // projected column.
                mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            cursor.close();
        }
        // A result of 0 means "not found"; callers pass it on unchanged into the content Uri.
        return mediaId;
    }

    /**
     * Same query and rules as getImageMediaId: exact DATA match, last row wins, 0 when nothing is
     * found or the cursor is null.
     */
    public long getVideoMediaId(String path, Context context) {
        long mediaId = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri EXTERNAL_CONTENT_URI = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {path};
        Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.MediaColumns.DATA + "=?", selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            cursor.close();
        }
        return mediaId;
    }

    /**
     * Wires up the screen from the intent extras, then attaches the back, play, share and delete
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_downloader_activity_view);
        backButton = (ImageView) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        shareImageLayout = (LinearLayout) findViewById(R.id.shareImageLayout);
        shareVideoLayout = (LinearLayout) findViewById(R.id.shareVideoLayout);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        previewImage = (ImageView) findViewById(R.id.previewImage);
        videoIcon = (ImageView) findViewById(R.id.videoIcon);
        titleView.setText(R.string.creations);
        // Precondition: the launching intent must supply "filePath", because later lines
        // dereference it without a null check.
        filePath = getIntent().getStringExtra("filePath");
        // getExtras() is assumed non-null here; "ppos" defaults to 0 when the key is absent.
        position = getIntent().getExtras().getInt("ppos", 0);
        // Glide loads the file at filePath into the preview view asynchronously.
        Glide.with(F_DOWNLOADER_ViewActivity.this).load(filePath).into(previewImage);
        // The play-icon overlay is shown only for paths containing ".mp4", using the same test
        // requestDelete uses.
        if (!filePath.contains(".mp4")) {
            videoIcon.setVisibility(View.GONE);
        } else {
            videoIcon.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                F_DOWNLOADER_ViewActivity.this.onBackPressed();
            }
        });
        // Tapping the preview opens the player only for video paths; image previews get no click
        // listener.
        if (filePath.contains(".mp4")) {
            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the path and list index to the player along with the fixed extras
                    // it reads, including an empty file name.
                    Intent intent = new Intent(F_DOWNLOADER_ViewActivity.this, F_DOWNLOADER_VideoPlayerActivity.class);
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("type_", "com.huxq17");
                    intent.putExtra("fileName", "");
                    intent.putExtra("layout", "ruf");
                    intent.putExtra("ppos", position);
                    startActivity(intent);
                }
            });
        }
        // Captured by the image-share listener below; the video-share listener builds its own File
        // from the field instead.
        File file = new File(filePath);

        shareImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                try {
                    // ACTION_SEND with an image MIME type, a text extra built from
                    // getPackageName() and the file as a stream extra.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    try {
                        // Calls the hidden static StrictMode.disableDeathOnFileUriExposure through
                        // reflection, turning off that exposure check for the process. Any
                        // reflection failure is only printed, and sharing is still attempted.
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Wrapped in a chooser so the user picks the receiving app. Any exception in
                    // the block falls through to the "Error Sharing!" toast.
                    startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception unused) {
                    Toast.makeText(F_DOWNLOADER_ViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as image sharing, but with a video MIME type and a fixed target package.
        shareVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                try {
                    // A fresh File is built from the current field value at click time rather than
                    // reusing the one captured in onCreate.
                    File file2 = new File(F_DOWNLOADER_ViewActivity.this.filePath);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    // setPackage limits resolution to one installed package. If that package is
                    // absent, startActivity fails and the catch shows the error toast.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file2));
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The chooser title string is shared with the image-share handler.
                    startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception unused) {
                    // Catches any failure from building or launching the share intent and reports
                    // it with a toast.
                    Toast.makeText(F_DOWNLOADER_ViewActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Splits the delete by platform version: the MediaStore request flow on R and later, and
        // direct file deletion behind a confirmation dialog before R.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap, before either the dialog or the system prompt, so it is true
                // even if the user then cancels.
                deleteRequested = true;
                // Build.VERSION_CODES.R is API 30, the level at which
                // MediaStore.createDeleteRequest becomes available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestDelete(position);
                } else {
                    // Pre-R path: confirmation happens in-app, and the file is removed with
                    // java.io.File instead of through MediaStore.
                    AlertDialog.Builder builder = new AlertDialog.Builder(F_DOWNLOADER_ViewActivity.this);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rebuilds the File from the field at confirmation time.
                            File file = new File(filePath);
                            if (file.exists()) {
                                // The boolean result of delete() is not checked, so the list
                                // update below runs whether or not the file was actually removed.
                                file.delete();
                            }
                            // Same flag order and bookkeeping as the launcher callbacks, but it
                            // indexes with position directly, since deletePosition is set only on
                            // the R-and-later path.
                            if (F_DOWNLOADER_InstagramCreationActivity.isRefreshing) {
                                F_DOWNLOADER_InstagramCreationActivity.isRefreshing = false;
                                // Index-based removal again: position must match this item's slot
                                // in the shared list, or a different entry is removed.
                                F_DOWNLOADER_InstagramCreationActivity.videoFiles.remove(position);
                                if (F_DOWNLOADER_InstagramCreationActivity.videoFiles.size() != 0) {
                                    F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.GONE);
                                } else {
                                    F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (F_DOWNLOADER_FaceBookCreationActivity.isRefreshing) {
                                F_DOWNLOADER_FaceBookCreationActivity.isRefreshing = false;
                                F_DOWNLOADER_FaceBookCreationActivity.videoFiles.remove(position);
                                if (F_DOWNLOADER_FaceBookCreationActivity.videoFiles.size() != 0) {
                                    F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.GONE);
                                } else {
                                    F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded) {
                                F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded = false;
                                F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.remove(position);
                                if (F_DOWNLOADER_NewWhatsAppCreationActivity.videoFiles.size() != 0) {
                                    F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.GONE);
                                } else {
                                    F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer) {
                                F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer = false;
                                F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.remove(position);
                                if (F_DOWNLOADER_SearchDownloadVideoCreationActivity.videoFiles.size() != 0) {
                                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.GONE);
                                } else {
                                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded) {
                                F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded = false;
                                F_DOWNLOADER_WallpaperCreationActivity.wallpapers.remove(position);
                                if (F_DOWNLOADER_WallpaperCreationActivity.wallpapers.size() != 0) {
                                    F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.GONE);
                                } else {
                                    F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // Closes the viewer once the list has been updated, matching the
                            // behaviour of the launcher callbacks.
                            finish();
                            Toast.makeText(F_DOWNLOADER_ViewActivity.this, "Delete successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A null listener means Cancel only dismisses the dialog; no file or list is
                    // touched.
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                }
            }
        });
    }
}
