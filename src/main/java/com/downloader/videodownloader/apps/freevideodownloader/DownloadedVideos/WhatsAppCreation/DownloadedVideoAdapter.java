/*
 * Shows a list of files as cards in a RecyclerView, each with its name, a Glide thumbnail, the
 * media duration and a play icon for .mp4 paths. The list, context and delete callback are passed
 * in. DeleteClickListener and DeleteConfirmListener read and edit them directly. Tapping a card
 * sets the creation screen's refresh flag and opens the viewer activity with the file's path and
 * position. The share and WhatsApp buttons send the file as a stream through a chooser.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DownloadedVideoAdapter extends RecyclerView.Adapter {
    /**
     * A raw list whose elements are cast to File on every read. DeleteConfirmListener removes
     * entries from it directly.
     */
    ArrayList files;
    Context context;
   /**
    * Called by DeleteClickListener in place of the confirm dialog on API 30 and later.
    */
   OnDeleteListener listener;
    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once a full hour is reached. For example, 3725000
     * ms is 3725 s, giving hours 1, minutes 2 and seconds 5, so the result is 01:02:05. 65000 ms
     * gives 01:05. Leftover milliseconds are dropped by the integer division.
     */
    public String formatDuration(long duration) {
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    /**
     * Holds the row's child views, looked up once by id from list_item_video, so binding reuses
     * them instead of searching the layout again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView durationText;
        ImageView playIcon;
        LinearLayout menuLayout;
        ImageView shareButton, whatsAppButton, deleteButton;
        CardView cardView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            nameText = itemView.findViewById(R.id.nameText);
            durationText = itemView.findViewById(R.id.duration);
            cardView = itemView.findViewById(R.id.cardView);
            deleteButton = itemView.findViewById(R.id.delete);
            shareButton = itemView.findViewById(R.id.share);
            menuLayout = itemView.findViewById(R.id.menu_layout);
            whatsAppButton = itemView.findViewById(R.id.whatsapp);
            playIcon = itemView.findViewById(R.id.playIcon);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
    public DownloadedVideoAdapter(Context context, ArrayList files, OnDeleteListener listener ) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull
                                              ViewGroup parent, int viewType) {
        // The parent is passed so the layout's XML params apply, with attachToRoot false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(view);
    }



    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull
                                 RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindVideo((VideoViewHolder) holder, position);
    }

    /**
     * Fills one row from files.get(position) and attaches new listeners on every bind. Each
     * listener captures this position, and later clicks use it.
     */
    public void bindVideo(VideoViewHolder itemExample, int position) {
        itemExample.nameText.setSelected(true);
        itemExample.nameText.setText(((File)files.get(position)).getName());
        com.bumptech.glide.Glide.with(context)
                .load(((File)files.get(position)).getPath())

                 .into(itemExample.thumbnail);
        // Any failure is swallowed and the duration text is cleared, so a reused row shows no
        // earlier file's duration. That includes an unreadable file and a missing duration key,
        // where parseLong(null) throws NumberFormatException. The retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File file = new File(((File)files.get(position)).getPath());
            retriever.setDataSource(context, Uri.fromFile(file));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisecond = Long.parseLong(time);
            String formattedDuration = formatDuration(timeInMillisecond);
            itemExample.durationText.setText(formattedDuration);

        } catch (RuntimeException e) {
            itemExample.durationText.setText("");
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        // A substring test, so a path with .mp4 anywhere in it gets the icon. Both branches set
        // visibility because recycled rows keep their old state.
        if (((File)files.get(position)).getPath().contains(".mp4")) {
            itemExample.playIcon.setVisibility(View.VISIBLE);
        }else {
            itemExample.playIcon.setVisibility(View.GONE);
        }



        itemExample.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the creation activity's static refresh flag before opening the viewer.
                // The viewer receives the absolute path and this row's position, and the remaining
                // extras are constants.
                F_DOWNLOADER_NewWhatsAppCreationActivity.isRefreshNeeded = true;
                Intent intent = new Intent(context, F_DOWNLOADER_ViewActivity.class);
                intent.putExtra("filePath", ((File) files.get(position)).getAbsolutePath());
                intent.putExtra("type_", "com.huxq17");
                intent.putExtra("fileName", "");
                intent.putExtra("layout", "ruf");
                intent.putExtra("ppos", position);
                context.startActivity(intent);
            }
        });


        // Built once per bind and captured by both share listeners below.
        File file = new File(((File)files.get(position)).getAbsolutePath());
        itemExample.deleteButton.setOnClickListener(new DeleteClickListener(this,position));

        itemExample.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(share, "Share Image via"));
                } catch (Exception e) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        itemExample.whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // setPackage limits the possible targets to the WhatsApp package. Otherwise
                    // this intent matches the share button's.
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(share, "Share Image via"));
                } catch (Exception e) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
