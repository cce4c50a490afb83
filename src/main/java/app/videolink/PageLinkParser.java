/*
 * Extracts downloadable video links from a page's HTML and hands them to the ParseCallback given
 * at construction. It first looks for an inline mediaDefinitions JSON array. Only when that yields
 * nothing does it rebuild URLs from flashvars assignments, by following chains of var declarations
 * in the same page. Every entry produced carries the constructor's title.
 */
package app.videolink;

import android.text.TextUtils;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageLinkParser {

    private final String title;
    private final ParseCallback callback;

    public PageLinkParser(ParseCallback callback, String title) {
        this.title = title;
        this.callback = callback;
    }

    public void parseLinks(String page) {
       ArrayList videoList = new ArrayList();
        if (!TextUtils.isEmpty(page)) {
            try {
                // The greedy (.*) runs without DOTALL, so it stays on one line and stops at the
                // last "}]," there. That captures every definition object on that line.
                Matcher lookup = Pattern.compile("\"mediaDefinitions\":\\[\\{(.*)\\}\\],").matcher(page);
                if (lookup.find()) {
                    // The match consumed the outer brackets and braces, so they are put back to
                    // form a parseable JSON array.
                    JSONArray definitions = new JSONArray("[{" + lookup.group(1) + "}]");
                    if (definitions.length() > 0) {
                        for (int i = 0; i < definitions.length(); i++) {
                            JSONObject definition = definitions.optJSONObject(i);
                            // Definitions with a missing or empty videoUrl are skipped; format is
                            // copied as given and may be empty.
                            if(!definition.optString("videoUrl").isEmpty()){
                                F_DOWNLOADER_store_model_video_link.listVideos listVideos = new F_DOWNLOADER_store_model_video_link.listVideos();
                                listVideos.setN_link_url(definition.optString("videoUrl"));
                                listVideos.setN_link_extension(definition.optString("format"));
                                listVideos.setN_link_title(title);
                                videoList.add(listVideos);
                            }

                        }
                    }
                }

                // Fallback: rebuild the links from the page's flashvars variables
                if (videoList.size()==0) {
                    // Only the first flashvars_<digits> variable found in the page is used.
                    Matcher flashvarsMatcher=Pattern.compile("var\\s+(flashvars_\\d+)\\s+=").matcher(page);
                    if(flashvarsMatcher.find()){
                        // Matches each assignment of the form name["key"] = expr; where group 2 is
                        // the right-hand text up to the semicolon.
                        Matcher keyMatcher=Pattern.compile(flashvarsMatcher.group(1)+"\\[\"([^\"]*)\"\\]\\s+=\\s+([^;]*);").matcher(page);
                        new JSONArray();
                        while (keyMatcher.find()){
                            // format receives that right-hand text, not the bracketed key.
                            String format= keyMatcher.group(2);
                            // The right-hand text is treated as a variable name, and its own
                            // declaration var name=...; is looked up, written with no spaces
                            // around the equals sign.
                            Matcher urlVariableMatcher=Pattern.compile("var\\s+"+ keyMatcher.group(2)+"=([^;]*);").matcher(page);
                            if(urlVariableMatcher.find()){
                                String[] parts=urlVariableMatcher.group(1).replaceAll("/\\*.*?\\*/","").split("\\+");
                                StringBuilder stringBuilder=new StringBuilder();
                                for(String part: parts) {
                                    Matcher partMatcher=Pattern.compile("var\\s+"+part.trim()+"=([^;]*);").matcher(page);
                                    // A part whose declaration is not found contributes nothing
                                    // and is dropped.
                                    if(partMatcher.find()&&partMatcher.group(1)!=null){
                                        // Quotes, plus signs and spaces are stripped from each
                                        // value before appending.
                                        stringBuilder.append(partMatcher.group(1).trim().replaceAll("\"","").replaceAll("\\+", "").replaceAll(" ", "").trim());
                                    }
                                }
                               if(!stringBuilder.toString().isEmpty()){
                                   F_DOWNLOADER_store_model_video_link.listVideos listVideos = new F_DOWNLOADER_store_model_video_link.listVideos();
                                   listVideos.setN_link_url(stringBuilder.toString());
                                   listVideos.setN_link_extension("mp4");
                                   listVideos.setN_link_title(title);
                                   listVideos.setN_link_format(format);
                                   // The assembled URL is also stored as the image value.
                                   listVideos.setN_link_image(stringBuilder.toString());
                                   videoList.add(listVideos);
                               }


                            }
                        }

                    }
                }


            } catch (Throwable ignored) {

            }
        }
        // This runs even when the page is empty or parsing threw, passing whatever entries were
        // collected up to that point.
        if (callback != null) {
            callback.onLinksParsed(videoList);
        }
    }
}
