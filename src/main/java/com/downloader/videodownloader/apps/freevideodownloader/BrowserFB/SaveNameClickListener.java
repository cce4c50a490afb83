/*
 * Accepts the name typed in the rename dialog. An empty field shows a toast and keeps the dialog
 * open; otherwise the name becomes the custom file name and appears on the options sheet.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveNameClickListener implements View.OnClickListener {
    final Dialog dialog;

    final RenameClickListener renameListener;

    final EditText nameField;

    SaveNameClickListener(RenameClickListener renameListener, EditText nameField, Dialog dialog) {
        this.renameListener = renameListener;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.nameField.getText().toString().isEmpty()) {
            Toast.makeText(this.renameListener.options.activity, "Please Enter Name", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag and the stored name are set together, so the next rename dialog in this sheet
        // prefills this name; a name of only spaces is not empty and is accepted.
        F_DOWNLOADER_FaceBookActivity.useCustomFileName = true;
        this.renameListener.options.activity.fileNameCandidates[0] = this.nameField.getText().toString();
        this.renameListener.titleView.setText(this.renameListener.options.activity.fileNameCandidates[0]);
        this.dialog.dismiss();
    }
}
