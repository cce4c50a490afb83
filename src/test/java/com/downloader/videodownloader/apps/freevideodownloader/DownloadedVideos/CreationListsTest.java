/*
 * Drives the five downloads-list activities from one table of Screen records: each gives the
 * list's folder under Download/Quick Downloader, sample files, the ids of its recycler, empty
 * view, row title and row buttons, and six tab buttons paired with where each should lead. Helpers
 * create files and pass them to MediaStoreStandIn.index, compute which files a screen should list,
 * open an activity with the main looper drained, and read titles from laid-out rows. Tests loop
 * over SCREENS to check listing order and empty views, tab navigation and the hub's static
 * selectedTab, delete through a system confirmation, sharing, and the Instagram list's
 * video-permission flow. setUp grants READ_MEDIA_VIDEO, so tests that need a denial revoke it
 * themselves.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.SearchVideoCreation.F_DOWNLOADER_SearchDownloadVideoCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WhatsAppCreation.F_DOWNLOADER_NewWhatsAppCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationListsTest {
    /** Marks a tab that stays on its own screen, and the tab that finishes back to the hub. */
    static final Class<?> SELF = Void.class, HOME = Object.class;

    /** One downloads list: its folder, the files put there, its views and its tab bar. */
    static final class Screen {
        final Class<? extends Activity> type;
        final String folder;
        final String[] files;
        /**
         * Ids looked up inside each row; appShare is 0 with appPackage null when a list has no
         * app-specific share button, and the share test then skips that step.
         */
        final int recycler, empty, rowTitle, delete, share, appShare;
        final String appPackage;
        /**
         * tabs[i] pairs with targets[i]; both hold six entries in the order given above SCREENS,
         * and the tab test indexes targets with the tabs index without checking lengths.
         */
        final int[] tabs;
        final Class<?>[] targets;

        Screen(Class<? extends Activity> type, String folder, String[] files, int recycler, int empty, int rowTitle,
               int delete, int share, int appShare, String appPackage, int[] tabs, Class<?>... targets) {
            this.type = type;
            this.folder = folder;
            this.files = files;
            this.recycler = recycler;
            this.empty = empty;
            this.rowTitle = rowTitle;
            this.delete = delete;
            this.share = share;
            this.appShare = appShare;
            this.appPackage = appPackage;
            this.tabs = tabs;
            this.targets = targets;
        }
    }

    /**
     * Short aliases used as tab targets and compared against Screen.type in place().
     */
    static final Class<?> FB = F_DOWNLOADER_FaceBookCreationActivity.class, IG = F_DOWNLOADER_InstagramCreationActivity.class,
            WA = F_DOWNLOADER_NewWhatsAppCreationActivity.class, SRC = F_DOWNLOADER_SearchDownloadVideoCreationActivity.class,
            WP = F_DOWNLOADER_WallpaperCreationActivity.class;
    /** Tab targets in the order Facebook, Instagram, WhatsApp, search, wallpapers, home. */
    static final List<Screen> SCREENS = Arrays.asList(
            new Screen(F_DOWNLOADER_FaceBookCreationActivity.class, "Facebook", new String[]{"a.mp4", "b.gif", "c.txt"},
                    R.id.recycler, R.id.no_image_error, R.id.title_text, R.id.deleteButton, R.id.shareButton,
                    R.id.facebookShareButton, "com.facebook.katana",
                    new int[]{R.id.btn_facebook, R.id.btn_instagram, R.id.btn_whats, R.id.btn_search, R.id.btn_wallpapers, R.id.btn_more},
                    SELF, IG, WA, SRC, WP, HOME),
            new Screen(F_DOWNLOADER_InstagramCreationActivity.class, "Instagram", new String[]{"a.mp4", "b.gif", "c.jpg"},
                    R.id.recyclerView, R.id.emptyView, R.id.video_title, R.id.deleteButton, R.id.shareButton,
                    R.id.instovideoCreation, "com.instagram.android",
                    new int[]{R.id.facebookTab, R.id.instagramTab, R.id.whatsAppTab, R.id.searchDownloadTab, R.id.wallpaperTab, R.id.downloadTab},
                    FB, SELF, WA, SRC, WP, HOME),
            new Screen(F_DOWNLOADER_SearchDownloadVideoCreationActivity.class, "AllSearchVideo", new String[]{"a.mp4", "b.gif", "c.png"},
                    R.id.search_recyclerView, R.id.F_DOWNLOADER_SearchDownloadno_called_layout, R.id.title, R.id.deleteBtn,
                    R.id.shareBtn, R.id.facebookBtn, "com.facebook.katana",
                    new int[]{R.id.facebookTab, R.id.instagramTab_SBL, R.id.whatsappTab, R.id.videosTab, R.id.wallpapersTab, R.id.downloadTab},
                    FB, IG, WA, SELF, WP, HOME),
            new Screen(F_DOWNLOADER_WallpaperCreationActivity.class, "HD Wallpaper", new String[]{"a.png", "b.jpg", "c.jpeg", "d.mp4"},
                    R.id.recycler_view, R.id.noVideoLayout, R.id.video_name_ruf_item, R.id.delete_ruf_icon,
                    R.id.share_button, 0, null,
                    new int[]{R.id.facebookTab, R.id.instagramTab, R.id.whatsappTab, R.id.searchTab, R.id.emptyTab, R.id.videoTab},
                    FB, IG, WA, SRC, SELF, HOME),
            new Screen(F_DOWNLOADER_NewWhatsAppCreationActivity.class, "Whatsapp", new String[]{"a.mp4", "b.jpg", "c.txt"},
                    R.id.recyclerView, R.id.emptyView, R.id.nameText, R.id.delete, R.id.share, R.id.whatsapp, "com.whatsapp",
                    new int[]{R.id.tabFacebook, R.id.tabInstagram, R.id.downloads, R.id.search, R.id.wallapapers, R.id.home},
                    FB, IG, SELF, SRC, WP, HOME));

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Robolectric builds a fresh application for each test, so the grant and the
        // MediaStoreStandIn install are repeated in every setUp.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MediaStoreStandIn.install();
    }

    static File folder(String name) {
        // mkdirs just returns false when the folder exists, and that result is ignored, so calling
        // this twice is harmless.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/" + name);
        dir.mkdirs();
        return dir;
    }

    /** Puts the files in the screen's folder and returns, in listing order, those it should show. */
    static List<File> place(Screen s, String... names) throws IOException {
        // createNewFile leaves an existing file untouched, so repeated names are not duplicated;
        // the result lists every accepted file now in the folder, including earlier ones, in the
        // order listFiles gives.
        File dir = folder(s.folder);
        for (String name : names) {
            File f = new File(dir, name);
            f.createNewFile();
            MediaStoreStandIn.index(f);
        }
        // Extensions each list is expected to show: wallpapers png, jpg, jpeg; WhatsApp also mp4
        // and gif; the rest only mp4 and gif. For Facebook's a.mp4, b.gif, c.txt this keeps a.mp4
        // and b.gif.
        List<String> accepted = Arrays.asList(s.type == WP ? new String[]{"png", "jpg", "jpeg"}
                : s.type == WA ? new String[]{"mp4", "gif", "jpg", "png", "jpeg"} : new String[]{"mp4", "gif"});
        List<File> shown = new ArrayList<>();
        for (File f : dir.listFiles()) {
            // The extension is the text after the last dot, so b.mp4.jpg counts as jpg, and a name
            // with no dot is compared whole because lastIndexOf gives -1 and the substring starts
            // at 0.
            if (accepted.contains(f.getName().substring(f.getName().lastIndexOf('.') + 1))) {
                shown.add(f);
            }
        }
        return shown;
    }

    static Activity open(Class<? extends Activity> type) {
        // setup() runs create, start and resume, and idling the main looper then runs work posted
        // during startup, such as loading the list, before any assertion reads the views.
        Activity a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads only laid-out children, not the adapter's item count, which is enough for the few
     * files these tests place; a row lacking rowTitle, or one that is not a TextView, throws.
     */
    static List<String> rowTitles(Activity a, Screen s) {
        RecyclerView rv = a.findViewById(s.recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(s.rowTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * i is a child position, which matches the adapter position only while the list has not
     * scrolled.
     */
    static View row(Activity a, Screen s, int i) {
        return ((RecyclerView) a.findViewById(s.recycler)).getChildAt(i);
    }

    @Test
    public void hubOpensFacebookListAndEachListShowsItsFilesNewestFirstOrItsEmptyView() throws IOException {
        Activity hub = Robolectric.buildActivity(F_DOWNLOADER_MainActivity.class).setup().get();
        // The hub's downloads entry must open the Facebook list first.
        hub.findViewById(R.id.downloads_entry).performClick();
        assertEquals(FB.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        for (Screen s : SCREENS) {
            // Opened before any files exist, so the empty view must show and no rows may be laid
            // out.
            Activity empty = open(s.type);
            assertEquals(s.folder, View.VISIBLE, empty.findViewById(s.empty).getVisibility());
            assertEquals(0, ((RecyclerView) empty.findViewById(s.recycler)).getChildCount());

            List<File> shown = place(s, s.files);
            // Expected rows are place()'s listing reversed, i.e. newest first; each assertion
            // message names the folder, so a failure points at its screen.
            Collections.reverse(shown);
            List<String> expected = new ArrayList<>();
            for (File f : shown) {
                expected.add(f.getName());
            }
            Activity full = open(s.type);
            assertEquals(s.folder, expected, rowTitles(full, s));
            assertEquals(View.GONE, full.findViewById(s.empty).getVisibility());
        }
    }

    @Test
    public void tabsOpenTheOtherListsAndHomeFinishesBackToTheHub() {
        for (Screen s : SCREENS) {
            for (int i = 0; i < s.tabs.length; i++) {
                // A fresh activity per tab, because any tab that leaves finishes the one it was
                // pressed on.
                Activity a = open(s.type);
                // Sentinel -1 lets a SELF tab prove it left selectedTab untouched.
                F_DOWNLOADER_MainActivity.selectedTab = -1;
                a.findViewById(s.tabs[i]).performClick();
                Intent next = shadowOf(app).getNextStartedActivity();
                String where = s.folder + " tab " + i;
                if (s.targets[i] == SELF) {
                    assertFalse(where, a.isFinishing());
                    assertNull(where, next);
                    assertEquals(where, -1, F_DOWNLOADER_MainActivity.selectedTab);
                    continue;
                }
                assertTrue(where, a.isFinishing());
                // Home only finishes, with no new start, so the hub underneath comes back.
                if (s.targets[i] == HOME) {
                    assertNull(where, next);
                } else {
                    assertEquals(where, s.targets[i].getName(), next.getComponent().getClassName());
                }
                // The wallpaper list has no index of its own in the hub, so its tab leaves it.
                assertEquals(where, i == 4 ? -1 : i == 5 ? 4 : i, F_DOWNLOADER_MainActivity.selectedTab);
            }
        }
    }

    @Test
    public void deleteAsksTheSystemThenDropsTheRowAndShowsTheEmptyView() throws IOException {
        for (Screen s : SCREENS) {
            File file = place(s, s.files[0]).get(0);
            Activity a = open(s.type);
            row(a, s, 0).findViewById(s.delete).performClick();
            // The click must hand the system an IntentSender for confirmation rather than delete
            // the file itself.
            ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
            Uri asked = MediaStoreStandIn.requested.get(0);
            // mp4 rows are asked for in the video collection and everything else in the images
            // collection, with the id MediaStoreStandIn assigned, e.g. a.png on wallpapers maps to
            // an images URI.
            Uri collection = file.getName().endsWith(".mp4") ? MediaStore.Video.Media.getContentUri("external")
                    : MediaStore.Images.Media.getContentUri("external");
            assertEquals(s.folder, collection.buildUpon().appendPath(String.valueOf(MediaStoreStandIn.ids.get(file.getAbsolutePath()))).build(), asked);

            MediaStoreStandIn.confirm();
            // The result is fed back with the same request code, and the looper is idled so the
            // row removal runs before the file, row count and empty view are checked.
            shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(file.exists());
            assertEquals(s.folder, 0, ((RecyclerView) a.findViewById(s.recycler)).getChildCount());
            assertEquals(s.folder, View.VISIBLE, a.findViewById(s.empty).getVisibility());
        }
    }

    @Test
    public void declinedDeleteKeepsTheRow() throws IOException {
        Screen s = SCREENS.get(0);
        place(s, "a.mp4");
        Activity a = open(s.type);
        row(a, s, 0).findViewById(s.delete).performClick();
        // A cancelled result, without confirm(), must leave the row listed and the empty view
        // hidden.
        shadowOf(a).callOnActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("a.mp4"), rowTitles(a, s));
        assertEquals(View.GONE, a.findViewById(s.empty).getVisibility());
    }

    @Test
    public void shareSendsTheRowsFileAndTheAppButtonNamesItsApp() throws IOException {
        for (Screen s : SCREENS) {
            File file = place(s, s.files[0]).get(0);
            Activity a = open(s.type);
            row(a, s, 0).findViewById(s.share).performClick();
            // The share starts a chooser, so the real send intent is read from its EXTRA_INTENT
            // extra.
            Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(s.folder, Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The plain share sets no package, leaving the choice to the user; the app button must
            // target appPackage with the same file URI.
            assertNull(send.getPackage());
            if (s.appPackage != null) {
                row(a, s, 0).findViewById(s.appShare).performClick();
                send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(s.folder, s.appPackage, send.getPackage());
                assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }

    @Test
    public void instagramListAsksForVideoAccessAndAGrantOpensTheHub() {
        // Revokes the grant made in setUp so the list must request access when it opens.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Activity a = open(F_DOWNLOADER_InstagramCreationActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, request.requestedPermissions);
        // The grant is delivered by hand, and a granted result must start the hub.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instagramListExplainsADeniedAccessWithSettingsAgainOnReturnAndCloseEndsTheApp() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // With the rationale flag set, the list must show its explanation dialog instead of
        // requesting, which the null request below checks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true);
        org.robolectric.android.controller.ActivityController<F_DOWNLOADER_InstagramCreationActivity> c =
                Robolectric.buildActivity(F_DOWNLOADER_InstagramCreationActivity.class).setup();
        assertNull(shadowOf(c.get()).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The settings button opens this app's details page and dismisses the dialog.
        dialog.findViewById(R.id.idOksettings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertFalse(dialog.isShowing());

        // Pausing and resuming while still denied must show the dialog again, and its close button
        // finishes the activity.
        c.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.idCloseApp).performClick();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void deletingAGifAsksForItsImageRow() throws IOException {
        // Only the first three screens list gifs; deleting one must ask for its row in the images
        // collection even though it sits among videos.
        for (Screen s : SCREENS.subList(0, 3)) {
            File gif = place(s, "b.gif").get(0);
            row(open(s.type), s, 0).findViewById(s.delete).performClick();
            assertEquals(s.folder, ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"),
                    MediaStoreStandIn.ids.get(gif.getAbsolutePath())), MediaStoreStandIn.requested.get(0));
        }
    }

    @Test
    public void aReusedWallpaperRowShowsItsOwnDurationAndPlayIcon() throws IOException {
        Screen s = SCREENS.get(3);
        // Both names are accepted, since b.mp4.jpg counts as jpg; duration metadata of 5000 ms is
        // attached only to a.png, which must show 00:05.
        List<File> files = place(s, "a.png", "b.mp4.jpg");
        File timed = new File(folder(s.folder), "a.png");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(timed)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Activity a = open(s.type);
        RecyclerView rv = a.findViewById(s.recycler);
        // Reversed to match the newest-first row order, so indexOf(timed) gives a.png's row.
        Collections.reverse(files);
        View reused = row(a, s, files.indexOf(timed));
        assertEquals("00:05", ((TextView) reused.findViewById(R.id.duration)).getText().toString());
        // With two rows, 1 - index is the other position; rebinding a.png's view holder to
        // b.mp4.jpg must clear the old duration text and leave the play icon visible.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(reused), 1 - files.indexOf(timed));
        assertEquals("", ((TextView) reused.findViewById(R.id.duration)).getText().toString());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.play_icon).getVisibility());
    }

    @Test
    public void instagramListPermanentlyDeniedShowsTheSettingsDialogInsteadOfAskingAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Activity a = open(F_DOWNLOADER_InstagramCreationActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // A denied result must end in the settings dialog rather than a second permission request.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
