/*
 * Carries out a delete confirmed in the dialog on pre-Android 11 devices. It removes the file on
 * disk if present, drops the same index from the adapter's shared list, and redraws the whole
 * list. It then shows or hides the creation screen's static empty view depending on what remains,
 * and shows a toast.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;
    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        {
            File file = new File(((File)clickListener.adapter.files.get(clickListener.position)).getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            // The entry is removed from the list whatever delete() returned, so the row disappears
            // even if the file was left on disk.
            clickListener.adapter.files.remove(clickListener.position);
            clickListener.adapter.notifyDataSetChanged();

            // The size is checked after the removal, so deleting the only row (size 1 to 0) shows
            // the empty view.
            if (clickListener.adapter.files.size()== 0) {
                F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.VISIBLE);
            } else {
                F_DOWNLOADER_NewWhatsAppCreationActivity.emptyView.setVisibility(View.GONE);
            }
        }

        Toast.makeText(clickListener.adapter.context, "Delete successfully", Toast.LENGTH_SHORT).show();

    }
}
