/*
 * Callback pairing an original URL with the URL it resolved to.
 */
package app.videolink;

public interface ResultCallback {
    void onResult(String originalUrl, String resolvedUrl);
}
