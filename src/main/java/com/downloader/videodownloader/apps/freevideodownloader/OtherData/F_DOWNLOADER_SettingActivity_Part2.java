package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.content.DialogInterface;

/**
 * Same behaviour as F_DOWNLOADER_SettingActivity_Part1: any button just dismisses the dialog.
 */
public final class F_DOWNLOADER_SettingActivity_Part2 implements DialogInterface.OnClickListener {
    public final static F_DOWNLOADER_SettingActivity_Part2 INSTANCE = new F_DOWNLOADER_SettingActivity_Part2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
