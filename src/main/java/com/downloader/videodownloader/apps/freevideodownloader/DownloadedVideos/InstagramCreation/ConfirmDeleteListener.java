/*
 * Carries out a confirmed delete for one row: it removes the file from storage, drops it from the
 * adapter's list, refreshes the grid and toggles the Instagram screen's static empty view.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClick;

    ConfirmDeleteListener(DeleteClickListener deleteClick) {
        this.deleteClick = deleteClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(((File) deleteClick.adapter.files.get(deleteClick.position)).getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        // The row leaves the list even if the file was already missing or delete() failed;
        // refreshing rebinds the rows, so the positions captured by row listeners stay current.
        deleteClick.adapter.files.remove(deleteClick.position);
        deleteClick.adapter.notifyDataSetChanged();
        if (deleteClick.adapter.files.size() == 0) {
            F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.VISIBLE);
        } else {
            F_DOWNLOADER_InstagramCreationActivity.emptyView.setVisibility(View.GONE);
        }
        Toast.makeText(deleteClick.adapter.context, "Delete successfully", Toast.LENGTH_SHORT).show();
    }
}
