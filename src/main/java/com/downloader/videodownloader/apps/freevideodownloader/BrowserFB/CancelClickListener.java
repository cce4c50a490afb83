/*
 * Closes the rename dialog it was built with, leaving the saved file name and the renamed flag
 * unchanged.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    final RenameClickListener renameListener;

    CancelClickListener(RenameClickListener renameListener, Dialog dialog) {
        this.renameListener = renameListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
