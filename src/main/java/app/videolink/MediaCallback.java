/*
 * Callback that receives one resolved media URL with its quality, audio presence and format.
 */
package app.videolink;

public interface MediaCallback {
    void onLinkReady(String url, int quality, boolean hasAudio, String format);
}
