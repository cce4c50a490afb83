package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.view.View;

/**
 * Forwards taps in the video list to the activity's selectVideoItem with the view, position and
 * url unchanged.
 */
class AdapterItemListener implements VideoListAdapter.OnItemClickListener{
    final OptionsClickListener options;

    @Override
    public final void onItemClick(View view, int pos, String url) {
        this.options.activity.selectVideoItem(view, pos, url);
    }

    AdapterItemListener(OptionsClickListener options) {
        this.options = options;
    }
}
