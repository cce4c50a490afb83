/*
 * Shows StatusItem entries in a RecyclerView and lets the user open, save or share each one.
 * bindItem wires every row: the thumbnail opens an image or video screen, the download button
 * copies the file into saveDir, and the share button sends the file or its content URI to a
 * chooser. Saving goes by file path, or by reading the URI's bytes when scoped storage is on for
 * Android 10 and up. Saved copies are announced to the media scanner. A row hides its download
 * button when a file of its name already exists in a fixed external-storage folder.
 */
package app.whatsapp;

import app.util2.StreamUtils;
import files.FileCopier;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_ImageViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_VideoPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import status.AppSettings;
import status.StatusItem;

public class WhatsAppDownloadAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list of StatusItem objects from the caller. It may be null, which getItemCount reports
     * as empty.
     */
    private ArrayList items;
    /**
     * Built once from AppSettings.saveFolder when the adapter is created; later AppSettings.load
     * calls don't change it.
     */
    public String saveDir = AppSettings.saveFolder + "/";

    int lastPosition = 0;

    /**
     * Looks up the row's views once per inflated layout, so binding only sets values.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView downloadButton;
        LinearLayout menuLayout;
        LinearLayout playLayout;
        ImageView shareButton;
        ImageView thumbnail;
        TextView titleText;

        public ItemHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.playLayout = itemView.findViewById(R.id.play_layout);
            this.menuLayout = itemView.findViewById(R.id.menu_layout);
            this.shareButton = itemView.findViewById(R.id.shareButton);
            this.downloadButton = itemView.findViewById(R.id.downloadButton);
            this.titleText = itemView.findViewById(R.id.titleText);
        }
    }

    public WhatsAppDownloadAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Copies the item's file into saveDir by path, then requests media scans. A failed copy is
     * logged and reported as false, with no scans.
     */
    public boolean saveMediaFile(final StatusItem item) {
        AppSettings.load();
        String filePath = item.getPath();
        // Takes the text after the last slash, e.g. "/a/b/abc.jpg" gives "abc.jpg". A path with no
        // slash is kept whole, since lastIndexOf returns -1.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        try {
            FileCopier.copyToDirectory(new File(filePath), new File(saveDir));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The copy keeps the full name, the one the "already saved" checks look for. The MIME type
        // comes only from whether the URI ends in ".mp4".
        MediaScannerConnection.scanFile(this.context, new String[]{new File(saveDir + fileName).getAbsolutePath()}, new String[]{item.getUri().toString().endsWith(".mp4") ? "video/*" : "image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
            }

            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // The same file is also announced by broadcast and by a second scanFile call that logs the
        // path when it is done.
        File fileClone = new File(this.saveDir, fileName);
        scanMediaFile(Uri.fromFile(fileClone));
        MediaScannerConnection.scanFile(this.context, new String[]{fileClone.getAbsolutePath()}, new String[]{"images/*"}, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ScanCompleted", "Scanned " + path + ":");
            }
        });
        return true;
    }

    /**
     * Content URIs are read fully into memory through the ContentResolver, then passed on with the
     * text from the path's last dot, e.g. ".mp4". Gives whether the file was saved.
     */
    public boolean saveVideoFromUri(StatusItem item) {
        byte[] videoBytes;
        Uri videoUri = item.getUri();
        // Content URIs go through the ContentResolver; any other scheme is read as a plain file at
        // the URI's path.
        if (videoUri.getScheme().equals("content")) {
            try {
                // closeStreams set to true closes the input stream after the read, even on
                // failure. The item's path must contain a dot: with none, substring(-1) throws
                // StringIndexOutOfBoundsException, which this catch does not take.
                videoBytes = StreamUtils.readAllBytes(this.context.getContentResolver().openInputStream(videoUri), true);
                Log.d("FullWhatsApp12", "videoBytes = " + videoBytes);
                return saveBytesToFile(videoBytes, item.getPath().substring(item.getPath().lastIndexOf(".")), item);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                videoBytes = StreamUtils.readAllBytes(new FileInputStream(new File(videoUri.getPath())), true);
                Log.d("FullWhatsApp12", "videoBytes 1 = " + videoBytes);
                return saveBytesToFile(videoBytes, item.getPath().substring(item.getPath().lastIndexOf(".")), item);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Reached only after an IOException on either branch.
        return false;
    }

    /**
     * Writes the bytes into saveDir under item.getName(), replacing any file of that name. Every
     * exception, including a failed write, is logged and reported as false.
     */
    public boolean saveBytesToFile(byte[] imageData, String extension, StatusItem item) {
        Log.d("FullWhatsApp12", "extension = " + extension);
        String fileName1 = item.getName();
        Log.d("FullWhatsApp12", "SavePhotoTask = " + fileName1);
        File dir = new File(this.saveDir);
        // mkdir creates only the last folder. If a parent is missing, it fails quietly and the
        // FileOutputStream below throws, giving false.
        if (!dir.exists()) {
            Log.d("VideoDownload_Screen12", "makeing = ");
            dir.mkdir();
        }
        Log.d("FullWhatsApp12", "SavePhotoTask = ");
        File photo = new File(dir, fileName1);
        Log.d("FullWhatsApp12", "photo = " + photo.getPath());
        try {
            Log.d("FullWhatsApp12", "FileOutputStream = ");
            FileOutputStream fos = new FileOutputStream(photo.getPath());
            scanMediaFile(Uri.fromFile(photo));
            MediaScannerConnection.scanFile(this.context, new String[]{photo.getAbsolutePath()}, new String[]{"images/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ScanCompleted", "Scanned " + path + ":");
                }
            });
            fos.write(imageData);
            fos.close();
        } catch (Exception e3) {
            Log.d("FullWhatsApp12", "Exception = " + e3.getMessage());
            return false;
        }
        return true;
    }

    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies layout params and RecyclerView attaches the
        // row itself.
        return new ItemHolder(LayoutInflater.from(this.context).inflate(R.layout.item_statusdownload, parent, false));
    }

    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(final ItemHolder holder, final int position) {
        final StatusItem item = (StatusItem) this.items.get(position);
        // Only URIs ending in ".mp4" count as video and show the play overlay.
        if (item.getUri().toString().endsWith(".mp4")) {
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        Glide.with(this.context).load(item.getPath()).into(holder.thumbnail);
        holder.titleText.setSelected(true);
        holder.titleText.setText(item.getName());
        Log.d("TAG", "onBindViewHolderzz: " + item.getInfo());
        // The check builds its path from a fixed folder under external storage plus
        // item.getName(), separately from saveDir. A saved item loses its button only if both
        // point at the same folder.
        String savedPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Download" + File.separator + "Quick Downloader/Whatsapp/" + item.getName();
        File file = new File(savedPath);
        // Already saved: hide the download button
        if (file.exists() && file.isFile()) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (!item.getUri().toString().endsWith(".mp4")) {
                    // viewMode and sourceType are static fields. They are set before the launch
                    // and stay set for later launches; the intent carries them and the status too,
                    // so a screen the system recreates in a new process still has them.
                    F_DOWNLOADER_ImageViewActivity.viewMode = 2;
                    intent = new Intent(WhatsAppDownloadAdapter.this.context, F_DOWNLOADER_ImageViewActivity.class).putExtra("viewMode", 2);
                } else {
                    F_DOWNLOADER_VideoPlayerActivity.sourceType = 3;
                    intent = new Intent(WhatsAppDownloadAdapter.this.context, F_DOWNLOADER_VideoPlayerActivity.class).putExtra("sourceType", 3);
                }
                WhatsAppDownloadAdapter.this.context.startActivity(intent.putExtra("statusPath", item.getPath()).putExtra("statusName", item.getName()));
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSettings.load();

                boolean saved;
                // AppSettings.load above refreshes scopedStorage before this test. On Android 10
                // and up with scoped storage, the bytes are read through the item's URI; otherwise
                // the file is copied by path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppSettings.scopedStorage) {
                    saved = saveVideoFromUri(item);
                } else {
                    saved = saveMediaFile(item);
                }
                // Both save methods catch their own errors; only a saved file gets the dialog.
                if (!saved) {
                    // A failed save keeps the download button visible.
                    Toast.makeText(WhatsAppDownloadAdapter.this.context, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Dialog dialog = new Dialog(WhatsAppDownloadAdapter.this.context);
                // Clears the default window background so only the dialog layout shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_success);
                dialog.show();
                // new Handler() binds to this thread's looper, which for a click is the UI thread,
                // so run executes there after 2000 ms. If the holder is rebound in that time, the
                // button hidden is the one for the row it shows then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        holder.downloadButton.setVisibility(View.GONE);
                        Toast.makeText(WhatsAppDownloadAdapter.this.context, "Download Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }, 2000);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position was captured at bind time; if items changes without a rebind, this
                // reads whatever sits at that index now.
                StatusItem shared = (StatusItem) WhatsAppDownloadAdapter.this.items.get(position);
                String filePath = shared.getPath();
                // In the granted-folder mode the path is the item's content:// address: that URI
                // is shared, with read access granted to the receiver. Else the file is shared.
                boolean granted = filePath.startsWith("content://");
                Uri stream = granted ? shared.getUri() : Uri.fromFile(new File(filePath));
                int grant = granted ? Intent.FLAG_GRANT_READ_URI_PERMISSION : 0;
                // The type comes from substrings anywhere in the path, and images are tested
                // first; e.g. "/a/jpg_x/clip.mp4" is shared as an image.
                if (filePath.contains("jpg") || filePath.contains("png")) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // EXTRA_TEXT carries the app's store address, built from its package name
                        // and sent along with the file.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + WhatsAppDownloadAdapter.this.context.getPackageName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, stream);
                        shareIntent.addFlags(grant);
                        // Allow sharing file:// URIs
                        try {
                            // disableDeathOnFileUriExposure is not in the public SDK, so it is
                            // reached by reflection. If the call fails, the trace is printed and
                            // sharing goes ahead.
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception while building or starting the chooser ends in the "Error
                        // Sharing!" toast.
                        WhatsAppDownloadAdapter.this.context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));
                    } catch (Exception e2) {
                        Toast.makeText(WhatsAppDownloadAdapter.this.context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                    }
                } else if (filePath.contains("mp4")) {
                    try {
                        Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
                        // Video shares use the same stream URI and grant flag as images, typed
                        // video/mp4.
                        shareIntent2.setType("video/mp4");
                        shareIntent2.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + WhatsAppDownloadAdapter.this.context.getPackageName());
                        shareIntent2.putExtra(Intent.EXTRA_STREAM, stream);
                        shareIntent2.addFlags(grant);
                        try {
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        WhatsAppDownloadAdapter.this.context.startActivity(Intent.createChooser(shareIntent2, "Share Video via:"));
                    } catch (Exception e4) {
                        Toast.makeText(WhatsAppDownloadAdapter.this.context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WhatsAppDownloadAdapter.this.context, "Unknown file type: ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void scanMediaFile(Uri photoUri) {
        // Asks the media scanner, by broadcast, to index the file at the given URI.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(photoUri);
        this.context.sendBroadcast(mediaScanIntent);
    }
}
