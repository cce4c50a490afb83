package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation;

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
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.ViewHolder> {

    /**
     * Package-private so DeleteClickListener and ConfirmDeleteListener can reach the context, the
     * list and the delete listener directly.
     */
    Context context;
    ArrayList<File> videoFiles;
    OnDeleteRequestListener listener;

    /**
     * Only the list reference is stored, so removals made through the adapter also change the
     * caller's list.
     */
    public DownloadedVideoAdapter(Context context, ArrayList<File> videoFiles, OnDeleteRequestListener listener) {
        this.context = context;
        this.listener = listener;
        this.videoFiles = videoFiles;
    }

    @NonNull
    @Override
    public DownloadedVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_ruf_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadedVideoAdapter.ViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }


    /**
     * Public and separate from onBindViewHolder, so a row can also be filled by a direct call with
     * a holder and an index into videoFiles.
     */
    public void bindItem(final ViewHolder viewHolder, final int position) {
        // The selected state lets a marquee-ellipsized name scroll, if the layout uses marquee.
        viewHolder.nameText.setSelected(true);
        viewHolder.nameText.setText(videoFiles.get(position).getName());
        // Glide loads the image asynchronously into the row's thumbnail view, so the bind does not
        // wait for decoding.
        Glide.with(context).load(videoFiles.get(position).getPath()).into(viewHolder.thumbnail);
        // Any runtime failure clears the duration text, so a reused row shows no earlier file's
        // duration. This covers an unreadable source, or a missing duration key, where parseLong
        // gets null and throws NumberFormatException. The retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File file = new File(videoFiles.get(position).getPath());

            retriever.setDataSource(context, Uri.fromFile(file));
            long duration = Long.parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            // For example, a duration value of 95000 ms shows as "01:35".
            viewHolder.durationText.setText(formatDuration(duration));
        } catch (RuntimeException e) {
            viewHolder.durationText.setText("");
        } finally {
            try {
                // release() declares IOException in recent SDKs, hence the nested catch. A failure
                // there is ignored and the row keeps its text.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        // This is a substring test anywhere in the path, not an extension check, so "clip.mp4.jpg"
        // shows the play icon.
        if (!videoFiles.get(position).getPath().contains(".mp4"))
            viewHolder.playIcon.setVisibility(View.GONE);
        else
            viewHolder.playIcon.setVisibility(View.VISIBLE);

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is raised before the viewer starts, so it is already set when the
                // viewer's delete result arrives.
                F_DOWNLOADER_WallpaperCreationActivity.reloadNeeded = true;
                Intent intent = new Intent(context, F_DOWNLOADER_ViewActivity.class);
                // The extra keys are plain strings, so renaming one here breaks any reader that
                // looks up the old key. "ppos" carries the list index captured at bind time.
                intent.putExtra("filePath", videoFiles.get(position).getAbsolutePath());
                intent.putExtra("type_", "com.huxq17");
                intent.putExtra("fileName", "");
                intent.putExtra("layout", "ruf");
                intent.putExtra("ppos",position);

                context.startActivity(intent);
            }
        });

        // Built once per bind and captured by the share listener below, so the shared file is the
        // one the row showed when it was bound.
        File file = new File(videoFiles.get(position).getPath());
        // A new DeleteClickListener per bind carries this adapter and the bound position, which
        // the delete dialog or onDeleteRequest later uses.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));


        // Sends the row's file as EXTRA_STREAM, with a store link built from this app's package
        // name as EXTRA_TEXT.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    String app_url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // allows sharing a file:// uri without a FileUriExposedException
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // createChooser shows the app picker on every share instead of reusing a
                    // default handler.
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));
                } catch (Exception exception) {
                    Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Chooses the target app by substrings of the file name, checked in order with the first
        // match winning, so a name containing both "facebook" and "instagram" goes to the first
        // branch. A name containing none of the three substrings does nothing.
        viewHolder.shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoFiles.get(position).getName().contains("facebook")) {
                    try {
                        Intent intent;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File videFile = new File(videoFiles.get(position).getAbsolutePath());
                        shareIntent.setType("video/*");
                        // setPackage limits the send to that single installed app package. The
                        // chooser then lists only its matching activities.
                        shareIntent.setPackage("com.facebook.katana");
                        String app_url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videFile));
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent = Intent.createChooser(shareIntent, "Share Image via");
                        context.startActivity(intent);
                    } catch (Exception exception) {

                        Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();

                    }
                } else if (videoFiles.get(position).getName().contains("fb.watch")) {
                    try {
                        Intent intent;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File videFile = new File(videoFiles.get(position).getAbsolutePath());
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.katana");
                        String app_url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videFile));
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        intent = Intent.createChooser(shareIntent, "Share Image via");
                        context.startActivity(intent);
                    } catch (Exception exception) {

                        Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();

                    }
                } else if (videoFiles.get(position).getName().contains("instagram")) {
                    try {
                        Intent intent;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File videFile = new File(videoFiles.get(position).getAbsolutePath());
                        shareIntent.setType("video/*");
                        // Only the target package differs from the two branches above.
                        shareIntent.setPackage("com.instagram.android");
                        String app_url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videFile));
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent = Intent.createChooser(shareIntent, "Share Image via");
                        context.startActivity(intent);

                    } catch (Exception exception) {

                        Toast.makeText(context, "Error Sharing!", Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });
    }


    @Override
    public int getItemCount() {
        // Read after each notifyDataSetChanged, so it reflects removals made by
        // ConfirmDeleteListener.
        return videoFiles.size();
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, deleteButton, shareButton, shareAppButton, playIcon;
        CardView cardView;
        TextView nameText, durationText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_ruf_item);
            nameText = itemView.findViewById(R.id.video_name_ruf_item);
            durationText = itemView.findViewById(R.id.duration);
            cardView = itemView.findViewById(R.id.card_view);
            deleteButton = itemView.findViewById(R.id.delete_ruf_icon);
            shareButton = itemView.findViewById(R.id.share_button);
            shareAppButton = itemView.findViewById(R.id.share_app);
            playIcon = itemView.findViewById(R.id.play_icon);


        }
    }

    // formats milliseconds as mm:ss, or hh:mm:ss when at least one hour
    public String formatDuration(long millis) {
        String output;
        // Integer division drops leftover milliseconds. For example, 3725999 ms becomes 3725 s,
        // which gives sec 5, min 2, hours 1 and the output "01:02:05".
        int seconds = (int) (millis / 1000);
        int sec = seconds % 60;
        // The % 60 wraps minutes at each hour, so the hour count has to come from the separate
        // division below.
        int min = (seconds / 60) % 60;
        int hours = seconds / (60 * 60);
        // Below one hour the hours field is left out. For example, 59:59 is the longest mm:ss
        // output, and 3600 s switches to "01:00:00".
        if (hours > 0) {
            output = String.format("%02d:%02d:%02d", hours, min, sec);
        } else {
            output = String.format("%02d:%02d", min, sec);
        }
        return output;
    }

    /**
     * On API 30 and above, DeleteClickListener calls this with the bound position and the adapter
     * deletes nothing itself. The implementer decides what happens to the file and to the list.
     */
    public interface OnDeleteRequestListener {
        void onDeleteRequest(int pos);
    }

}
