/*
 * Binds a list of downloaded File objects to grid cards that show the name, a thumbnail, the
 * duration and an .mp4 badge, and wires each card's open, delete, share and Instagram-share
 * buttons. Every listener captures the row position at bind time and reads the shared files list
 * through it, so the list may only change together with a refresh. Deletion goes through
 * DeleteClickListener, which either calls the OnItemDeleteListener supplied by the host screen or
 * confirms and deletes by itself. Opening a card starts the viewer activity with the file path and
 * position.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class InstagramVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose items are cast to File on every access; the delete listeners change it in
     * place.
     */
    ArrayList files;
    /**
     * Called with a row position only on Android 11 and later, where the host screen performs the
     * deletion.
     */
    OnItemDeleteListener listener;
    Context context;



    public InstagramVideoAdapter(Context context, ArrayList files, OnItemDeleteListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_video_items, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, deleteButton, shareButton, instagramButton, videoBadge;
        TextView title, durationText;
        CardView card;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.myImage);
            title = itemView.findViewById(R.id.video_title);
            durationText = itemView.findViewById(R.id.videoLength);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            shareButton = itemView.findViewById(R.id.shareButton);
            instagramButton = itemView.findViewById(R.id.instovideoCreation);
            card = itemView.findViewById(R.id.cardView);
            videoBadge = itemView.findViewById(R.id.video_badge);
        }
    }

    /**
     * Truncates to whole seconds and shows hours only when nonzero: 3725000 ms gives 3725 s, so 5
     * s, 62 % 60 = 2 min and 1 h, printed as "01:02:05"; 65000 ms gives "01:05".
     */
    public String formatDuration(long durationMs) {
        int totalSeconds = (int) (durationMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Runs on every bind of a new or recycled row, so each piece of view state is set for both
     * outcomes, and the metadata read happens synchronously on the calling thread.
     */
    public void bindVideo(VideoViewHolder holder, int position) {
        holder.title.setSelected(true);
        holder.title.setText(((File) files.get(position)).getName());
        Glide.with(this.context).load(((File) files.get(position)).getPath()).into(holder.thumbnail);
        // Any runtime failure while reading metadata clears the duration text, so a reused row
        // shows no earlier file's duration. This includes a missing file, an unreadable source, or
        // a null value making parseLong throw. The retriever is released either way.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            File file = new File(((File) files.get(position)).getPath());
            mediaMetadataRetriever.setDataSource(this.context, Uri.fromFile(file));
            long parseLong = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            holder.durationText.setText(formatDuration(parseLong));
        } catch (RuntimeException unused) {
            holder.durationText.setText("");
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
        }
        // Show the video badge only for .mp4 files
        if (((File) files.get(position)).getPath().contains(".mp4")) {
            holder.videoBadge.setVisibility(View.VISIBLE);
        } else {
            holder.videoBadge.setVisibility(View.GONE);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the Instagram screen's static isRefreshing flag before the viewer starts;
                // the intent passes the absolute path and the bound position as "ppos".
                F_DOWNLOADER_InstagramCreationActivity.isRefreshing = true;
                Intent intent = new Intent(context, F_DOWNLOADER_ViewActivity.class);
                intent.putExtra("filePath", ((File) files.get(position)).getAbsolutePath());
                intent.putExtra("type_", "com.huxq17");
                intent.putExtra("fileName", "");
                intent.putExtra("layout", "ruf");
                intent.putExtra("ppos", position);
                context.startActivity(intent);
            }
        });
        // Resolved once at bind time and captured by the share listener below.
        File file2 = new File(((File) files.get(position)).getAbsolutePath());

        // A new listener is made on each bind, so the position it holds matches the list as of the
        // latest refresh.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends the file as a stream Uri with this package's store page as text; any
                    // failure while building or starting the chooser shows the error toast
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file2));
                    try {
                        // Lift the file:// Uri exposure check so the file can be shared
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception unused) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unlike the share button, this looks the file up again at click time from the
                    // bound position; setPackage restricts the send to the Instagram app's
                    // package.
                    File file1 = new File(((File) files.get(position)).getAbsolutePath());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file1));
                    try {
                        // Lift the file:// Uri exposure check so the file can be shared
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception unused) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




}
