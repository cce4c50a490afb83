package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.VideomainContentapp.VIDEO_store_modelvideolink;

import java.util.ArrayList;

/**
 * Delivers a model, its video links and the page URL they belong to.
 */
public interface VideoListCallback {
    void onVideosLoaded(int preview, VIDEO_store_modelvideolink model,
                        ArrayList<VIDEO_store_modelvideolink.listVideos> videoLinks,
                        String pageUrl);
}
