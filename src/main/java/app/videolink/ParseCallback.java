/*
 * Receives the list of video entries built by PageLinkParser or ProgressiveJsonParser, which may
 * be empty.
 */
package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;

public interface ParseCallback {
    void onLinksParsed(ArrayList<F_DOWNLOADER_store_model_video_link.listVideos> videos);
}
