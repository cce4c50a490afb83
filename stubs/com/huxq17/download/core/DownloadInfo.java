/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core;

/** The state of one request, as listeners see it. */
public class DownloadInfo {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_USABLE_SPACE_NOT_ENOUGH = 2;
    public static final int ERROR_FILE = 3;

    private final String id;
    private final String url;
    private final String filePath;
    volatile int progress;
    volatile long completedSize;
    volatile long contentLength = -1;
    volatile int errorCode = ERROR_NONE;

    DownloadInfo(String id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
