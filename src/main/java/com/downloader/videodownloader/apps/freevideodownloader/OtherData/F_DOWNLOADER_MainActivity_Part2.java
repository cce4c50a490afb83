package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;

/**
 * Defers runPendingAction on the activity until run is called, keeping a strong reference to the
 * activity meanwhile.
 */
public final class F_DOWNLOADER_MainActivity_Part2 implements Runnable {
    public final F_DOWNLOADER_MainActivity activity;

    public F_DOWNLOADER_MainActivity_Part2(F_DOWNLOADER_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runPendingAction();
    }
}
