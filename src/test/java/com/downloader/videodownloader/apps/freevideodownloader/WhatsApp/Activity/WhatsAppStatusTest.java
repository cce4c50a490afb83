/*
 * Runs the status screens, opened from the hub, against real files written under a fixed
 * external-storage folder, in two listing modes: direct reading of the legacy folder, and document
 * access through a picker-granted tree served by StatusTreeProvider. setUp wipes the folder,
 * reloads settings, forces direct mode, mounts the folder as the primary volume and registers the
 * provider. A test therefore switches to document mode only by saving a tree URI before opening
 * the hub. Helpers write statuses with chosen timestamps, open the screen, find rows and unwrap
 * share choosers. The tests check listing order, the permission flow, viewing, sharing, saving and
 * failure toasts.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.SavedUriStore;
import status.AppSettings;
import status.StatusFragment;
import status.StatusFragment2;
import status.StatusItem;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusTest {
    /**
     * Status folder under Android/media, read through the granted tree; LEGACY is read directly
     * from the storage root.
     */
    static final String MEDIA = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    static final String LEGACY = "WhatsApp/Media/.Statuses";
    private Application app;
    private File ext;

    @Before
    public void setUp() throws IOException {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // One fixed folder: the screens keep the status folders in static fields.
        ext = new File("target/wa-ext").getAbsoluteFile();
        delete(ext);
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        AppSettings.load();
        // Each test starts in direct mode; opening the hub with a saved tree URI turns document
        // mode on, as the document-mode tests assert.
        AppSettings.scopedStorage = false;
        // Registers ext as the mounted, emulated primary volume, so storage-volume lookups made by
        // the screens find it.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume.Builder(
                "primary", ext, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).setEmulated(true).build());
        // Document URIs under the external-storage authority are answered by StatusTreeProvider
        // from the files under ext.
        Robolectric.setupContentProvider(StatusTreeProvider.class, StatusTreeProvider.AUTHORITY);
    }

    private static void delete(File f) {
        // Deletes depth-first, removing children before their folder, because File.delete fails on
        // a non-empty directory. listFiles is null for plain files and missing paths, which ends
        // the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** A status as WhatsApp writes it: a small real image, or some bytes for a video. */
    private File status(String dir, String name, long modified) throws IOException {
        File f = new File(ext, dir + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Videos need only a name and some bytes; images get a real 8x8 PNG so decoders and
            // image loaders succeed.
            if (name.endsWith(".mp4")) {
                out.write(("video " + name).getBytes());
            } else {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The timestamp drives the newest-first order, e.g. 4000 lists before 2000.
        f.setLastModified(modified);
        return f;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted list updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Goes through the hub's entry button so the status screen starts from the intent the hub
     * builds. It then flushes the main looper so the fragments load their lists.
     */
    private F_DOWNLOADER_WhatsAppActivity openFromHub() {
        F_DOWNLOADER_MainActivity hub = Robolectric.buildActivity(F_DOWNLOADER_MainActivity.class).setup().get();
        hub.findViewById(R.id.whatsapp_entry).performClick();
        Intent intent = nextStarted();
        assertEquals(F_DOWNLOADER_WhatsAppActivity.class.getName(), intent.getComponent().getClassName());
        F_DOWNLOADER_WhatsAppActivity activity = Robolectric.buildActivity(F_DOWNLOADER_WhatsAppActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Item names in list order, which is what the ordering checks compare.
     */
    private static List<String> names(List<StatusItem> items) {
        List<String> names = new ArrayList<>();
        for (StatusItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Expects the row at that position to be bound; findViewHolderForAdapterPosition gives
        // null for rows that are not.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Share actions wrap an ACTION_SEND intent in a chooser; this checks both actions and returns
     * the inner intent.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private File saved(String name) {
        // Save destination for statuses; an empty name gives the folder itself.
        return new File(Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/Whatsapp/" + name);
    }

    private static Intent grant(Uri tree) {
        // Mimics the picker's result: the tree URI with read and persistable grant flags.
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /** Taps the Images page's access button; gives the picker started for a result. */
    private Intent askAccess(Activity activity) {
        activity.findViewById(R.id.layout_download).performClick();
        // The guide overlay starts right over the picker; the shadow hands back the latest first.
        Intent guide = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(F_DOWNLOADER_Permission3Activity.class.getName(), guide.getComponent().getClassName());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void hubOpensStatusScreenWhereOnlyThePickedStatusesFolderIsGrantedAndListed() throws IOException {
        // Both files sit in the Android/media folder and nothing is granted yet, so the Images
        // page starts with the permission layout and an empty list.
        status(MEDIA, "a.jpg", 1000);
        status(MEDIA, "b.mp4", 2000);
        F_DOWNLOADER_WhatsAppActivity activity = openFromHub();
        assertEquals(View.VISIBLE, StatusFragment.permissionLayout.getVisibility());
        assertTrue(StatusFragment.statusItems.isEmpty());

        Intent picker = askAccess(activity);
        // The application's record of started activities still holds the guide first.
        Intent guide = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker opens at the statuses folder: the URI-encoded initial location ends in
        // "/.Statuses".
        assertTrue(picker.getParcelableExtra("android.provider.extra.INITIAL_URI").toString().endsWith("%2F.Statuses"));
        assertEquals(F_DOWNLOADER_Permission3Activity.class.getName(), guide.getComponent().getClassName());
        F_DOWNLOADER_Permission3Activity overlay = Robolectric.buildActivity(F_DOWNLOADER_Permission3Activity.class, guide).setup().get();
        // See-through over the picker: setTranslucent needs a translucent theme.
        assertTrue(overlay.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        overlay.findViewById(R.id.bgLayBB).performClick();
        assertTrue(overlay.isFinishing());

        // A grant for an unrelated folder (Download) must be rejected: nothing is saved, no
        // permission is persisted and the permission layout stays.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, grant(StatusTreeProvider.treeUri("Download")));
        assertEquals(View.VISIBLE, StatusFragment.permissionLayout.getVisibility());
        assertEquals("", SavedUriStore.getUri());
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());

        // A second request that grants exactly the statuses tree is accepted, hides both pages'
        // permission layouts and persists the grant.
        picker = askAccess(activity);
        Uri tree = StatusTreeProvider.treeUri(MEDIA);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, grant(tree));
        assertEquals(View.GONE, StatusFragment.permissionLayout.getVisibility());
        assertEquals(View.GONE, StatusFragment2.permissionLayout.getVisibility());
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(tree.toString(), SavedUriStore.getUri());
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // Only the image is listed here; b.mp4 belongs to the video page.
        assertEquals(Arrays.asList("a.jpg"), names(StatusFragment.statusItems));
    }

    @Test
    public void pagesListImagesAndVideosNewestFirstTabsSwitchAndEmptyFolderShowsEmptyView() throws IOException {
        status(LEGACY, "old.jpg", 1000);
        status(LEGACY, "new.png", 3000);
        status(LEGACY, "old.mp4", 2000);
        status(LEGACY, "new.mp4", 4000);
        // The business folder is merged into the same newest-first list: 3000, 1000, then this
        // 500.
        status("WhatsApp Business/Media/.Statuses", "biz.jpg", 500);
        F_DOWNLOADER_WhatsAppActivity activity = openFromHub();
        assertEquals(Arrays.asList("new.png", "old.jpg", "biz.jpg"), names(StatusFragment.statusItems));
        // Videos are split from images by extension and ordered by time: new.mp4 (4000) before
        // old.mp4 (2000).
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), names(StatusFragment2.statusList));
        assertEquals("new.png", ((TextView) row(StatusFragment.recyclerView, 0, R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, row(StatusFragment2.recyclerView, 0, R.id.play_layout).getVisibility());

        ViewPager pager = activity.findViewById(R.id.adfree_viewpager_main);
        TextView images = activity.findViewById(R.id.tabImagesLabel);
        TextView videos = activity.findViewById(R.id.tabVideosLabel);
        // Tab labels show selection by text colour, so the checks compare against this colour.
        int selected = activity.getResources().getColor(R.color.tabSelectedText);
        activity.findViewById(R.id.videosTab).performClick();
        // Gives the page switch time to settle before the current item is read.
        AppState.idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, videos.getCurrentTextColor());
        assertFalse(selected == images.getCurrentTextColor());
        activity.findViewById(R.id.imagesTab).performClick();
        AppState.idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, images.getCurrentTextColor());
        assertFalse(selected == videos.getCurrentTextColor());

        // An existing but empty Android/media folder with a saved grant: reopening lists nothing
        // and shows each page's empty view.
        new File(ext, MEDIA).mkdirs();
        SavedUriStore.saveUri(StatusTreeProvider.treeUri(MEDIA).toString());
        openFromHub();
        assertTrue(StatusFragment.statusItems.isEmpty());
        assertEquals(View.VISIBLE, StatusFragment.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, StatusFragment2.noStatusLayout.getVisibility());
    }

    @Test
    public void tappedImageShowsInViewerAndTappedVideoPlaysWithReplayAtTheEnd() throws IOException {
        status(LEGACY, "pic.png", 1000);
        File video = status(LEGACY, "clip.mp4", 1000);
        openFromHub();
        row(StatusFragment.recyclerView, 0, R.id.thumbnail).performClick();
        Intent intent = nextStarted();
        F_DOWNLOADER_ImageViewActivity viewer = Robolectric.buildActivity(F_DOWNLOADER_ImageViewActivity.class, intent).setup().get();
        assertEquals("pic.png", ((TextView) viewer.findViewById(R.id.name_text)).getText().toString());
        ImageView shown = viewer.findViewById(R.id.display_image);
        AppState.waitFor(() -> shown.getDrawable() != null);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.share_layout).getVisibility());

        row(StatusFragment2.recyclerView, 0, R.id.thumbnail).performClick();
        F_DOWNLOADER_VideoPlayerActivity player = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, nextStarted()).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        View replay = player.findViewById(R.id.play_btn);
        assertEquals(View.GONE, replay.getVisibility());
        videoView.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void grantedStatusIsSharedByItsContentUriAndSavedIntoWhatsAppDownloadsWithDialogToastAndHiddenButton() throws IOException {
        File source = status(MEDIA, "s1.jpg", 1000);
        // Registers s1's bytes so that opening its document URI reads the real file, which the
        // save then copies.
        StatusTreeProvider.serve(MEDIA + "/s1.jpg");
        status(MEDIA, "s2.jpg", 2000);
        SavedUriStore.saveUri(StatusTreeProvider.treeUri(MEDIA).toString());
        openFromHub();
        // A saved tree URI switches the screens to document access.
        assertTrue(AppSettings.scopedStorage);
        // The position is looked up by name rather than assumed from the timestamps.
        int position = names(StatusFragment.statusItems).indexOf("s1.jpg");
        row(StatusFragment.recyclerView, position, R.id.shareButton).performClick();
        Intent send = chosen(nextStarted());
        // In this mode the share stream is the status's content URI, with a read grant so the
        // receiving app can open it.
        assertEquals(StatusFragment.statusItems.get(position).getUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        View save = row(StatusFragment.recyclerView, position, R.id.downloadButton);
        save.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The copy is complete while the progress dialog is still showing, so the write happens
        // within the click.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved("s1.jpg").toPath()));
        // The dialog closes and the success toast appears only later; after them the save button
        // is hidden.
        AppState.idle(2000);
        assertFalse(dialog.isShowing());
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, save.getVisibility());

        // The list marks it saved when opened again; a row reused for an unsaved status offers saving.
        openFromHub();
        RecyclerView list = StatusFragment.recyclerView;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.downloadButton).getVisibility());
        // Rebinding this holder to the other status (1 - position swaps 0 and 1) must show the
        // button again, so binding sets the visibility both ways.
        list.getAdapter().bindViewHolder(holder, 1 - position);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.downloadButton).getVisibility());
    }

    @Test
    public void savingFromFolderListingKeepsTheFullName() throws IOException {
        // Uses a two-letter base name; the saved copy must be named exactly "ab.jpg".
        File source = status(LEGACY, "ab.jpg", 1000);
        openFromHub();
        assertFalse(AppSettings.scopedStorage);
        row(StatusFragment.recyclerView, 0, R.id.downloadButton).performClick();
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved("ab.jpg").toPath()));
    }

    @Test
    public void statusIsSharedFromListAndOnceSavedFromViewerAndPlayer() throws IOException {
        File image = status(LEGACY, "pic.jpg", 1000);
        status(LEGACY, "clip.mp4", 1000);
        openFromHub();
        row(StatusFragment.recyclerView, 0, R.id.shareButton).performClick();
        Intent send = chosen(nextStarted());
        // Direct mode shares a file URI of the status itself, with an image MIME type.
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(StatusFragment.recyclerView, 0, R.id.thumbnail).performClick();
        F_DOWNLOADER_ImageViewActivity viewer = Robolectric.buildActivity(F_DOWNLOADER_ImageViewActivity.class, nextStarted()).setup().get();
        viewer.findViewById(R.id.share_layout).performClick();
        // Before the status is saved, the viewer's share button only toasts and starts nothing.
        assertEquals("Download First !", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Saving through the list row unlocks sharing in the viewer, which then shares the saved
        // copy rather than the status.
        row(StatusFragment.recyclerView, 0, R.id.downloadButton).performClick();
        viewer.findViewById(R.id.share_layout).performClick();
        send = chosen(nextStarted());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(saved("pic.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The other share button leaves the package unset, so the chooser offers every app.
        viewer.findViewById(R.id.downloadLayout).performClick();
        assertNull(chosen(nextStarted()).getPackage());

        row(StatusFragment2.recyclerView, 0, R.id.thumbnail).performClick();
        F_DOWNLOADER_VideoPlayerActivity player = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, nextStarted()).setup().get();
        // The player follows the same rule: no share before saving, then the saved copy goes to
        // com.whatsapp.
        player.findViewById(R.id.sharewhatsapp_layout).performClick();
        assertEquals("Download First !", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        row(StatusFragment2.recyclerView, 0, R.id.downloadButton).performClick();
        player.findViewById(R.id.sharewhatsapp_layout).performClick();
        send = chosen(nextStarted());
        assertEquals("video/mp4", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(saved("clip.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // share_layout shares the video to any app.
        player.findViewById(R.id.share_layout).performClick();
        assertNull(chosen(nextStarted()).getPackage());
    }

    @Test
    public void viewerAndPlayerComeBackWhenRecreatedInANewProcess() throws IOException {
        status(LEGACY, "pic.png", 1000);
        File video = status(LEGACY, "clip.mp4", 1000);
        openFromHub();
        row(StatusFragment.recyclerView, 0, R.id.thumbnail).performClick();
        Intent viewerIntent = nextStarted();
        row(StatusFragment2.recyclerView, 0, R.id.thumbnail).performClick();
        Intent playerIntent = nextStarted();
        Bundle viewerState = new Bundle();
        Bundle playerState = new Bundle();
        // Each screen is built once and its instance state captured, as the system does before
        // killing the process.
        Robolectric.buildActivity(F_DOWNLOADER_ImageViewActivity.class, viewerIntent).setup().saveInstanceState(viewerState);
        Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, playerIntent).setup().saveInstanceState(playerState);
        // The process is killed: static fields start over; the system recreates each screen from its intent.
        F_DOWNLOADER_ImageViewActivity.viewMode = F_DOWNLOADER_VideoPlayerActivity.sourceType = 0;
        StatusFragment.statusItems = StatusFragment2.statusList = null;
        // Recreated from its intent and bundle, the viewer must find its image's name again.
        F_DOWNLOADER_ImageViewActivity viewer = Robolectric.buildActivity(F_DOWNLOADER_ImageViewActivity.class, viewerIntent).setup(viewerState).get();
        assertEquals("pic.png", ((TextView) viewer.findViewById(R.id.name_text)).getText().toString());
        F_DOWNLOADER_VideoPlayerActivity player = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, playerIntent).setup(playerState).get();
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void saveThatCannotWriteIsReportedAsFailedInBothListingModes() throws IOException {
        status(LEGACY, "a.jpg", 1000);
        // The save folder's own path; deleting it and creating a file there blocks every save.
        File folder = saved("");
        folder.delete();
        assertTrue(folder.createNewFile()); // a file where the save folder should be
        openFromHub();
        View save = row(StatusFragment.recyclerView, 0, R.id.downloadButton);
        save.performClick();
        AppState.idle(2000);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the button visible for another try.
        assertEquals(View.VISIBLE, save.getVisibility());

        // The same blocked folder must fail the same way in document-access mode.
        status(MEDIA, "s.jpg", 1000);
        StatusTreeProvider.serve(MEDIA + "/s.jpg");
        SavedUriStore.saveUri(StatusTreeProvider.treeUri(MEDIA).toString());
        openFromHub();
        assertTrue(AppSettings.scopedStorage);
        save = row(StatusFragment.recyclerView, 0, R.id.downloadButton);
        save.performClick();
        AppState.idle(2000);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    @Test
    public void openWhatsAppLaunchesItWhenInstalledElseItsStorePage() {
        F_DOWNLOADER_WhatsAppActivity activity = openFromHub();
        // No launchable com.whatsapp activity is registered yet, so the button falls back to a
        // store page opened with ACTION_VIEW.
        activity.findViewById(R.id.openWhatsAppButton).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", store.getDataString());

        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers a launcher activity for com.whatsapp; the same tap must now start it directly.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.findViewById(R.id.openWhatsAppButton).performClick();
        assertEquals(main, nextStarted().getComponent());
    }
}
