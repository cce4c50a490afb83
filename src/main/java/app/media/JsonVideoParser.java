/*
 * Reads a JSON document, walks request.files.progressive, and turns each entry into an mp4 link
 * carrying the entry's url, width and height and the parser's title. If any level is missing, the
 * list stays empty. A parse error is printed, and the callback still receives the list built so
 * far.
 */
package app.media;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonVideoParser {
    private final VideoListCallback callback;
    private final String title;

    public JsonVideoParser(VideoListCallback callback, String title) {
        this.title = title;
        this.callback = callback;
    }

    /**
     * optString and optInt return "" and 0 for absent keys, so entries are added even without a
     * url or size.
     */
    public final void parseJson(String json) {
        ArrayList videos = new ArrayList();
        try {
            JSONObject requestJson = new JSONObject(json).optJSONObject("request");
            if (requestJson != null) {
                JSONObject filesJson = requestJson.optJSONObject("files");
                if (filesJson != null) {
                    JSONArray progressiveJson = filesJson.optJSONArray("progressive");
                    if (progressiveJson != null) {
                        for (int i = 0; i < progressiveJson.length(); i++) {
                            JSONObject progressiveItem = progressiveJson.optJSONObject(i);
                            F_DOWNLOADER_store_model_video_link.listVideos videoLink = new F_DOWNLOADER_store_model_video_link.listVideos();
                            videoLink.setN_link_url(progressiveItem.optString("url"));
                            videoLink.setN_link_extension("mp4");
                            videoLink.setN_link_title(this.title);
                            videoLink.setN_link_width(progressiveItem.optInt("width"));
                            videoLink.setN_link_height(progressiveItem.optInt("height"));
                            videos.add(videoLink);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success or a caught exception, so each parse produces exactly one callback
        // call.
        if (this.callback != null) {
            this.callback.onVideosParsed(videos);
        }
    }
}
