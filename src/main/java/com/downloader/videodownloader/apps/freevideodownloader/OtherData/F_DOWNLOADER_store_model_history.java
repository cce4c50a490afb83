/*
 * Holds one browsing-history entry: boxed id, title, URL and visit time, each of which may be
 * null. Only title and URL can be changed after construction.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import androidx.annotation.Keep;

@Keep
public class F_DOWNLOADER_store_model_history {

    private Integer _id;
    private String title;
    private String url;
    private Long visitedtime;

    /**
     * The fourth argument becomes the visit time; no value is checked for null.
     */
    public F_DOWNLOADER_store_model_history(Integer id, String title, String url, Long time) {
        this._id = id;
        this.title = title;
        this.url = url;
        this.visitedtime = time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Integer get_id() {
        return _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
