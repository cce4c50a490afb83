/*
 * Holds a tab's title and bitmap; the public fields and the getters expose the same values.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class F_DOWNLOADER_store_model_tab {
    public Bitmap bitmapTab;
    public String titleTab;

    public F_DOWNLOADER_store_model_tab(String title,  Bitmap bitmap) {
        this.titleTab = title;
        this.bitmapTab = bitmap;
    }

    public Bitmap getBitmapTab() {
        return this.bitmapTab;
    }

    public String getTitleTab() {
        return this.titleTab;
    }
}
