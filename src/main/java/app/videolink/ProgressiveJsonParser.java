/*
 * Turns a JSON document's request.files.progressive array into mp4 download entries with width and
 * height, then delivers the list to the ParseCallback given at construction. If any level of that
 * path is missing, the list stays empty. A parse error is printed, and any entries collected
 * before it are still delivered.
 */
package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressiveJsonParser {

    private final String title;
    private final ParseCallback callback;

    public ProgressiveJsonParser(ParseCallback parseCallback, String title) {
        this.title = title;
        callback = parseCallback;
    }

    public final void parseProgressiveJson(String json) {
        ArrayList videoList = new ArrayList();
        try {
            JSONObject request = new JSONObject(json).optJSONObject("request");
            if (request != null) {
                JSONObject files = request.optJSONObject("files");
                if (files != null) {
                    JSONArray progressive = files.optJSONArray("progressive");
                    if (progressive != null) {
                        for (int i = 0; i < progressive.length(); i++) {
                            JSONObject entry = progressive.optJSONObject(i);
                            F_DOWNLOADER_store_model_video_link.listVideos listVideos = new F_DOWNLOADER_store_model_video_link.listVideos();
                            listVideos.setN_link_url(entry.optString("url"));
                            listVideos.setN_link_extension("mp4");
                            listVideos.setN_link_title(title);
                            // optInt yields 0 when width or height is absent or not numeric.
                            listVideos.setN_link_width(entry.optInt("width"));
                            listVideos.setN_link_height(entry.optInt("height"));
                            videoList.add(listVideos);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback is optional; with none set, the parsed list is discarded.
        ParseCallback parseCallback = callback;
        if (parseCallback != null) {
            parseCallback.onLinksParsed(videoList);
        }
    }
}
