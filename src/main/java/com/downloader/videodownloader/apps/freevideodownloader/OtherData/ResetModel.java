/*
 * Gson model for a reply with a "status" string and an "isdone" integer; with boxed types, each
 * getter returns null when its key is missing.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ResetModel {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("isdone")
    private Integer isdone;

    public Integer getIsdone() {
        return isdone;
    }

    public String getStatus() {
        return status;
    }
}
