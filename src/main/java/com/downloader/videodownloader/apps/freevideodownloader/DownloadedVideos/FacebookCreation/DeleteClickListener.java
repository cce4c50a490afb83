/*
 * Handles a row's delete button: on API 30 (Android 11) and later it hands the position to the
 * adapter's OnItemClickListener, and on older versions it asks for confirmation, with YES running
 * ConfirmDeleteListener against this same adapter and position.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener
    {
        final int position;

        final FacebookVideoAdapter adapter;

        DeleteClickListener(FacebookVideoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                adapter.listener.onItemClick(position);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete ?");
                builder.setPositiveButton("YES", new ConfirmDeleteListener(DeleteClickListener.this));
                // A null listener lets Cancel just dismiss the dialog, so the file and the list
                // stay untouched.
                builder.setNegativeButton("Cancel", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
