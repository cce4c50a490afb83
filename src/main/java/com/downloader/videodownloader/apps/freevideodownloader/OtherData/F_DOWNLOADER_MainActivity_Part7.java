package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.content.DialogInterface;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;

public final class F_DOWNLOADER_MainActivity_Part7 implements DialogInterface.OnClickListener {
    /**
     * Stateless, so a single shared instance is enough; every button press goes to
     * onSecondDialogButtonClick with the same arguments.
     */
    public final static F_DOWNLOADER_MainActivity_Part7 INSTANCE = new F_DOWNLOADER_MainActivity_Part7();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        F_DOWNLOADER_MainActivity.onSecondDialogButtonClick(dialog, which);
    }
}
