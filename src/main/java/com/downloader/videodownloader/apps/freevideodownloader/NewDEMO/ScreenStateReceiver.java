/*
 * A broadcast receiver whose onReceive takes no action on any intent it gets.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyApplication for SCREEN_ON and SCREEN_OFF.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
