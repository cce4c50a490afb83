package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.content.DialogInterface;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;

public final class F_DOWNLOADER_MainActivity_Part5 implements DialogInterface.OnClickListener {
    /**
     * Keeps no state, so one shared instance serves every dialog; clicks go to the activity's
     * static handler.
     */
    public final static F_DOWNLOADER_MainActivity_Part5 INSTANCE = new F_DOWNLOADER_MainActivity_Part5();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        F_DOWNLOADER_MainActivity.onDialogButtonClick(dialog, which);
    }
}
