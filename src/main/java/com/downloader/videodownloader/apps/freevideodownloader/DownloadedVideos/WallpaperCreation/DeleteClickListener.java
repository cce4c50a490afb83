/*
 * Handles a tap on a row's delete icon for the file at the position captured when the row was
 * bound. Below API 30 it shows a confirmation dialog whose YES button runs ConfirmDeleteListener
 * with this object, which reads the position and adapter fields from it. Cancel has a null
 * listener, so it only closes the dialog.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener
{
    final int position;
    final DownloadedVideoAdapter adapter;

    DeleteClickListener(DownloadedVideoAdapter adapter, int pos) {
        this.adapter = adapter;
        position = pos;

    }


    @Override
    public void onClick(View view) {
        // on API 30+ deletion is handed to the listener instead of a confirmation dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adapter.listener.onDeleteRequest(position);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete ?");
            builder.setPositiveButton("YES", new ConfirmDeleteListener(this));
            builder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }


    }
}
