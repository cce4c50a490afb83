/*
 * Gson model for a JSON response with a "list_videos" array, each element describing one video
 * link: URL, title, extension, format, size, dimensions, thumbnail, headers and cookie.
 * @SerializedName maps each JSON key to its field, and @Expose marks the fields Gson reads when it
 * is built to honor that annotation. The local_* and is_* fields carry app-side state on the same
 * object. Gson fills fields directly, so the BrowserHelper formatting in setters runs only for
 * values set in code.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import helpers.BrowserHelper;

@Keep
public class F_DOWNLOADER_store_model_video_link {

    /**
     * Null when the JSON has no "list_videos" key, so getLinksLists can return null and callers
     * must check.
     */
    @Expose
    @SerializedName("list_videos")
    private List<listVideos> ListVideos = null;

    public List<listVideos> getLinksLists() {
        return ListVideos;
    }


    @Keep
    public static class listVideos {
        @Expose
        @SerializedName("n_link_url")
        private String n_link_url;
        @Expose
        @SerializedName("n_link_title")
        private String n_link_title;
        @Expose
        @SerializedName("n_link_extension")
        private String n_link_extension;
        @Expose
        @SerializedName("n_link_format")
        private String n_link_format;
        @Expose
        @SerializedName("n_link_width")
        private Integer n_link_width;
        @Expose
        @SerializedName("n_link_height")
        private Integer n_link_height;
        /**
         * A primitive, so a missing "n_link_size" key leaves it at 0 instead of null.
         */
        @Expose
        @SerializedName("n_link_size")
        private long n_link_size;

        /**
         * Gson runs the no-argument constructor, so this starts as an empty string unless the JSON
         * supplies the key.
         */
        @Expose
        @SerializedName("local_size")
        private String local_size;
        @Expose
        @SerializedName("local_quality")
        private String local_quality;

        @Expose
        @SerializedName("n_link_image")
        private String n_link_image;

        @Expose
        @SerializedName("n_headers")
        private String nHeaders;

        @Expose
        @SerializedName("n_cookie")
        private String n_cookie;

        /**
         * The initializer runs through the no-argument constructor, so the flag is false when the
         * key is absent.
         */
        @Expose
        @SerializedName("is_local_video")
        private boolean is_local_video = false;

        @Expose
        @SerializedName("is_selected")
        private boolean is_selected = false;


        /**
         * Gives the two local_* fields empty strings instead of null for objects built in code or
         * by Gson.
         */
        public listVideos() {
            this.local_size ="";
            this.local_quality = "";
        }

        public String getLocal_quality() {
            return local_quality;
        }

        public String getLocal_size() {
            return local_size;
        }

        public String getN_cookie() {
            return n_cookie;
        }

        public Integer getN_link_width() {
            return n_link_width;
        }

        public String getN_link_extension() {
            return n_link_extension;
        }

        public String getN_link_format() {
            return n_link_format;
        }

        public Integer getN_link_height() {
            return n_link_height;
        }

        public String getN_link_image() {
            return n_link_image;
        }

        public long getN_link_size() {
            return n_link_size;
        }

        public String getN_link_title() {
            // The title is formatted on every read; a title stored through setN_link_title has
            // already been formatted once, so it passes through formatTitle twice.
            return(BrowserHelper.formatTitle(n_link_title));
        }

        public String getN_link_url() {
            return n_link_url;
        }

        public String getnHeaders() {
            // Turns a missing header value into an empty string and stores it, so this getter
            // never returns null, unlike the other String getters.
            if (nHeaders == null) {
                this.nHeaders = "";
            }
            return nHeaders;
        }

        public boolean isIs_local_video() {
            return is_local_video;
        }

        public boolean isIs_selected() {
            return is_selected;
        }

        public void setIs_local_video(boolean is_local_video) {
            this.is_local_video = is_local_video;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        public void setLocal_quality(String local_quality) {
            this.local_quality = local_quality;
        }

        public void setLocal_size(String local_size) {
            this.local_size = local_size;
        }

        public void setN_cookie(String n_cookie) {
            this.n_cookie = n_cookie;
        }

        public void setN_link_width(Integer n_link_width) {
            this.n_link_width = n_link_width;
        }

        public void setN_link_extension(String n_link_extension) {
            this.n_link_extension = n_link_extension;
        }

        public void setN_link_format(String n_link_format) {
            this.n_link_format = n_link_format;
        }

        public void setN_link_height(Integer n_link_height) {
            this.n_link_height = n_link_height;
        }

        public void setN_link_image(String n_link_image) {
            // Only this path formats the image URL; a value Gson parsed from JSON is returned
            // unchanged by getN_link_image.
            this.n_link_image = BrowserHelper.formatImageUrl(n_link_image);
        }

        public void setN_link_size(long n_link_size) {
            this.n_link_size = n_link_size;
        }

        public void setN_link_title(String n_link_title) {
            this.n_link_title = BrowserHelper.formatTitle(n_link_title);
        }

        public void setN_link_url(String n_link_url) {
            this.n_link_url = n_link_url;
        }

        public void setnHeaders(String nHeaders) {
            this.nHeaders = nHeaders;
        }
    }
}
