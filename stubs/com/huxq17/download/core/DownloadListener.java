/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hears of every request once enabled; getDownloadInfo() is the request of the running callback. */
public abstract class DownloadListener {
    private static final List<DownloadListener> ENABLED = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private DownloadInfo downloadInfo;

    public void enable() {
        if (!ENABLED.contains(this)) ENABLED.add(this);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }

    static final int PROGRESS = 0, SUCCESS = 1, FAILED = 2;

    /** Hands an event of the given request to each enabled listener on the main looper. */
    static void dispatch(DownloadInfo info, int event) {
        final int progress = info.progress;
        MAIN.post(() -> {
            for (DownloadListener listener : ENABLED) {
                listener.downloadInfo = info;
                if (event == PROGRESS) listener.onProgress(progress);
                else if (event == SUCCESS) listener.onSuccess();
                else listener.onFailed();
            }
        });
    }
}
