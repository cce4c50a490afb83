package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.VideomainContentapp.VIDEO_store_modelvideolink;

import java.util.ArrayList;

/**
 * Both parsers call this once per parse, with an empty list when nothing matched.
 */
public interface ParseCallback {
    void onLinksParsed(ArrayList<VIDEO_store_modelvideolink.listVideos> videos);
}
