/*
 * Opens a small dialog for renaming the file that the options sheet will save, prefilled with the
 * current name. Cancel goes to CancelClickListener. Done goes to SaveNameClickListener, which
 * stores the new name and updates the sheet's title text.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.videodownloader.apps.freevideodownloader.R;

class RenameClickListener implements View.OnClickListener {
    final OptionsClickListener options;

    final TextView titleView;

    RenameClickListener(OptionsClickListener options, TextView titleView) {
        this.options = options;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(this.options.activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_rename_dialog);
        Button cancel_btn = dialog.findViewById(R.id.rename_cancel);
        Button done_btn = (Button) dialog.findViewById(R.id.ok_btn);
        EditText rename_editText = (EditText) dialog.findViewById(R.id.reName);
        // The renamed flag and name are both reset when a sheet opens, so a saved name is offered
        // again only within the same sheet.
        rename_editText.setText(F_DOWNLOADER_FaceBookActivity.useCustomFileName ? this.options.activity.fileNameCandidates[0] : this.options.activity.fallbackFileName);
        cancel_btn.setOnClickListener(new CancelClickListener(this, dialog));
        // Both listeners get the same dialog so either one can dismiss it, and Done also gets the
        // text field to read the name from.
        done_btn.setOnClickListener(new SaveNameClickListener(this, rename_editText, dialog));
        dialog.show();
    }
}
