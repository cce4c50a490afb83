/*
 * Callback invoked with a WebView and the URL whose page finished loading.
 */
package app.videolink;

import android.webkit.WebView;

public interface WebPageCallback {
    void onPageFinished(WebView view, String url);
}
