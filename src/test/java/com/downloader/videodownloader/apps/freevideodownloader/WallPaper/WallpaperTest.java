/*
 * Exercises the wallpaper gallery, full view, save, set and crop screens with native graphics, so
 * drawables and bitmaps hold real pixels. Every check compares the centre pixel of what a screen
 * shows or writes with the centre pixel of the same drawable resource, letting one colour identify
 * the picture. The shadow wallpaper service records which bitmap went to the home and lock
 * screens, or throws a configured failure. setUp clears the recorder, the shared bitmap and app
 * state before each test, and tearDown resets Glide so loads do not leak from one test into the
 * next.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WallPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.downloader.videodownloader.apps.freevideodownloader.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.RecordingWallpaperManager.class)
public class WallpaperTest {
    /**
     * Drawable resource ids in gallery order; every position used below indexes this array.
     */
    private static final Integer[] IDS = F_DOWNLOADER_WallPaperActivity.wallpaperIds;

    /**
     * The wallpaper service: it keeps the home and lock bitmaps, or refuses with {@link #failure}.
     * (Robolectric 4.18.1's own wallpaper shadow names an API 36 class and cannot load on SDK 35.)
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Last bitmap sent to each screen; null means that screen has not been set since setUp.
         */
        static Bitmap home, lock;
        /**
         * When non-null, every setBitmap call throws it and records nothing.
         */
        static IOException failure;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            if (failure != null) {
                throw failure;
            }
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                home = bitmap;
            }
            if ((which & WallpaperManager.FLAG_LOCK) != 0) {
                lock = bitmap;
            }
            return 1;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Cleared so the crop test can wait for the menu to fill it afresh.
        F_DOWNLOADER_FullWallActivity.sharedBitmap = null;
        RecordingWallpaperManager.home = RecordingWallpaperManager.lock = null;
        RecordingWallpaperManager.failure = null;
        // The folder is built once per process; a fresh process builds it under this test's storage.
        String folder = F_DOWNLOADER_FullWallActivity.saveDirectory;
        // Keeps the path from "/Download/" onward and re-roots it under the current external
        // storage, e.g. giving <storage>/Download/Quick Downloader/HD Wallpaper, the folder the
        // save test reads.
        F_DOWNLOADER_FullWallActivity.saveDirectory = Environment.getExternalStorageDirectory() + folder.substring(folder.indexOf("/Download/"));
    }

    @After
    public void tearDown() {
        // Glide keeps one instance for the whole process; tearing it down stops requests and
        // caches from one test reaching the next.
        Glide.tearDown();
    }

    private static int colour(Drawable drawable) {
        // Draws the drawable into a 4x4 bitmap and reads pixel (2,2). Two images therefore compare
        // equal whenever their scaled-down centres share a colour.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    private int colourOfWallpaper(int position) {
        return colour(app.getDrawable(IDS[position]));
    }

    private static int colour(Bitmap bitmap) {
        // Centre pixel, e.g. (50,50) for a 100x100 bitmap, the same point the drawable version
        // samples.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Starts the full view for a gallery position and waits for its asynchronously loaded image.
     * It checks the image is that position's wallpaper before returning the activity.
     */
    private F_DOWNLOADER_FullWallActivity openFullView(int position) {
        Intent intent = new Intent(app, F_DOWNLOADER_FullWallActivity.class).putExtra("position", position);
        F_DOWNLOADER_FullWallActivity activity = Robolectric.buildActivity(F_DOWNLOADER_FullWallActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.full_wallpaper);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(colourOfWallpaper(position), colour(image.getDrawable()));
        return activity;
    }

    /** Opens the menu dialog, then its "set as wallpaper" dialog. */
    private Dialog openSetDialog(F_DOWNLOADER_FullWallActivity activity) {
        activity.findViewById(R.id.menu_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.set_as_wallpaper).performClick();
        // The set dialog may appear after a delay, so this waits until a new dialog replaces the
        // menu.
        waitFor(() -> ShadowDialog.getLatestDialog() != menu);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryShowsThirtyWallpapersInCodeOrderAndTapOpensThatOne() {
        F_DOWNLOADER_WallPaperActivity activity = Robolectric.buildActivity(F_DOWNLOADER_WallPaperActivity.class).setup().get();
        assertEquals("Wallpaper", ((TextView) activity.findViewById(R.id.txt_header)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.gridview);
        assertEquals(30, grid.getAdapter().getItemCount());
        for (int i = 0; i < 30; i++) {
            final int position = i;
            // Scrolling makes the grid bind the row, and cells load their images asynchronously,
            // so the wait covers both the binding and the load.
            grid.scrollToPosition(position);
            waitFor(() -> {
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
                return holder != null && ((ImageView) holder.itemView.findViewById(R.id.wallpaper_image)).getDrawable() != null;
            });
            ImageView cell = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wallpaper_image);
            assertEquals(colourOfWallpaper(position), colour(cell.getDrawable()));
        }

        // Tapping the last cell must start the full view with position 29, which openFullView then
        // loads and checks.
        grid.findViewHolderForAdapterPosition(29).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_FullWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(29, intent.getIntExtra("position", -1));
        openFullView(intent.getIntExtra("position", -1));
    }

    @Test
    public void saveWritesPngIntoHdWallpaperFolderScansItAndSaysSo() throws IOException {
        // Saves wallpaper 3 as <resource id>.png in the re-rooted folder. The PNG is decoded and
        // its centre compared, and the media scanner must have been given the file's path and the
        // PNG type.
        openFullView(3).findViewById(R.id.download_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wallpaper Saved Successfully...", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/HD Wallpaper/" + IDS[3] + ".png");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(colourOfWallpaper(3), colour(png));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));
    }

    @Test
    public void saveLeavesTheFileClosed() throws IOException {
        openFullView(3).findViewById(R.id.download_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The process's open descriptors are listed under /proc/self/fd; once the toast has
        // appeared, none may resolve to the saved file.
        String saved = new File(F_DOWNLOADER_FullWallActivity.saveDirectory, IDS[3] + ".png").getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved, fd.getCanonicalPath());
        }
    }

    @Test
    public void saveThatCannotWriteSaysNotSaved() throws IOException {
        File folder = new File(F_DOWNLOADER_FullWallActivity.saveDirectory);
        // A plain file created where the save folder belongs makes the folder unusable, so the
        // save must fail and report it.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        openFullView(0).findViewById(R.id.download_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wallpaper not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setFromMenuOnHomeLockAndBothUsesTheRightScreens() {
        int[] buttons = {R.id.home_btn, R.id.lock_btn, R.id.both_btn};
        // Position 0 goes to home only, 1 to lock only and 2 to both. The recorder keeps earlier
        // values, so after position 1 home still holds wallpaper 0, and after position 2 both
        // screens hold wallpaper 2.
        for (int position = 0; position < 3; position++) {
            F_DOWNLOADER_FullWallActivity activity = openFullView(position);
            openSetDialog(activity).findViewById(buttons[position]).performClick();
            // Gives the set step time to finish before its toast and the finishing state are read.
            AppState.idle(5000);
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            if (position == 0) {
                assertEquals(colourOfWallpaper(0), colour(RecordingWallpaperManager.home));
                assertNull(RecordingWallpaperManager.lock);
            } else if (position == 1) {
                assertEquals(colourOfWallpaper(0), colour(RecordingWallpaperManager.home));
                assertEquals(colourOfWallpaper(1), colour(RecordingWallpaperManager.lock));
            }
        }
        assertEquals(colourOfWallpaper(2), colour(RecordingWallpaperManager.home));
        assertEquals(colourOfWallpaper(2), colour(RecordingWallpaperManager.lock));
    }

    @Test
    public void failedSetSaysNotSetAndNeverSuccess() {
        // Every setBitmap now throws, so the set path must show exactly one failure toast, dismiss
        // the dialog and keep the activity open.
        RecordingWallpaperManager.failure = new IOException("refused");
        F_DOWNLOADER_FullWallActivity activity = openFullView(0);
        Dialog dialog = openSetDialog(activity);
        dialog.findViewById(R.id.home_btn).performClick();
        AppState.idle(5000);
        assertEquals("Wallpaper not set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropShowsChosenWallpaperAndSetsTheCroppedPart() {
        F_DOWNLOADER_FullWallActivity full = openFullView(4);
        // Opening the menu fills sharedBitmap with the shown picture asynchronously, and the crop
        // screen later reads that same object.
        full.findViewById(R.id.menu_btn).performClick();
        waitFor(() -> F_DOWNLOADER_FullWallActivity.sharedBitmap != null);
        Bitmap chosen = F_DOWNLOADER_FullWallActivity.sharedBitmap;
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_image).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_CropWallActivity.class.getName(), intent.getComponent().getClassName());

        F_DOWNLOADER_CropWallActivity crop = Robolectric.buildActivity(F_DOWNLOADER_CropWallActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // assertSame proves the crop view shows the very bitmap handed over, not a reloaded copy.
        assertSame(chosen, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(colourOfWallpaper(4), colour(chosen));
        // The crop must produce a smaller bitmap than the source, and setting it on both screens
        // passes one object for both flags.
        crop.findViewById(R.id.crop_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.both_btn).performClick();
        Bitmap set = RecordingWallpaperManager.home;
        assertSame(set, RecordingWallpaperManager.lock);
        assertTrue(set.getWidth() < chosen.getWidth() && set.getHeight() < chosen.getHeight());
        // The centre still matches wallpaper 4, so the crop kept the middle of the picture.
        assertEquals(colourOfWallpaper(4), colour(set));
        // Home and lock were read before any idling, so the set itself runs within the click; only
        // the toast and finishing are checked after waiting.
        AppState.idle(2000);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
