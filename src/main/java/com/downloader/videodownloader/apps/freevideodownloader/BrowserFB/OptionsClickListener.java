/*
 * Builds and fills the video options bottom sheet each time it is clicked. It inflates the sheet,
 * stores the sheet's views in fields of F_DOWNLOADER_FaceBookActivity and resets the rename state.
 * It wires the save row to RenameClickListener and the share_all row to ShareClickListener. Unless
 * the download button's tag is "2", it shows the sheet, and when the network is up it attaches a
 * fresh VideoListAdapter, whose taps reach selectVideoItem through AdapterItemListener, before
 * calling showVideosForPage.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import helpers.BrowserHelper;

class OptionsClickListener implements View.OnClickListener {
    final F_DOWNLOADER_FaceBookActivity activity;

    @Override
    public void onClick(View view) {
        final BottomSheetDialog optionsDialog = new BottomSheetDialog(this.activity, R.style.BottomSheetDialog);
        optionsDialog.setContentView(R.layout.layout_options_sheet);
        optionsDialog.setCanceledOnTouchOutside(true);
        // These activity fields are reassigned on every click, so they point at the newest sheet's
        // views, and they are set before showInfoDialog or showVideosForPage is reached.
        this.activity.videoRecycler = optionsDialog.findViewById(R.id.recycle_video);
        this.activity.loadingAnimation = (LottieAnimationView) optionsDialog.findViewById(R.id.load);
        this.activity.thumbnailView = optionsDialog.findViewById(R.id.video_thumbnail);
        this.activity.dialogBackButton = (ImageView) optionsDialog.findViewById(R.id.btnBack_dialog);
        // The sheet's back button closes the sheet.
        this.activity.dialogBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });
        // A one-element array lets the nested listeners swap the renamed name; it and the renamed
        // flag are reset each time the sheet opens.
        this.activity.fileNameCandidates = new String[]{null};
        F_DOWNLOADER_FaceBookActivity.useCustomFileName = false;
        ImageView imageView = (ImageView) optionsDialog.findViewById(R.id.btnBack_dialog);
        TextView txtFileName = (TextView) optionsDialog.findViewById(R.id.downloadFile_Name_Text);
        LinearLayout lnr_shareall = (LinearLayout) optionsDialog.findViewById(R.id.share_all);
        LinearLayout lnr_rename = (LinearLayout) optionsDialog.findViewById(R.id.lnr_rename);
        View saveButton = (LinearLayout) optionsDialog.findViewById(R.id.save);
        txtFileName.setSelected(true);
        // The default name is the page title, an underscore and the current time in milliseconds;
        // a page titled Clip at time 1234 gives Clip_1234.
        this.activity.fallbackFileName = this.activity.getCurrentWebView().getTitle() + "_" + System.currentTimeMillis();
        txtFileName.setText(this.activity.fallbackFileName);
        // The save row opens the rename dialog, which writes the chosen name back into
        // txtFileName.
        saveButton.setOnClickListener(new RenameClickListener(this, txtFileName));
        this.activity.loadingAnimation.setVisibility(View.VISIBLE);
        this.activity.resultsLayout = optionsDialog.findViewById(R.id.share_all);
        // share_all is the same view as lnr_shareall above; tapping it hands off to
        // downloadSelectedVideo and closes the sheet.
        this.activity.resultsLayout.setOnClickListener(new ShareClickListener(this, optionsDialog));
        // With mode tag "2" the sheet is never shown, and showInfoDialog runs after its views
        // are already wired.
        if (this.activity.downloadFab.getTag().toString().equalsIgnoreCase("2")) {
            this.activity.showInfoDialog();
            return;
        }
        // The sheet is shown before the network check, so when offline it stays open with its
        // loading animation visible, and the only other result is a toast.
        optionsDialog.show();
        String url = this.activity.currentUrl;
        if (BrowserHelper.isNetworkAvailable(this.activity)) {
            MyApplication.getInstance();
            int clickCount = this.activity.clickCount;
            this.activity.videoRecycler.setHasFixedSize(true);
            // A new adapter over the activity's videoItems is built on every open.
            this.activity.videoAdapter = new VideoListAdapter(this.activity, this.activity.videoItems);
            this.activity.videoRecycler.setLayoutManager(new F_DOWNLOADER_FaceBookActivity.NRecyclerLayoutManager(this.activity, 3));
            this.activity.videoRecycler.setAdapter(this.activity.videoAdapter);
            // The item listener is attached after setAdapter, and showVideosForPage runs last,
            // once the recycler has its layout manager and adapter.
            this.activity.videoAdapter.setOnItemClickListener(new AdapterItemListener(this));
            this.activity.showVideosForPage();
            return;
        }
        Toast.makeText(this.activity, "Internet Connection Error!", Toast.LENGTH_SHORT).show();
    }

    OptionsClickListener(F_DOWNLOADER_FaceBookActivity activity) {
        this.activity = activity;
    }
}
