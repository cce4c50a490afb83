/*
 * Runs when the user presses YES in the delete dialog. It deletes the file at the stored position
 * if it exists, then drops that entry from the adapter's list and refreshes it. It then shows the
 * activity's shared empty layout if no files remain, hides it otherwise, and shows a toast.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener deleteClickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)

    {
        // The path is read before the entry is removed, because removal shifts later entries down
        // and the position would then name the next file.
        File file = new File(deleteClickListener.adapter.videoFiles.get(deleteClickListener.position).getPath());
        if (file.exists()) {
            file.delete();
        }
        deleteClickListener.adapter.videoFiles.remove(deleteClickListener.position);
        deleteClickListener.adapter.notifyDataSetChanged();
        if (deleteClickListener.adapter.videoFiles.size() == 0)
            F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.VISIBLE);
        else F_DOWNLOADER_WallpaperCreationActivity.emptyLayout.setVisibility(View.GONE);
        Toast.makeText(deleteClickListener.adapter.context, "Delete successfully", Toast.LENGTH_SHORT).show();
    }
}
