/*
 * Shows a list of video links as cards with quality and size text, and loads missing details on a
 * background thread. bindItem fills each card from cached values on the link object, and when no
 * size is cached it starts loadVideoDetails on a new thread. That thread reads duration, bitrate,
 * dimensions and a first frame with MediaMetadataRetriever. It then posts updateVideoDetails or
 * showLoadError back to the UI thread, and those write the results into the card, the link object
 * and the hosting F_DOWNLOADER_FaceBookActivity. A click reports the card position and the file
 * name recorded for that position.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import helpers.BrowserHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; bound items are changed in place by setLocal_size and
     * setLocal_quality, so later binds reuse those values.
     */
    private List<F_DOWNLOADER_store_model_video_link.listVideos> videos;
    private OnItemClickListener itemClickListener;
    /**
     * Last size string formatted by updateVideoDetails, shared by every row.
     */
    private String currentSize = "";
    /**
     * Maps adapter position to the file name guessed from that row's link URL; an entry is written
     * only after its details load without an exception.
     */
    private final HashMap<Integer, String> sourceUrls = new HashMap<>();

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String sourceUrl);
    }

    public VideoListAdapter(Context context, List<F_DOWNLOADER_store_model_video_link.listVideos> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // While the static showSingleItem flag is set, only position 0 is shown, whatever the list
        // size.
        if (F_DOWNLOADER_MainActivity.showSingleItem){
            return 1;
        }
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new VideoViewHolder(view);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final TextView qualityView;
        public final TextView sizeView;
        public final LinearLayout container;

        public VideoViewHolder(View view) {
            super(view);
            qualityView = view.findViewById(R.id.video_quality);
            sizeView = view.findViewById(R.id.video_size);
            container = view.findViewById(R.id.videoListLayout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindItem(VideoViewHolder holder, int position) {
        // The position must be a valid index into videos.
        F_DOWNLOADER_store_model_video_link.listVideos video = videos.get(position);

        holder.container.setBackgroundResource(video.isIs_selected()
                ? R.drawable.background_media_list_item_selected
                : R.drawable.background_media_list_item);

        String imageUrl;
        // Local videos use their own URL as the image source. Remote ones fall back to the link
        // URL when no image is set, and get a first quality text from the link's stored width and
        // height.
        if (video.isIs_local_video()) {
            imageUrl = video.getN_link_url();
        } else {
            imageUrl = video.getN_link_image();
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = video.getN_link_url();
            }
            holder.qualityView.setText(context.getString(R.string.N_quality_string,
                    video.getN_link_width(),
                    video.getN_link_height()));
        }

        // Cached values from an earlier load override the text set above; getLocal_quality and
        // getLocal_size must not return null.
        if (!video.getLocal_quality().isEmpty()) {
            holder.qualityView.setText(video.getLocal_quality());
        }

        if (!video.getLocal_size().isEmpty()) {
            holder.sizeView.setText(video.getLocal_size());
        }

        // Guessed from the URL alone, with no content disposition or MIME type.
        String fileName = URLUtil.guessFileName(video.getN_link_url(), null, null);
        String finalImageUrl = imageUrl;

        // Details are loaded again when no size is cached or the size view is blank or shows
        // "---"; otherwise the cached size is shown.
        if (video.getLocal_size().isEmpty() || holder.sizeView.getText().toString().isEmpty() || holder.sizeView.getText().toString().equalsIgnoreCase("---")) {
            final int currentPosition = position;

            // Each such bind starts its own thread, so the same row can load again on every rebind
            // until a nonzero size is cached.
            new Thread(() -> loadVideoDetails(video, holder, finalImageUrl, fileName, currentPosition)).start();

        } else {
            if (!video.getLocal_size().isEmpty()) {
                holder.sizeView.setText(video.getLocal_size());
            }
        }

        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    /**
     * Runs off the UI thread. Every result goes back through runOnUiThread, because the holder's
     * views may only be touched on the UI thread.
     */
    public void loadVideoDetails(F_DOWNLOADER_store_model_video_link.listVideos video, VideoViewHolder holder, String imageUrl, String fileName, int position) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            HashMap<String, String> headers = new HashMap<>();
            String headersJson = video.getnHeaders();
            // getnHeaders must not return null. Headers come from a flat JSON object, and keys
            // with empty values are dropped.
            if (!headersJson.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject(headersJson);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = obj.optString(key);
                        if (!value.isEmpty()) {
                            headers.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            retriever.setDataSource(video.getN_link_url(), headers);

            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // The frame at time 0 microseconds serves as the page thumbnail.
            Bitmap bitmap = retriever.getFrameAtTime(0);

            long size = 0;
            String hms = "";

            // Without a duration, the size stays 0 and the duration text stays empty, so
            // updateVideoDetails shows the size as unknown.
            if (durationStr != null && !durationStr.isEmpty()) {
                long durations = Long.parseLong(durationStr);
                // Example: bitrate 800000 and duration 60000 give 100000 × 60000 / 1000 =
                // 6,000,000 bytes.
                if (bitrateStr != null) {
                    // estimated size in bytes from bitrate (bits/s) and duration (ms)
                    size = (Long.parseLong(bitrateStr) / 8) * durations / 1000;
                }
                hms = BrowserHelper.formatDuration(durations);
            }

            retriever.release();

            long finalSize = size;
            String finalHms = hms;

            ((F_DOWNLOADER_FaceBookActivity) context).runOnUiThread(() ->
                    updateVideoDetails(finalSize, holder, video, widthStr, heightStr, finalHms, imageUrl, fileName, bitmap)
            );

            sourceUrls.put(position, fileName);

        } catch (Exception e) {
            ((F_DOWNLOADER_FaceBookActivity) context).runOnUiThread(() ->
                    showLoadError(holder, imageUrl, fileName)
            );
        }
    }

    public void updateVideoDetails(long size, VideoViewHolder holder, F_DOWNLOADER_store_model_video_link.listVideos video, String widthStr, String heightStr, String hms, String url, String fileName, Bitmap bitmap) {
        this.currentSize = Formatter.formatFileSize(context, size);

        // A zero size, in either spelling Formatter gives it, shows as unknown and is not cached,
        // so the next bind loads again.
        if (this.currentSize.equalsIgnoreCase("0bytes") || this.currentSize.equalsIgnoreCase("0 B")) {
            holder.sizeView.setText(context.getString(R.string.M_unknown));
        } else {
            holder.sizeView.setText(this.currentSize);
            video.setLocal_size(this.currentSize);
        }

        // Missing, empty, "0" or "null" dimensions fall back to the link's stored width and height
        // and are not cached.
        if (widthStr == null || heightStr == null || heightStr.isEmpty() || widthStr.isEmpty() || heightStr.equalsIgnoreCase("0") || widthStr.equalsIgnoreCase("0") || widthStr.equalsIgnoreCase("null") || heightStr.equalsIgnoreCase("null")) {
            holder.qualityView.setText(context.getString(R.string.N_quality_string, video.getN_link_width(), video.getN_link_height()));
        } else {
            // quality text built from the extracted width and height
            holder.qualityView.setText(context.getString(R.string.quality_format, widthStr, heightStr));
            video.setLocal_quality(context.getString(R.string.quality_format, widthStr, heightStr));
        }
        ((F_DOWNLOADER_FaceBookActivity) context).updatePageInfo(hms, url, fileName, bitmap);
    }

    public void showLoadError(VideoViewHolder holder, String url, String fileName) {
        holder.sizeView.setText(context.getString(R.string.M_unknown));
        ((F_DOWNLOADER_FaceBookActivity) context).updatePageInfo("", url, fileName, null);
    }

    public void onItemClick(VideoViewHolder holder, View view) {
        if (itemClickListener != null) {
            // getAdapterPosition can be NO_POSITION, and the file name is null for a row whose
            // details never loaded.
            itemClickListener.onItemClick(view, holder.getAdapterPosition(), sourceUrls.get(holder.getAdapterPosition()));
        }
    }
}
