/*
 * Shows a list of video files in a RecyclerView and wires up each row's actions. Binding a row
 * fills in the name, a Glide thumbnail and a duration read with MediaMetadataRetriever. It then
 * attaches listeners that open the viewer activity, share the file, share it to one fixed package,
 * or delete it. Deletion depends on the API level. From Android 11 on, the OnDeleteListener given
 * by the owner receives the position. Older releases confirm in a dialog, delete the file here,
 * shrink files and toggle the search activity's static emptyView.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to File wherever they are read, so a non-File element
     * throws ClassCastException at bind or click time. The older-release delete path removes
     * entries from this same list object.
     */
    ArrayList files;

    /**
     * Used for Glide, metadata retrieval, starting activities, building dialogs and showing
     * toasts.
     */
    Context context;

    OnDeleteListener listener;

    /**
     * Receives the adapter position the row was bound at; it is called only from Android 11 on.
     */
    public interface OnDeleteListener {
        void onItemDelete(int position);
    }

    public VideoListAdapter(Context context, ArrayList files, OnDeleteListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the item root's layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_downloader_recycler_video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a VideoViewHolder.
        bindItem((VideoViewHolder) holder, position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton,shareButton, facebookButton;
        ImageView thumbnail;
        TextView nameView;
        TextView durationView;
        CardView card;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            nameView = itemView.findViewById(R.id.title);
            durationView = itemView.findViewById(R.id.duration);
            card = itemView.findViewById(R.id.card);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            shareButton = itemView.findViewById(R.id.shareBtn);
            facebookButton = itemView.findViewById(R.id.facebookBtn);

        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour field when it is
     * zero. For 3,725,000 ms: 3725 s gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour,
     * so the result is "01:02:05". For 95,000 ms the result is "01:35". Hours are not wrapped, so
     * 100 hours or more print with three digits.
     */
    public String formatDuration(long duration){



        int seconds;
        int minutes;
        int hours;
        seconds = (int) (duration/1000 % 60);
        minutes = (int) (duration/(1000 * 60) % 60);
        // 1000 * 60 * 60 is int arithmetic (3,600,000, well inside int range) and is widened to
        // long for the division.
        hours = (int) (duration/(1000 * 60 * 60));

        if(hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }else {
            return String.format("%02d:%02d",minutes, seconds);
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }
    public void bindItem(VideoViewHolder holder, int position) {
        // A TextView runs a marquee ellipsize only while selected, so long names can scroll if the
        // layout uses marquee.
        holder.nameView.setSelected(true);
        holder.nameView.setText(((File) files.get(position)).getName());

        // Glide loads from the path string; for a video file it decodes a frame to use as the
        // thumbnail.
        Glide.with(context)
                .load(((File) files.get(position)).getPath())
                .into(holder.thumbnail);


        // setDataSource throws on an unreadable file, and extractMetadata may return null, which
        // makes parseLong throw NumberFormatException. Both are RuntimeExceptions, so a failure
        // only clears the duration text, and a reused row shows no earlier file's duration. The
        // retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Runs synchronously on every bind, so the file is opened again each time its row is
        // bound.
        try {
            File source=new File(((File) files.get(position)).getPath());
            retriever.setDataSource(context, Uri.fromFile(source));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            long millis = Long.parseLong(duration);


            String formattedDuration =  formatDuration(millis);

            holder.durationView.setText(formattedDuration);
        } catch (RuntimeException ex) {
            holder.durationView.setText("");
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }



        // position is captured at bind time; notifyDataSetChanged after a delete rebinds every
        // row, so each listener gets the row's new position. The listener sets the search
        // activity's static fromViewer flag before starting the viewer and passes the absolute
        // path, with the position as "ppos".
        holder.card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                F_DOWNLOADER_SearchDownloadVideoCreationActivity.fromViewer=true;

                Intent intent = new Intent(context, F_DOWNLOADER_ViewActivity.class);
                intent.putExtra("filePath", ((File) files.get(position)).getAbsolutePath());
                intent.putExtra("type_", "com.huxq17");
                intent.putExtra("fileName", "");
                intent.putExtra("layout", "ruf");
                intent.putExtra("ppos", position);
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));

        // Captured by the share listener below, so the share sends the file that was bound to this
        // row.
        File file = new File(((File) files.get(position)).getAbsolutePath());

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    // Allow sharing a file:// URI without a FileUriExposedException
                    try {
                        // Invoked by reflection. A failure here is only printed and the share
                        // still goes ahead; any exception while building or starting the chooser
                        // ends in the "Error Sharing!" toast.
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception exception) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Unlike the share button, this reads the file from files at click time
                    // instead of capturing it at bind.
                    File file = new File(((File)files.get(position)).getAbsolutePath());
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // Same share as above, but the intent is limited to a single target package.
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    context.startActivity(Intent.createChooser(intent, "Share Image via"));
                } catch (Exception exception) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static nested class, so it reaches listener and context through an explicit adapter
     * reference.
     */
    static class DeleteClickListener implements View.OnClickListener {

        VideoListAdapter adapter;

        int position;

        DeleteClickListener(VideoListAdapter adapter, int position) {
            this.position = position;
            this.adapter = adapter;
        }
        @Override
        public void onClick(View v) {
            // From Android 11 on, deletion is handed to the listener
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                adapter.listener.onItemDelete(position);
            }else {
                // Below Android 11 a confirmation dialog is shown; Cancel has a null listener, so
                // it only dismisses and nothing changes.
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete ?");

                builder.setPositiveButton("YES",new ConfirmDeleteListener(this));

                builder.setNegativeButton("Cancel", null);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }



        }

        /**
         * Runs when YES is pressed; reaches files, context and position through the parent
         * listener's adapter.
         */
        static class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            DeleteClickListener parent;

            ConfirmDeleteListener(DeleteClickListener parent) {
                this.parent = parent;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File f = new File(((File) parent.adapter.files.get(parent.position)).getAbsolutePath());
                if (f.exists()) {
                    f.delete();
                }
                // The entry is removed from files whether or not the file existed or delete()
                // returned true.
                parent.adapter.files.remove(parent.position);
                // A full rebind, so every remaining row's listeners pick up their shifted
                // positions.
                parent.adapter.notifyDataSetChanged();

                // emptyView is a static view on F_DOWNLOADER_SearchDownloadVideoCreationActivity.
                // It is shown only once the last item is gone.
                if (parent.adapter.files.size()==0){
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.VISIBLE);
                }else{
                    F_DOWNLOADER_SearchDownloadVideoCreationActivity.emptyView.setVisibility(View.GONE);
                }

                Toast.makeText(parent.adapter.context,"Delete Successfully",Toast.LENGTH_SHORT).show();

            }
        }
    }

}
