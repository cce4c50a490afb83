/*
 * Exercises the in-app browser and the history, bookmark and settings screens its menu opens,
 * under Robolectric. Each test opens the browser on a fixed start page after BrowserState.reset.
 * Visits are simulated by typing into the address bar and firing the chrome client's title
 * callback, then waiting for a new history row. Screens started for a result are built from the
 * captured intent, and their result is fed back with receiveResult; loaded then reports where the
 * browser went.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.BrowserState.loaded;
import static com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.BrowserState.open;
import static com.downloader.videodownloader.apps.freevideodownloader.AppState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_HelpActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_HistoryActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Bookmark.F_DOWNLOADER_BookMarkActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_SettingsActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.downloader.videodownloader.apps.freevideodownloader.WallPaper.F_DOWNLOADER_WallPaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import database.DatabaseHelper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest {
    private Application app;
    private F_DOWNLOADER_FaceBookActivity browser;

    @Before
    public void setUp() {
        BrowserState.reset();
        app = RuntimeEnvironment.getApplication();
        // The browser starts on the first page through a view intent; the bookmark and copy-link
        // tests rely on this being the current page.
        browser = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"), app, F_DOWNLOADER_FaceBookActivity.class));
    }

    private String clip() {
        // Reads the first item of the primary clip as text; this throws if nothing was copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private int historyRows() {
        // Counts history rows straight from the database and closes the cursor each time.
        try (android.database.Cursor cursor = DatabaseHelper.getInstance(app).getHistory()) {
            return cursor.getCount();
        }
    }

    private void visit(String url, String title) {
        AutoCompleteTextView bar = browser.findViewById(R.id.url_input);
        bar.setText(url);
        // Only a key-down Enter is sent, so the address bar has to act on key down for the visit
        // to start.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        WebView web = browser.getCurrentWebView();
        // The row count is taken before the title callback, so the wait below detects the row that
        // this visit adds.
        int before = historyRows();
        // The visit is recorded once the title callback fires, and the test polls for the new row
        // instead of assuming it is written at once.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        waitFor(() -> historyRows() > before);
    }

    /** Taps a row of the browser's menu and returns the screen it started for a result. */
    private ShadowActivity.IntentForResult menu(int item) {
        browser.findViewById(R.id.menu_button).performClick();
        // The menu is a PopupWindow, read back from the shadow application as the latest one
        // shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        // Returns null when the tapped row starts nothing for a result, as with copy link, share
        // app or add bookmark.
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    private static void choose(PopupMenu popup, int index) {
        // Calls the popup's item listener directly with the item at that position, without showing
        // the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be bound; a position with no view holder makes this throw
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent chooserTarget() {
        // Shares go through a chooser, and the actual share intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void historyRecordsPagesListsNewestFirstAndTapOpensInBrowser() {
        visit("https://example.org/a", "Page A");
        visit("https://example.org/b", "Page B");
        ShadowActivity.IntentForResult started = menu(R.id.menu_history);
        assertEquals(6941, started.requestCode);
        // The history activity is built from the captured intent, so it sees exactly what the
        // browser sent.
        F_DOWNLOADER_HistoryActivity history = Robolectric.buildActivity(F_DOWNLOADER_HistoryActivity.class, started.intent).setup().get();
        RecyclerView list = history.findViewById(R.id.myRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the later visit (page B) and row 1 the earlier one (page A), so the list is
        // ordered newest first.
        assertEquals("Page B", ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("https://example.org/a", ((TextView) row(list, 1).findViewById(R.id.txtUrl)).getText().toString());

        // Tapping a row finishes the history screen with RESULT_OK and that row's address; passing
        // the result to the browser loads the first page.
        row(list, 1).performClick();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        shadowOf(browser).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertEquals("https://example.org/a", loaded(browser));
    }

    @Test
    public void historyMenuCopiesSharesDeletesAsLabelledAndClearEmptiesIt() {
        visit("https://example.org/a", "Page A");
        visit("https://example.org/b", "Page B");
        F_DOWNLOADER_HistoryActivity history = Robolectric.buildActivity(F_DOWNLOADER_HistoryActivity.class, menu(R.id.menu_history).intent).setup().get();
        RecyclerView list = history.findViewById(R.id.myRecyclerView);
        // The row's settings icon opens a PopupMenu ordered Copy URL, Delete, Share, so indexes 0,
        // 2 and then 1 choose copy, share and delete; all three act on page B.
        row(list, 0).findViewById(R.id.imgSettings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Copy URL", popup.getMenu().getItem(0).getTitle());
        assertEquals("Delete", popup.getMenu().getItem(1).getTitle());
        assertEquals("Share", popup.getMenu().getItem(2).getTitle());
        choose(popup, 0);
        assertEquals("https://example.org/b", clip());
        choose(popup, 2);
        assertEquals("https://example.org/b", chooserTarget().getStringExtra(Intent.EXTRA_TEXT));
        // Delete asks for confirmation in a dialog; confirming removes the entry from both the
        // list and the database, leaving page A.
        choose(popup, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_item).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, historyRows());

        // Clearing also asks for confirmation, then empties the table and shows the empty-state
        // view.
        history.findViewById(R.id.history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OK_Button).performClick();
        assertEquals(0, historyRows());
        assertEquals(View.VISIBLE, history.findViewById(R.id.linear_empty_case).getVisibility());
        assertEquals("Clear history successfully", ShadowToast.getTextOfLatestToast());
        // The row still drawn from before the clear stands for no entry now, so a tap does nothing.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // Since isFinishing stays false, the tap neither returned a result nor closed the screen.
        assertTrue(!history.isFinishing());
    }

    @Test
    public void bookmarkAddUpdateListOpenCopyShareDelete() {
        // The first add saves the current start page; adding the same page again updates that
        // bookmark instead of making a second one.
        menu(R.id.menu_add_bookmark);
        assertEquals("Add Bookmark", ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_add_bookmark);
        assertEquals("Bookmark Updated", ShadowToast.getTextOfLatestToast());
        // Visiting page B afterwards shows that the list holds only what was bookmarked, not the
        // current page.
        visit("https://example.org/b", "Page B");
        ShadowActivity.IntentForResult started = menu(R.id.menu_bookmarks);
        assertEquals(5941, started.requestCode);
        F_DOWNLOADER_BookMarkActivity bookmarks = Robolectric.buildActivity(F_DOWNLOADER_BookMarkActivity.class, started.intent).setup().get();
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("https://example.org/a", ((TextView) row(list, 0).findViewById(R.id.bookmark_url)).getText().toString());
        // Tapping a bookmark finishes the screen with its address; delivered to the browser, it
        // loads the first page even though page B is current.
        row(list, 0).performClick();
        assertTrue(bookmarks.isFinishing());
        shadowOf(browser).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        assertEquals("https://example.org/a", loaded(browser));

        // finish() has not destroyed the screen, so its rows stay usable on the same instance.
        row(list, 0).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 opens a dialog with copy and share buttons, each tried in its own opening; item 1
        // opens the delete confirmation.
        choose(popup, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        assertEquals("https://example.org/a", clip());
        choose(popup, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        assertEquals("https://example.org/a", chooserTarget().getStringExtra(Intent.EXTRA_TEXT));
        choose(popup, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DatabaseHelper.getInstance(app).getAllBookmarks().getCount());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.empty_db).getVisibility());
    }

    @Test
    public void menuCopiesLinkSharesAppAndSettingsActionsReturnToBrowser() throws Exception {
        // Copy link takes the browser's current address, which is still the start page.
        menu(R.id.menu_copy_link);
        assertEquals("https://example.org/a", clip());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The menu window's x offset plus its width must stay within the decor view's width.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertTrue(at.x >= 0 && at.x + popup.getWidth() <= browser.getWindow().getDecorView().getWidth());
        menu(R.id.menu_share_app);
        // The app-sharing text must end with a store address built from this app's package name.
        assertTrue(chooserTarget().getStringExtra(Intent.EXTRA_TEXT).endsWith("this app: https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // Settings is started for a result; its result later tells the browser whether the user
        // agent changed.
        ShadowActivity.IntentForResult started = menu(R.id.menu_settings);
        assertEquals(7941, started.requestCode);
        F_DOWNLOADER_SettingsActivity settings = Robolectric.buildActivity(F_DOWNLOADER_SettingsActivity.class, started.intent).setup().get();
        // A cache file and a saved preference give the clear-data action something to delete and
        // something to keep.
        File cached = new File(app.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("kept", true).commit();
        settings.findViewById(R.id.setting_realtiveclearData).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYES).performClick();
        assertEquals("Cache Cleared Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing data deletes the cache file but leaves the shared preferences folder in place.
        assertTrue(new File(app.getDataDir(), "shared_prefs").exists());
        settings.findViewById(R.id.settings_clearBrowesHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYES).performClick();
        // With no history rows, the clear only reports that history is already clear; the entry
        // saved next makes the following clear succeed.
        assertEquals("Clear history already", ShadowToast.getTextOfLatestToast());
        // Writes a history row straight into the database, bypassing the browser.
        DatabaseHelper.getInstance(app).saveEntry("Page A", "https://example.org/a", null, true);
        settings.findViewById(R.id.settings_clearBrowesHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYES).performClick();
        assertEquals("Clear history successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, historyRows());
        settings.findViewById(R.id.clearCookies).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYES).performClick();
        assertEquals("Clear cookies successfully", ShadowToast.getTextOfLatestToast());

        // Privacy policy opens a view intent; help opens the guide with the browser help value,
        // which HelpActivityTest shows fills the three pages.
        settings.findViewById(R.id.pricacy_Policey).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        settings.findViewById(R.id.help_ic).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("browser_facebook", help.getStringExtra("help"));
        settings.findViewById(R.id.creation_ic).performClick();
        assertEquals(F_DOWNLOADER_InstagramCreationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.wallpaper_ic).performClick();
        assertEquals(F_DOWNLOADER_WallPaperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The back button finishes settings with RESULT_OK and an is_ua_changed extra, whose value
        // is then forced to true.
        settings.findViewById(R.id.myback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.hasExtra("is_ua_changed"));
        // The new user-agent preference is stored before the result is delivered, so the browser
        // can read it while handling the result.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_ag_set", "ua2").commit();
        result.putExtra("is_ua_changed", true);
        shadowOf(browser).receiveResult(started.intent, Activity.RESULT_OK, result);
        WebView web = browser.getCurrentWebView();
        // The chosen agent reaches the current WebView's settings, and the page is reloaded
        // exactly once.
        assertTrue(web.getSettings().getUserAgentString().contains("Windows"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
