/*
 * Robolectric tests drive the downloaded-files viewer and the video player end to end. A list
 * screen is filled with files, and a row tap yields the viewer intent, which is then built into
 * the viewer and, from there, the player. The tests check the player's controls, gestures, lock,
 * back handling and timers. Delete flows go through MediaStoreStandIn: the viewer's delete gets a
 * PendingIntent from it, confirm removes the files, and the test feeds RESULT_OK back as the
 * system would. setUp resets AppState, reinstalls the provider and clears static screen flags,
 * because those statics outlive each activity and would leak between tests.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_VideoPlayerActivity;
import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_ViewActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.WallpaperCreation.F_DOWNLOADER_WallpaperCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerAndPlayerTest {
    private Application app;
    /**
     * First entry of CreationListsTest.SCREENS, used with that class's place, row and rowTitles
     * helpers.
     */
    private final CreationListsTest.Screen facebook = CreationListsTest.SCREENS.get(0);

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install();
        // These statics persist across activity instances, so a value left by an earlier test
        // would change the delete, refresh and lock behaviour here.
        F_DOWNLOADER_ViewActivity.deleteRequested = false;
        F_DOWNLOADER_FaceBookCreationActivity.isRefreshing = false;
        F_DOWNLOADER_VideoPlayerActivity.isLocked = false;
    }

    /** Opens the Facebook list over files a.mp4 and b.gif (a real picture) and taps the row of name. */
    private Intent tapRow(ActivityController<F_DOWNLOADER_FaceBookCreationActivity> list, String name) throws IOException {
        // Both files receive the same 8x8 PNG bytes, so each decodes as an image; the viewer still
        // treats a.mp4 as a video, as playerPlaysTheVideoAndItsControlsWork checks through the
        // video icon.
        List<File> files = CreationListsTest.place(facebook, "a.mp4", "b.gif");
        for (File f : files) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        list.setup();
        // Idling the main looper lets the list finish loading before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = CreationListsTest.rowTitles(list.get(), facebook);
        // The row is found by its title, so the test does not depend on the order the list sorts
        // its rows in.
        CreationListsTest.row(list.get(), facebook, titles.indexOf(name)).findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_ViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void viewerShowsTheRowSharesItAndItsDeleteRemovesTheRowFromTheList() throws Exception {
        ActivityController<F_DOWNLOADER_FaceBookCreationActivity> list = Robolectric.buildActivity(F_DOWNLOADER_FaceBookCreationActivity.class);
        Intent open = tapRow(list, "b.gif");
        File file = new File(open.getStringExtra("filePath"));
        // The list is paused and stopped as it would be behind the viewer; resuming it later is
        // what must drop the deleted row.
        list.pause().stop();

        ActivityController<F_DOWNLOADER_ViewActivity> viewer = Robolectric.buildActivity(F_DOWNLOADER_ViewActivity.class, open).setup();
        Activity v = viewer.get();
        assertEquals("b.gif", file.getName());
        ImageView preview = v.findViewById(R.id.previewImage);
        // The preview loads asynchronously, so the test waits until the image has a drawable
        // before asserting on it.
        AppState.waitFor(() -> preview.getDrawable() != null);
        assertNotNull(((ImageView) v.findViewById(R.id.previewImage)).getDrawable());
        assertEquals(View.GONE, v.findViewById(R.id.videoIcon).getVisibility());

        v.findViewById(R.id.shareImageLayout).performClick();
        // Share starts a chooser; the ACTION_SEND intent is inside it as EXTRA_INTENT, with the
        // file URI as EXTRA_STREAM.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        v.findViewById(R.id.deleteLayout).performClick();
        // Confirm plays the user's Allow before the result arrives, so the file is already gone
        // when the viewer handles RESULT_OK.
        MediaStoreStandIn.confirm();
        // The request code is taken from the viewer's own IntentSender request, so the result
        // reaches the handler that issued it.
        shadowOf(v).callOnActivityResult(shadowOf(v).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        assertTrue(v.isFinishing());
        assertFalse(file.exists());

        list.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList("a.mp4"), CreationListsTest.rowTitles(list.get(), facebook));
        // After the resumed list has dropped the row, deleteRequested is back to false.
        assertFalse(F_DOWNLOADER_ViewActivity.deleteRequested);
    }

    @Test
    public void aViewerLeftWithoutDeletingDoesNotMakeALaterDeleteEditItsList() throws Exception {
        ActivityController<F_DOWNLOADER_FaceBookCreationActivity> list = Robolectric.buildActivity(F_DOWNLOADER_FaceBookCreationActivity.class);
        tapRow(list, "a.mp4");
        // Pausing and resuming the list without any delete must leave its rows as they were.
        list.pause().resume();
        CreationListsTest.Screen wallpapers = CreationListsTest.SCREENS.get(3);
        CreationListsTest.place(wallpapers, "w.png");
        Activity w = CreationListsTest.open(F_DOWNLOADER_WallpaperCreationActivity.class);
        CreationListsTest.row(w, wallpapers, 0).findViewById(R.id.card_view).performClick();
        Activity v = Robolectric.buildActivity(F_DOWNLOADER_ViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        v.findViewById(R.id.deleteLayout).performClick();
        // No confirm is called here, so the file stays on disk; only the lists' in-memory contents
        // are checked.
        shadowOf(v).callOnActivityResult(shadowOf(v).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        // Both files remain in the list opened earlier, while the wallpaper list loses its only
        // entry: the delete edits only the screen it came from.
        assertEquals(2, F_DOWNLOADER_FaceBookCreationActivity.videoFiles.size());
        assertTrue(F_DOWNLOADER_WallpaperCreationActivity.wallpapers.isEmpty());
    }

    @Test
    public void playerPlaysTheVideoAndItsControlsWork() throws Exception {
        ActivityController<F_DOWNLOADER_FaceBookCreationActivity> list = Robolectric.buildActivity(F_DOWNLOADER_FaceBookCreationActivity.class);
        Activity v = Robolectric.buildActivity(F_DOWNLOADER_ViewActivity.class, tapRow(list, "a.mp4")).setup().get();
        assertEquals(View.VISIBLE, v.findViewById(R.id.videoIcon).getVisibility());
        v.findViewById(R.id.previewImage).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        Activity p = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, play).setup().get();
        VideoView video = p.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        // The player receives the path as a plain string, and the VideoView's URI string must
        // match it exactly.
        assertEquals(play.getStringExtra("filePath"), shadow.getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals("a.mp4", ((TextView) p.findViewById(R.id.textview_title)).getText().toString());
        shadow.setDuration(65000);
        // The prepared callback is fired by hand so the player reads the 65000 ms set above; 65 s
        // shows as 01:05.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals("01:05", ((TextView) p.findViewById(R.id.duration_textview)).getText().toString());

        ImageView pause = p.findViewById(R.id.video_pause);
        // The same button toggles: the first tap pauses and shows ic_play, and the second resumes
        // and shows ic_pause.
        pause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        SeekBar seekBar = p.findViewById(R.id.video_seekbar);
        assertEquals(65000, seekBar.getMax());
        // Progress is in milliseconds, matching the 65000 max; the seek is applied on
        // stop-tracking, so 30000 becomes the video position.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000, video.getCurrentPosition());

        // Lock hides both control bars and shows the lock view; tapping that view unlocks and
        // clears the static isLocked.
        p.findViewById(R.id.screenLock).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.topControls).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.videoControls).getVisibility());
        View lockAnimation = p.findViewById(R.id.lockAnimationView);
        assertEquals(View.VISIBLE, lockAnimation.getVisibility());
        lockAnimation.performClick();
        assertEquals(View.GONE, lockAnimation.getVisibility());
        assertFalse(F_DOWNLOADER_VideoPlayerActivity.isLocked);

        ImageView size = p.findViewById(R.id.imageViewWindowSize);
        int width = p.getWindowManager().getDefaultDisplay().getWidth();
        // Each tap moves to the next size mode, with the expected icon and VideoView width paired
        // by index. For example, the first tap gives ic_full_screen and a width 50 below the
        // display width, and the last two taps give the full width.
        int[] icons = {R.drawable.ic_full_screen, R.drawable.ic_picture_in_picture, R.drawable.ic_fit_screen, R.drawable.ic_aspect_ratio};
        int[] widths = {width - 50, width - 300, width, width};
        for (int i = 0; i < 4; i++) {
            size.performClick();
            assertEquals(icons[i], shadowOf(size.getDrawable()).getCreatedFromResId());
            assertEquals(widths[i], video.getLayoutParams().width);
        }
    }

    /**
     * A direct player intent that does not come through the viewer; the fileName extra sets the
     * title shown, which is "My clip" in the lock test.
     */
    private Intent playerIntent() {
        Intent intent = new Intent(app, F_DOWNLOADER_VideoPlayerActivity.class);
        intent.putExtra("filePath", new File(CreationListsTest.folder("Facebook"), "a.mp4").getAbsolutePath());
        intent.putExtra("type_", "com.huxq17");
        intent.putExtra("fileName", "My clip");
        intent.putExtra("ppos", 0);
        return intent;
    }

    private Activity player() {
        return Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, playerIntent()).setup().get();
    }

    /** Notes the result code held when finish() ends the player; null if it had already ended. */
    public static class FinishProbe extends F_DOWNLOADER_VideoPlayerActivity {
        /**
         * Captured before super.finish, so it holds the result the player set; the isFinishing
         * check keeps only the first call's value.
         */
        Integer resultAtFinish;

        @Override
        public void finish() {
            if (!isFinishing()) {
                resultAtFinish = shadowOf(this).getResultCode();
            }
            super.finish();
        }
    }

    /**
     * Shadow that records each adjustVolume direction instead of changing the volume; directions
     * is static, so the test using it clears it first.
     */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        static final List<Integer> directions = new ArrayList<>();

        @Implementation
        protected void adjustVolume(int direction, int flags) {
            directions.add(direction);
        }
    }

    /**
     * Down time, event time and meta state are all 0; a gesture is made by dispatching DOWN and
     * then MOVE or UP, in that order.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void playerEndedWhileLockedLeavesTheNextOneUnlocked() {
        Activity first = player();
        first.findViewById(R.id.screenLock).performClick();
        // Completion fires while the screen is still locked, and the player finishes anyway.
        shadowOf((VideoView) first.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(first.isFinishing());
        // A fresh player must not inherit the lock, otherwise its back press would be held.
        Activity second = player();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void playerBackOnARatingOpeningFinishesWithOk() {
        // FinishProbe subclasses the player, so the player's back handling runs unchanged while
        // finish records the result.
        FinishProbe probe = Robolectric.buildActivity(FinishProbe.class, playerIntent()).setup().get();
        probe.onBackPressed();
        assertEquals(Integer.valueOf(Activity.RESULT_OK), probe.resultAtFinish);
    }

    @Test
    @Config(shadows = RecordingAudioManager.class)
    public void playerTapHidesControlsAndRightHalfUpSwipeRaisesVolume() {
        RecordingAudioManager.directions.clear();
        Activity p = player();
        View overlay = p.findViewById(R.id.touchOverlay);
        // Three quarters of the display width lies in the right half, where a vertical swipe
        // adjusts the volume.
        float x = p.getWindowManager().getDefaultDisplay().getWidth() * 0.75f;
        touch(overlay, MotionEvent.ACTION_DOWN, x, 300);
        touch(overlay, MotionEvent.ACTION_UP, x, 300);
        // Idling lets the tap's posted handling run before the controls' visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, p.findViewById(R.id.topControls).getVisibility());
        touch(overlay, MotionEvent.ACTION_DOWN, x, 300);
        // Moving from y 300 to y 100 is an upward swipe, and it must record exactly one
        // ADJUST_RAISE.
        touch(overlay, MotionEvent.ACTION_MOVE, x, 100);
        assertEquals(java.util.Collections.singletonList(AudioManager.ADJUST_RAISE), RecordingAudioManager.directions);
    }

    @Test
    public void playerTimeStopsTickingOnceTheScreenIsDestroyed() {
        ActivityController<F_DOWNLOADER_VideoPlayerActivity> player = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, playerIntent()).setup();
        VideoView video = player.get().findViewById(R.id.videoView);
        shadowOf(video).setDuration(65000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // The screen is destroyed right after preparing; advancing time and seeking afterwards
        // must not move the seek bar.
        player.pause().stop().destroy();
        AppState.idle(1000);
        video.seekTo(20000);
        AppState.idle(2000);
        // Progress stays 0 because no update ran after destroy, even though the video was seeked
        // to 20000.
        assertEquals(0, ((SeekBar) player.get().findViewById(R.id.video_seekbar)).getProgress());
    }

    @Test
    public void playerPlaysWithoutANameExtraAndWhenTheRetrieverCannotOpenTheFile() {
        Intent intent = playerIntent();
        intent.removeExtra("fileName");
        // Makes the metadata retriever throw for this path, so the player must start without any
        // file metadata.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(intent.getStringExtra("filePath")), new IllegalArgumentException());
        Activity p = Robolectric.buildActivity(F_DOWNLOADER_VideoPlayerActivity.class, intent).setup().get();
        assertTrue(((VideoView) p.findViewById(R.id.videoView)).isPlaying());
        // With no fileName extra, the title falls back to the file's own name.
        assertEquals("a.mp4", ((TextView) p.findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void playerBackIsHeldWhileLockedAndReturnsOkOnEveryFifthOpening() {
        Activity first = player();
        assertEquals("My clip", ((TextView) first.findViewById(R.id.textview_title)).getText().toString());
        first.findViewById(R.id.screenLock).performClick();
        // While the screen is locked, back is swallowed and the player stays open.
        first.onBackPressed();
        assertFalse(first.isFinishing());
        first.findViewById(R.id.lockAnimationView).performClick();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        // The first opening after AppState.reset finishes with RESULT_OK, and the next opening
        // with RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        Activity second = player();
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }
}
