/*
 * Gathers static helpers in groups. There are URL classification by host suffix or MIME type, and
 * choices that map settings keys to user agents and search templates. There are formatting helpers
 * for durations, titles and image addresses. fetchVideoLinks asks a Retrofit service for a page's
 * video links on a worker thread and falls back to parsing the page itself. Its result always
 * reaches LinksCallback on the UI thread through report. loadItems and loadFontNames publish
 * VIDEO_PATTERNS into MyApplication's static fields.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ads.AdConfig;
import app.media.HtmlVideoParser;
import app.media.JsonVideoParser;
import app.media.LinksCallback;
import app.media.RetrofitHolder;
import app.media.SocialSaverApi;
import app.media.VideoListCallback;
import retrofit2.Response;

/**
 * Static helpers shared by the app's screens.
 */
public class BrowserHelper {

    /** Video page and file address patterns (case-insensitive regexes) the browser marks as video. */
    private static final String[] VIDEO_PATTERNS = {
            "\\.(mp4|m4v|webm|mkv|mov|3gp|m3u8)(\\?|#|$)",
            "facebook\\.com/(.+/videos/|watch|reel/)",
            "fb\\.watch/",
            "instagram\\.com/(p|reel|tv)/",
            "vimeo\\.com/\\d+",
            "dailymotion\\.com/video/",
            "/video/",
            "/videos?/\\d+"
    };

    /**
     * Start-up hook run by the application before any screen; the browser loads its lists on
     * demand, so nothing needs preparing ahead of it.
     */
    public static void prepare() {
    }

    /**
     * Start-up hook run by the application after prepare().
     */
    public static void initialize() {
    }

    /**
     * Delegates entirely to AdConfig.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AdConfig.isNetworkAvailable(context);
    }

    /** Fills MyApplication.items with the video patterns. */
    public static void loadItems() {
        // Builds a new mutable list on each call, so changes to MyApplication.items never reach
        // VIDEO_PATTERNS.
        MyApplication.items = new ArrayList<>(Arrays.asList(VIDEO_PATTERNS));
    }

    /** Fills MyApplication.fontNames, the patterns the browser matches page addresses with. */
    public static void loadFontNames() {
        // clone gives a separate array, so writes to fontNames leave the patterns unchanged.
        MyApplication.fontNames = VIDEO_PATTERNS.clone();
    }

    /**
     * Returns "" for null or host-less addresses, so callers can compare without null checks. The
     * host is lower-cased with a fixed locale.
     */
    private static String host(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    /**
     * Matches the domain or any of its subdomains. For example, "m.youtube.com" matches
     * "youtube.com", but "notyoutube.com" does not, because of the leading dot.
     */
    private static boolean onHost(String url, String domain) {
        String host = host(url);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** Sites whose videos the app does not download (YouTube). */
    public static boolean isExcludedUrl(String url) {
        return onHost(url, "youtube.com") || onHost(url, "youtu.be");
    }

    /** App store pages, where there is nothing to download. */
    public static boolean isRestrictedUrl(String url) {
        return onHost(url, "play.google.com");
    }

    /** Addresses of a file that is not a video (an image, a document, ...). */
    public static boolean isNonVideoUrl(String url) {
        // The type comes only from the URL's extension. ".jpg" gives image/jpeg and returns true;
        // ".mp4" gives a video type and returns false. A URL with no known extension gives a null
        // type and returns false.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null && !type.startsWith("video");
    }

    /** The user agent for the "user_ag_set" choice: ua1 mobile, ua2 desktop, ua3 iPhone. */
    public static String getUserAgent(String key) {
        // Any key other than ua2 or ua3, null included, gets the mobile agent.
        if ("ua2".equals(key)) {
            return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        } else if ("ua3".equals(key)) {
            return "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1";
        }
        return "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }

    /** The search template ("%s" is the query) for the "def_search_eng" choice. */
    public static String getSearchEngineUrl(String key) {
        // Unknown or null keys fall back to the last template.
        if ("se_two".equals(key)) {
            return "https://www.bing.com/search?q=%s";
        } else if ("se_three".equals(key)) {
            return "https://duckduckgo.com/?q=%s";
        } else if ("se_four".equals(key)) {
            return "https://search.yahoo.com/search?p=%s";
        }
        return "https://www.google.com/search?q=%s";
    }

    /** mm:ss, or hh:mm:ss from one hour on. */
    public static String formatDuration(long durationMillis) {
        // Integer division truncates the milliseconds. For example, 3725000 ms is 3725 s, which is
        // 1 h 2 min 5 s, giving "01:02:05"; 65000 ms gives "01:05".
        int totalSeconds = (int) (durationMillis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0) ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /** A title usable as a file name: characters file systems reject become "_". */
    public static String formatTitle(String title) {
        if (title == null) {
            return null;
        }
        // Each run of forbidden characters becomes a single "_", so "a/b::c" gives "a_b_c". trim
        // runs after the replacement.
        return title.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]+", "_").trim();
    }

    /** Protocol-relative image addresses ("//host/x.jpg") get https. */
    public static String formatImageUrl(String url) {
        // Other addresses, null included, are returned unchanged.
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /**
     * Finds the videos of the page at url and reports them on the main thread: status 1 with the
     * link service's model, else status 2 with the links parsed from the page itself, 0 when
     * there are none.
     */
    public static void fetchVideoLinks(final Activity activity, final String url, final String title, final String type, final LinksCallback callback) {
        // An empty address is answered on the UI thread with status 0 and no network call.
        if (url == null || url.isEmpty()) {
            report(activity, callback, 0, null, null, type);
            return;
        }
        // Both network calls below are blocking execute() calls, so they run on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialSaverApi api = RetrofitHolder.getRetrofit().create(SocialSaverApi.class);
                // Timestamp in seconds, sent with each service request.
                long stamp = System.currentTimeMillis() / 1000L;
                String sokey = "";
                int dkey = 1;
                try {
                    // The address is sent twice: raw, and as URL-safe Base64 of its UTF-8 bytes
                    // without line breaks.
                    String encoded = Base64.encodeToString(url.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
                    Response<F_DOWNLOADER_store_model_video_link> response = api.fetchVideoLinks(sokey, stamp, url, encoded, type, dkey).execute();
                    F_DOWNLOADER_store_model_video_link model = response.body();
                    // Only a successful response with a non-empty link list counts. Anything else
                    // is reported to the service and then falls back to parsing the page.
                    if (response.isSuccessful() && model != null && model.getLinksLists() != null && !model.getLinksLists().isEmpty()) {
                        report(activity, callback, 1, model, null, type);
                        return;
                    }
                    // The error report is sent synchronously and its result is ignored. An
                    // exception from either call is caught below and also leads to the fallback.
                    api.reportError(sokey, stamp, url, type, dkey).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A one-element array lets the anonymous callback replace the list. Only what the
                // parser passes to onVideosParsed before parsing returns is reported.
                final ArrayList[] found = {new ArrayList()};
                VideoListCallback collect = new VideoListCallback() {
                    @Override
                    public void onVideosParsed(ArrayList videos) {
                        found[0] = videos;
                    }
                };
                try {
                    String page = api.fetchUrl(url).execute().body();
                    // A body whose trimmed text starts with "{" is parsed as JSON. Everything
                    // else, a null body included, goes to the HTML parser.
                    if (page != null && page.trim().startsWith("{")) {
                        new JsonVideoParser(collect, title).parseJson(page);
                    } else {
                        new HtmlVideoParser(collect, title).parseHtml(page);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Status 2 carries the parsed list; an empty list reports 0. A parser failure
                // leaves found[0] as it was.
                report(activity, callback, found[0].isEmpty() ? 0 : 2, null, found[0], type);
            }
        }).start();
    }

    /**
     * runOnUiThread runs the callback at once if already on the UI thread, otherwise it posts it.
     * source is the type passed through unchanged.
     */
    private static void report(Activity activity, final LinksCallback callback, final int status, final F_DOWNLOADER_store_model_video_link model, final ArrayList videos, final String source) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onLinksReady(status, model, videos, source);
            }
        });
    }
}
