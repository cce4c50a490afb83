/*
 * Pairs an integer found flag with the URL it refers to; both fields are public, so getters and
 * direct access agree.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import androidx.annotation.Keep;

@Keep
public class F_DOWNLOADER_store_model_history_ForFunc {
    public String urlFounded;
    public int isFounded;

    /**
     * Arguments come in the order flag then URL, the reverse of field order.
     */
    public F_DOWNLOADER_store_model_history_ForFunc( int isFounded, String urlFounded) {
        this.urlFounded = urlFounded;
        this.isFounded = isFounded;
    }

    public int getIsFounded() {
        return isFounded;
    }

    public String getUrlFounded() {
        return urlFounded;
    }
}
