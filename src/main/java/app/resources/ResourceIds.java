/*
 * Exposes three generated view resource IDs as int constants, for ad views to share.
 */
package app.resources;

import com.downloader.videodownloader.apps.freevideodownloader.R;

public abstract class ResourceIds {
    public static final int adContainerId = R.id.adUnified;
    public static final int adCloseButtonId = R.id.ad_close_button;
    public static final int adTitleId = R.id.ad_title;

}
