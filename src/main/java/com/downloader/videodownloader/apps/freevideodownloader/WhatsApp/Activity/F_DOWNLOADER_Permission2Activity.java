/*
 * Reuses F_DOWNLOADER_Permission1Activity's translucent, tap-to-close screen unchanged as a
 * separate activity.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;


public class F_DOWNLOADER_Permission2Activity extends F_DOWNLOADER_Permission1Activity {

}
