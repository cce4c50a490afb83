/*
 * Handles a tap on a row's delete button. On Android 11 (API 30) and later it passes the row
 * position to the adapter's OnDeleteListener. On older versions it opens a confirm dialog whose
 * YES button runs DeleteConfirmListener, which reads this object's adapter and position.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation;

import android.os.Build;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final  DownloadedVideoAdapter adapter;
    /**
     * The row index captured when the row was bound. Both delete paths use it as the index into
     * adapter.files.
     */
    final  int position;
    DeleteClickListener(DownloadedVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }
    @Override
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adapter.listener.onDelete(position);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder =new androidx.appcompat.app.AlertDialog.Builder(adapter.context);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete ?");
            builder.setPositiveButton("YES", new DeleteConfirmListener(this));

            builder.setNegativeButton("Cancel",null);
            builder.create().show();

        }
    }



}
