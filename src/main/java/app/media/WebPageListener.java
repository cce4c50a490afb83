/*
 * Callback given the WebView and URL of a loaded page.
 */
package app.media;

import android.webkit.WebView;

public interface WebPageListener {
    void onPageLoaded(WebView webView, String url);
}
