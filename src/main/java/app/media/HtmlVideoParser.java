/*
 * Pulls video links out of a page's HTML and hands them, possibly none, to the callback in a
 * single call. It first looks for a JSON "mediaDefinitions" array. Only if that gives no links
 * does it fall back to rebuilding URLs from script variables named flashvars_ plus digits. Any
 * exception in either pass is swallowed, so the callback still gets whatever was collected before
 * the failure.
 */
package app.media;

import android.text.TextUtils;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HtmlVideoParser {
    private final VideoListCallback callback;
    private final String title;

    /**
     * Both values are stored as given; a null callback means results are computed and dropped.
     */
    public HtmlVideoParser(VideoListCallback callback, String title) {
        this.title = title;
        this.callback = callback;
    }

    /**
     * Runs on the calling thread. A null or empty html skips both passes and reports an empty
     * list.
     */
    public void parseHtml(String html) {
        ArrayList videos = new ArrayList();
        if (!TextUtils.isEmpty(html)) {
            try {
                // The greedy (.*) runs to the last "}]," in the whole page, so later content can
                // be captured, the JSON parse can throw, and that throw ends both passes.
                Matcher matcher = Pattern.compile("\"mediaDefinitions\":\\[\\{(.*)\\}\\],").matcher(html);
                if (matcher.find()) {
                    // The captured group lacks the outer brackets and braces, so they are put back
                    // to form a parseable array.
                    JSONArray mediaDefinitions = new JSONArray("[{" + matcher.group(1) + "}]");
                    if (mediaDefinitions.length() > 0) {
                        for (int i = 0; i < mediaDefinitions.length(); i++) {
                            JSONObject info = mediaDefinitions.optJSONObject(i);
                            // Entries without a videoUrl are skipped. The entry's "format" value
                            // becomes the extension.
                            if (!info.optString("videoUrl").isEmpty()) {
                                F_DOWNLOADER_store_model_video_link.listVideos videoData = new F_DOWNLOADER_store_model_video_link.listVideos();
                                videoData.setN_link_url(info.optString("videoUrl"));
                                videoData.setN_link_extension(info.optString("format"));
                                videoData.setN_link_title(this.title);
                                videos.add(videoData);
                            }
                        }
                    }
                }
                // The fallback runs only when the first pass added nothing.
                if (videos.size() == 0) {
                    Matcher flashvarsMatcher = Pattern.compile("var\\s+(flashvars_\\d+)\\s+=").matcher(html);
                    if (flashvarsMatcher.find()) {
                        // Matches assignments like name["key"] = expr; for the found variable.
                        // Group 2, the right-hand expression rather than the key, is what ends up
                        // stored as the format.
                        Matcher videoUrlMatcher = Pattern.compile(flashvarsMatcher.group(1) + "\\[\"([^\"]*)\"\\]\\s+=\\s+([^;]*);").matcher(html);
                        new JSONArray();
                        while (videoUrlMatcher.find()) {
                            String format = videoUrlMatcher.group(2);
                            // The expression text goes unescaped into the pattern and is treated
                            // as a variable name whose declared value is looked up.
                            Matcher urlVariableMatcher = Pattern.compile("var\\s+" + videoUrlMatcher.group(2) + "=([^;]*);").matcher(html);
                            if (urlVariableMatcher.find()) {
                                String urlRaw = urlVariableMatcher.group(1).replaceAll("/\\*.*?\\*/", "");
                                StringBuilder videoUrl = new StringBuilder();
                                for (String part : urlRaw.split("\\+")) {
                                    Matcher partMatcher = Pattern.compile("var\\s+" + part.trim() + "=([^;]*);").matcher(html);
                                    if (partMatcher.find()) {
                                        if (partMatcher.group(1) != null) {
                                            videoUrl.append(partMatcher.group(1).trim()
                                                    .replaceAll("\"", "")
                                                    .replaceAll("\\+", "")
                                                    .replaceAll(" ", "")
                                                    .trim());
                                        }
                                    }
                                }
                                // An empty result adds nothing. Otherwise the extension is always
                                // "mp4", and the URL is also stored as the image.
                                if (!videoUrl.toString().isEmpty()) {
                                    F_DOWNLOADER_store_model_video_link.listVideos videoData = new F_DOWNLOADER_store_model_video_link.listVideos();
                                    videoData.setN_link_url(videoUrl.toString());
                                    videoData.setN_link_extension("mp4");
                                    videoData.setN_link_title(this.title);
                                    videoData.setN_link_format(format);
                                    videoData.setN_link_image(videoUrl.toString());
                                    videos.add(videoData);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Reached after success, empty input or a swallowed exception.
        if (this.callback != null) {
            this.callback.onVideosParsed(videos);
        }
    }
}
