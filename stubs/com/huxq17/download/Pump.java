/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download;

import com.huxq17.download.config.DownloadConfig;
import com.huxq17.download.core.DownloadRequest;

public final class Pump {
    private Pump() {
    }

    public static DownloadConfig.Builder newConfigBuilder() {
        return new DownloadConfig.Builder();
    }

    public static DownloadRequest.DownloadGenerator newRequest(String url, String filePath) {
        return new DownloadRequest.DownloadGenerator(url, filePath);
    }
}
