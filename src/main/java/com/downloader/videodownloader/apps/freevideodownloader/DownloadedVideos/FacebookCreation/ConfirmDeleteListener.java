/*
 * Runs when the user confirms a delete in the dialog built by DeleteClickListener: it deletes the
 * row's file from disk, removes the entry from the adapter's shared list, refreshes the list, and
 * then shows or hides the static empty view of F_DOWNLOADER_FaceBookCreationActivity.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
        final DeleteClickListener owner;

        ConfirmDeleteListener(DeleteClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the position captured when the row was bound, and the list entry is removed
            // even when the file was already gone from disk.
            File imagefile = new File(owner.adapter.files.get(owner.position).getAbsolutePath());
            if (imagefile.exists()) {
                imagefile.delete();
            }
            owner.adapter.files.remove(owner.position);
            owner.adapter.notifyDataSetChanged();

            if (owner.adapter.files.size() == 0) {
                F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.VISIBLE);
            } else {
                F_DOWNLOADER_FaceBookCreationActivity.emptyView.setVisibility(View.GONE);
            }
            Toast.makeText(owner.adapter.context, "Delete Successfully", Toast.LENGTH_SHORT).show();
        }



}
