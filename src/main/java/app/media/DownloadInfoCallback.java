/*
 * Callback reporting a title, type, GIF flag and redirect URL.
 */
package app.media;

public interface DownloadInfoCallback {
    void onInfo(String title, int type, boolean isGif, String redirectUrl);
}
