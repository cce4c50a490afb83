/*
 * Created once per bound row, holding the adapter and the row position captured at bind time, so
 * it must be rebuilt whenever rows shift; ConfirmDeleteListener reads both fields back when YES is
 * pressed.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final InstagramVideoAdapter adapter;
    final int position;

    DeleteClickListener(InstagramVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // Android 11+ leaves the deletion to the listener; older versions confirm here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adapter.listener.onDelete(position);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete ?");
            builder.setPositiveButton("YES", new ConfirmDeleteListener(this));
            // A null listener lets Cancel just dismiss the dialog without deleting anything.
            builder.setNegativeButton("Cancel", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
