/*
 * Receives a loaded video-link model together with its list of entries, the page URL they came
 * from and an int named preview.
 */
package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;

public interface VideoListCallback {
    void onVideosLoaded(int preview, F_DOWNLOADER_store_model_video_link model,
                        ArrayList<F_DOWNLOADER_store_model_video_link.listVideos> videoLinks,
                        String pageUrl);
}
