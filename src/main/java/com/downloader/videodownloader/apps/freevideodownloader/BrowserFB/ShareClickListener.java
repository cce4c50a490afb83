package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

class ShareClickListener implements View.OnClickListener {
    final BottomSheetDialog sheet;

    final OptionsClickListener options;

    ShareClickListener(OptionsClickListener options, BottomSheetDialog sheet) {
        this.options = options;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed to the activity's downloadSelectedVideo before the options
        // sheet is closed.
        this.options.activity.downloadSelectedVideo(v);
        this.sheet.dismiss();
    }
}
