/*
 * Inflates activity_main and wires three entry views, each of which starts another screen through
 * an explicit intent with no extras. The static fields are shared state that other screens read
 * and write, and they live as long as the process. The nested listener classes are stateless
 * adapters that route dialog clicks to this class's static handlers. PendingActionRunner holds the
 * activity so that runPendingAction can be called later from a Handler or any Runnable queue.
 */
package com.downloader.videodownloader.apps.freevideodownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_WhatsAppActivity;

import base.BaseActivity;

/**
 * The hub: the splash, the language flow, the permission screen and notifications open it, and it
 * opens the screens that nothing else starts.
 */
public class F_DOWNLOADER_MainActivity extends BaseActivity {

    /** The downloads tab last chosen: 0 Facebook, 1 Instagram, 2 WhatsApp, 3 search, 4 home. */
    public static int selectedTab;
    /** The browser's mode; 0 is the plain browser. */
    public static int selectedMode = 0;
    /** When true the browser's video list shows one row only. */
    public static boolean showSingleItem = false;

    /**
     * Closes the dialog whichever button was pressed; which is not read.
     */
    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Behaves the same as onDialogButtonClick. It is kept separate so that the two dialogs'
     * buttons can be told apart.
     */
    public static void onSecondDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void runPendingAction() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The downloads entry opens F_DOWNLOADER_FaceBookCreationActivity. Each tap starts a new
        // instance, because no flags are set.
        findViewById(R.id.downloads_entry).setOnClickListener(v -> startActivity(new Intent(this, F_DOWNLOADER_FaceBookCreationActivity.class)));
        findViewById(R.id.whatsapp_entry).setOnClickListener(v -> startActivity(new Intent(this, F_DOWNLOADER_WhatsAppActivity.class)));
        // The browser entry opens F_DOWNLOADER_FaceBookActivity, named here by its full package.
        findViewById(R.id.browser_entry).setOnClickListener(v -> startActivity(new Intent(this, com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.F_DOWNLOADER_FaceBookActivity.class)));
    }

    /**
     * Defers runPendingAction on the activity until run is called, keeping a strong reference to the
     * activity meanwhile.
     */
    public static final class PendingActionRunner implements Runnable {
        public final F_DOWNLOADER_MainActivity activity;

        public PendingActionRunner(F_DOWNLOADER_MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.runPendingAction();
        }
    }

    /**
     * Forwards every click to onDialogButtonClick, so any button of a dialog that uses it closes
     * that dialog.
     */
    public static final class DialogButtonListener implements DialogInterface.OnClickListener {
        /**
         * Keeps no state, so one shared instance serves every dialog; clicks go to the activity's
         * static handler.
         */
        public final static DialogButtonListener INSTANCE = new DialogButtonListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            F_DOWNLOADER_MainActivity.onDialogButtonClick(dialog, which);
        }
    }

    /**
     * Forwards every click to onSecondDialogButtonClick, which also only dismisses.
     */
    public static final class SecondDialogButtonListener implements DialogInterface.OnClickListener {
        /**
         * Stateless, so a single shared instance is enough; every button press goes to
         * onSecondDialogButtonClick with the same arguments.
         */
        public final static SecondDialogButtonListener INSTANCE = new SecondDialogButtonListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            F_DOWNLOADER_MainActivity.onSecondDialogButtonClick(dialog, which);
        }
    }
}
