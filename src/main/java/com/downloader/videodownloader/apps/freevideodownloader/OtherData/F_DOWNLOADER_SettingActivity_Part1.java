package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.content.DialogInterface;

/**
 * Shared stateless listener that closes the dialog whichever button was pressed.
 */
public final class F_DOWNLOADER_SettingActivity_Part1 implements DialogInterface.OnClickListener {
    public final static F_DOWNLOADER_SettingActivity_Part1 INSTANCE = new F_DOWNLOADER_SettingActivity_Part1();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
