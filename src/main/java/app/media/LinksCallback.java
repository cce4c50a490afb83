/*
 * Callback receiving a status, the links model, a video list and a message.
 */
package app.media;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;

public interface LinksCallback {
    void onLinksReady(int status, F_DOWNLOADER_store_model_video_link linksModel, ArrayList videos, String message);
}
