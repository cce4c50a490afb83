/*
 * Feeds a RecyclerView from a list of File objects, one card per file, showing its name, a Glide
 * thumbnail and a playback duration read from the file's media metadata. bindVideo wires each
 * card: tapping it opens F_DOWNLOADER_ViewActivity, the delete button goes through
 * DeleteClickListener, and two buttons send the file through share intents. The files list and the
 * context are package-visible because ConfirmDeleteListener edits the list directly and then calls
 * notifyDataSetChanged. The OnItemClickListener is how the host screen takes over deletes on API
 * 30 and later.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation;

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
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FacebookVideoAdapter extends RecyclerView.Adapter
{
    /**
     * Receives the row position from DeleteClickListener on API 30 and later, in place of the
     * in-app dialog.
     */
    FacebookVideoAdapter.OnItemClickListener listener;

    ArrayList<File> files;
    Context context;

    public FacebookVideoAdapter(Context context, ArrayList<File> files, FacebookVideoAdapter.OnItemClickListener listener) {

        this.context = context;
        this.files = files;
        this.listener = listener;

    }
    /**
     * Truncates to whole seconds and adds an hours field only when needed; for example 3,725,400
     * ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so "01:02:05", while 75,000 ms
     * gives "01:15".
     */
    public String formatDuration(long durationMillis) {
        int totalSeconds = (int) (durationMillis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return (hours > 0) ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Runs on every bind, so each listener below captures this position and the holder's views are
     * set again for the new file.
     */
    public void bindVideo(FacebookVideoAdapter.VideoViewHolder holder, final int position) {

        // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
        holder.titleText.setSelected(true);
        holder.titleText.setText(files.get(position).getName());
        Glide.with(context).load((files.get(position).getPath())).into(holder.thumbnail);
        // The duration metadata may be missing, which makes parseLong throw NumberFormatException,
        // or the file may be unreadable. Both are RuntimeExceptions, so the row still binds and
        // the duration text is cleared, so a reused row shows no earlier file's duration. The
        // retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            File file = new File(files.get(position).getPath());

            retriever.setDataSource(context, Uri.fromFile(file));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            long duration1= Long.parseLong(duration);

            holder.durationText.setText(formatDuration(duration1));

        } catch (RuntimeException uiex) {
            holder.durationText.setText("");
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Sets the static isRefreshing flag of F_DOWNLOADER_FaceBookCreationActivity
                // before the viewer opens; the viewer gets the absolute path and this position as
                // extras.
                F_DOWNLOADER_FaceBookCreationActivity.isRefreshing = true;

                Intent intent = new Intent(context, F_DOWNLOADER_ViewActivity.class);
                intent.putExtra("filePath", files.get(position).getAbsolutePath());
                intent.putExtra("type_", "com.huxq17");
                intent.putExtra("fileName", "");
                intent.putExtra("layout", "ruf");
                intent.putExtra("ppos", position);
                (context).startActivity(intent);
            }
        });

        // Resolved now, at bind time, for the generic share button, whereas the targeted share
        // button builds its File again at click time.
        File file = new File(files.get(position).getAbsolutePath());
        holder.deleteButton.setOnClickListener(new DeleteClickListener(FacebookVideoAdapter.this, position));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any exception while building or starting the chooser ends in an error toast
                    // rather than a crash.
                    context.startActivity(Intent.createChooser(intent, "Share Image via"));

                } catch (Exception e) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    File media_file = new File(files.get(position).getAbsolutePath());

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Limits the send intent to one target package; the text extra carries a store
                    // listing link built from this app's package name.
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media_file));
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));

                } catch (Exception e) { Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public FacebookVideoAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Passing false for attachToRoot leaves it to RecyclerView to attach the row, as the
        // adapter contract requires.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.r_facebook_vd_cr_layout, viewGroup, false);

        return new FacebookVideoAdapter.VideoViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder builds only VideoViewHolder rows.
        bindVideo((FacebookVideoAdapter.VideoViewHolder) holder, position);
    }

    /**
     * Looks up each row view once when the holder is created, so a rebind only updates content.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, deleteButton,shareButton,facebookShareButton;
        TextView titleText;
        TextView durationText;
        CardView cardView;
        
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleText = itemView.findViewById(R.id.title_text);
            durationText = itemView.findViewById(R.id.duration_text);
            cardView = itemView.findViewById(R.id.card_view);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            shareButton = itemView.findViewById(R.id.shareButton);
            facebookShareButton = itemView.findViewById(R.id.facebookShareButton);
        }
    }

    /**
     * Lets the host screen take over deleting the file at a given position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position);

    }
}
