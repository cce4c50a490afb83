/*
 * Robolectric tests of video detection and downloading in the browser. setUp starts two loopback
 * servers: one serves test pages and a 50,000-byte clip, and the other runs the link service whose
 * address goes into preferences. It also registers shadow metadata so each video's size can be
 * derived from its bitrate and duration. Tests finish a page by calling the client callbacks and
 * read the download button's tag, which is 1 when a video was found and 2 otherwise. They then
 * open the bottom sheet listing videos and download into external storage, checking the bytes, the
 * media scan and the downloads screen.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.BrowserState.open;
import static com.downloader.videodownloader.apps.freevideodownloader.AppState.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.FacebookCreation.F_DOWNLOADER_FaceBookCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import mediafetch.LinkServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserVideoTest.CompletingMediaScanner.class)
public class BrowserVideoTest {
    /** Robolectric's scanner only records paths; this one also reports each scan complete, as Android does. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // The parent call is kept so getSavedPaths still records each path, which the download
            // test checks, before the callback reports it complete.
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /**
     * Fixed-size clip whose bytes are filled in setUp; every served media file and download is
     * compared against it.
     */
    private static final byte[] CLIP = new byte[50_000];
    private Application app;
    private HttpServer pages;
    private HttpServer service;
    private String base;

    @Before
    public void setUp() throws Exception {
        BrowserState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Each byte is i*7 truncated to 8 bits, so the content is not uniform and a wrong or
        // truncated file fails the array comparison.
        for (int i = 0; i < CLIP.length; i++) CLIP[i] = (byte) (i * 7);
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // create binds the port already, so base is known before start; it has no trailing slash
        // and paths append to it.
        base = "http://127.0.0.1:" + pages.getAddress().getPort();
        // Page with player JSON in a script listing 720 and 360 mp4 links; only v360.mp4 has a
        // handler on this server.
        BrowserState.serve(pages, "/video/clip", ("<html><title>Clip</title><script>var player = {\"mediaDefinitions\":[{\"videoUrl\":\"" + base
                + "/media/v720.mp4\",\"format\":\"mp4\",\"quality\":\"720\"},{\"videoUrl\":\"" + base + "/media/v360.mp4\",\"format\":\"mp4\",\"quality\":\"360\"}],"
                + " \"autoplay\":true};</script></html>").getBytes(StandardCharsets.UTF_8));
        // Player-config JSON with one progressive file at 640x360.
        BrowserState.serve(pages, "/video/player", ("{\"request\":{\"files\":{\"progressive\":[{\"url\":\"" + base + "/media/v360.mp4\",\"width\":640,\"height\":360}]}}}").getBytes(StandardCharsets.UTF_8));
        // Relative src, to be resolved against the page's own address.
        BrowserState.serve(pages, "/video/tag", "<html><title>Tag</title><video src=\"/media/v360.mp4\"></video></html>".getBytes(StandardCharsets.UTF_8));
        BrowserState.serve(pages, "/video/none", "<html><title>Nothing</title><p>text only</p></html>".getBytes(StandardCharsets.UTF_8));
        BrowserState.serve(pages, "/media/v360.mp4", CLIP);
        BrowserState.serve(pages, "/files/report.pdf", CLIP);
        pages.start();
        // The link service gets its own free port; useService stores its URL for the browser to
        // call.
        service = LinkServiceStandIn.start(0);
        useService(service.getAddress().getPort());
        for (String quality : new String[]{"720", "360"}) {
            // Metadata is keyed by the full media URL, so only these two addresses report values.
            DataSource source = DataSource.toDataSource(base + "/media/v" + quality + ".mp4", new HashMap<>());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            // Bitrate is the quality followed by 000, so v360 reports 360000 bit/s; with a 60000
            // ms duration its size is 360000 / 8 * 60 = 2,700,000 bytes, the figure the tests
            // format and expect.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, quality + "000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, quality.equals("720") ? "1280" : "640");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, quality);
        }
    }

    @After
    public void tearDown() {
        // Both servers are stopped after each test so their threads and ports don't carry into the
        // next.
        pages.stop(0);
        service.stop(0);
    }


    private void useService(int port) {
        // commit stores the URL synchronously, before the next browser opens and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("link_service_url", "http://127.0.0.1:" + port + "/").commit();
    }

    /** Opens the browser on a page of the local server, as the WebView reports a finished load. */
    private F_DOWNLOADER_FaceBookActivity browse(String path) {
        F_DOWNLOADER_FaceBookActivity browser = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + path), app, F_DOWNLOADER_FaceBookActivity.class));
        // Waits for MyApplication.fontNames to be filled, then reports the page finished by hand,
        // since the shadow WebView never loads or finishes pages itself.
        waitFor(() -> MyApplication.fontNames != null);
        WebView web = browser.getCurrentWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, base + path);
        return browser;
    }

    private static FloatingActionButton fab(F_DOWNLOADER_FaceBookActivity browser) {
        return browser.findViewById(R.id.fab_download);
    }

    /** Taps the download button and waits for the sheet's list to settle. */
    private RecyclerView openSheet(F_DOWNLOADER_FaceBookActivity browser, int rows) {
        fab(browser).performClick();
        // The latest dialog must be the bottom sheet the button opened; its load indicator goes
        // GONE once listing ends, and only then is the row count checked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        RecyclerView list = sheet.findViewById(R.id.recycle_video);
        waitFor(() -> sheet.findViewById(R.id.load).getVisibility() == View.GONE);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition is null for a row not laid out, so asking for a missing
        // row fails with a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void videoResourceTurnsButtonToVideoFoundOtherwiseItsTapShowsInfo() {
        F_DOWNLOADER_FaceBookActivity browser = browse("/watch/page");
        // For a page with no detected video the tag reads 2.
        assertEquals("2", fab(browser).getTag());
        // The button can be dragged; a touch that hardly moves is a tap.
        long now = SystemClock.uptimeMillis();
        // The finger moves 4 px across and 2 down within 50 ms, little enough to count as a tap,
        // which with no video opens the info dialog.
        fab(browser).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        fab(browser).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 24, 22, 0));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.info_ok).performClick();
        assertTrue(!info.isShowing());

        WebView web = browser.getCurrentWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loading an image resource leaves the tag alone; an mp4 resource switches it to 1.
        client.onLoadResource(web, base + "/static/logo.png");
        assertEquals("2", fab(browser).getTag());
        client.onLoadResource(web, base + "/media/v360.mp4");
        assertEquals("1", fab(browser).getTag());
        RecyclerView list = openSheet(browser, 1);
        // One row, sized from the 360 metadata: 2,700,000 bytes as formatted for this context.
        assertEquals(Formatter.formatFileSize(browser, 360000L / 8 * 60), text(list, 0, R.id.video_size));
    }

    @Test
    public void backgroundTabPageLeavesButtonToCurrentTab() {
        F_DOWNLOADER_FaceBookActivity browser = browse("/video/clip");
        WebView first = browser.getCurrentWebView();
        // The link is opened in a background tab, whose history update and page finish arrive
        // while the first tab stays current.
        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/watch/page"));
        browser.onWebLongClick(first);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        WebView background = (WebView) ((ViewGroup) browser.findViewById(R.id.web_container)).getChildAt(1);
        shadowOf(background).getWebViewClient().doUpdateVisitedHistory(background, base + "/watch/page", false);
        shadowOf(background).getWebViewClient().onPageFinished(background, base + "/watch/page");
        // The button and the URL bar still describe the current tab's video page, not the
        // background tab's.
        assertEquals("1", fab(browser).getTag());
        assertEquals(base + "/video/clip", ((TextView) browser.findViewById(R.id.url_input)).getText().toString());
    }

    @Test
    public void linkServiceListsQualityAndSizeAndPageWithoutVideosReportsNone() {
        F_DOWNLOADER_FaceBookActivity browser = browse("/video/clip");
        assertEquals("1", fab(browser).getTag());
        RecyclerView list = openSheet(browser, 2);
        // Sizes arrive after the rows, so the test polls until row 1's size text carries a byte
        // unit.
        waitFor(() -> text(list, 1, R.id.video_size).contains("B"));
        // Row 1 is the 360 link: 640x360 from the shadow metadata.
        assertEquals("640x360", text(list, 1, R.id.video_quality));
        assertEquals(Formatter.formatFileSize(browser, 360000L / 8 * 60), text(list, 1, R.id.video_size));
        // A relative src in the page is listed at its full address, so the row reads its video.
        RecyclerView tag = openSheet(browse("/video/tag"), 1);
        waitFor(() -> text(tag, 0, R.id.video_quality).equals("640x360"));

        // A page with no video still opens the sheet, with zero rows.
        openSheet(browse("/video/none"), 0);
    }

    @Test
    public void pageParsingListsLinksWhenServiceIsDown() {
        // The service is stopped but its old port stays in preferences, so calls to it fail and
        // the links must come from parsing the page itself.
        int port = service.getAddress().getPort();
        service.stop(0);
        useService(port);
        RecyclerView list = openSheet(browse("/video/clip"), 2);
        // Row 0 is the 720 link, 1280x720 from its metadata.
        waitFor(() -> text(list, 0, R.id.video_quality).equals("1280x720"));
        // The player-config page is read as JSON and yields its one progressive file.
        RecyclerView json = openSheet(browse("/video/player"), 1);
        waitFor(() -> text(json, 0, R.id.video_quality).equals("640x360"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBack_dialog).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectedVideoIsDownloadedUnderChosenNameIntoFacebookList() throws Exception {
        F_DOWNLOADER_FaceBookActivity browser = browse("/video/clip");
        RecyclerView list = openSheet(browser, 2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Row 1, the 360 link, is the only media this server actually serves.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Save opens a rename dialog; its OK puts the new name into the sheet's file name field.
        sheet.findViewById(R.id.save).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.reName)).setText("my clip");
        rename.findViewById(R.id.ok_btn).performClick();
        assertEquals("my clip", ((TextView) sheet.findViewById(R.id.downloadFile_Name_Text)).getText().toString());
        // This button starts the download of the selected row under that name.
        sheet.findViewById(R.id.share_all).performClick();

        // Expected target: the typed name plus .mp4 inside the download folder on external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/Facebook/my clip.mp4");
        // The completion toast is polled for, since the download runs off the test thread; then
        // the file must match the clip byte for byte.
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(CLIP, Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        // A freshly built downloads screen lists the saved file by its full name.
        F_DOWNLOADER_FaceBookCreationActivity downloads = Robolectric.buildActivity(F_DOWNLOADER_FaceBookCreationActivity.class).setup().get();
        RecyclerView shown = downloads.findViewById(R.id.recycler);
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("my clip.mp4", text(shown, 0, R.id.title_text));
    }

    @Test
    public void webViewDownloadDialogDownloadsOpensOrCancels() throws Exception {
        F_DOWNLOADER_FaceBookActivity browser = browse("/watch/page");
        WebView web = browser.getCurrentWebView();
        String url = base + "/files/report.pdf";
        // The content disposition names the file, so the download is saved as report.pdf.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "attachment; filename=report.pdf", "application/pdf", CLIP.length);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button downloads the file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/Facebook/report.pdf");
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(CLIP, Files.readAllBytes(file.toPath()));

        // The neutral button instead starts a VIEW intent for the same URL.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", CLIP.length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppState.idle(10);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", CLIP.length);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppState.idle(10);
        assertTrue(!dialog.isShowing());

        // An address the download request can't be built from is reported as failed.
        shadowOf(web).getDownloadListener().onDownloadStart("ftp://127.0.0.1/report.pdf", "agent", "", "application/pdf", CLIP.length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Failure shows up as a log under the tag Pump whose message starts with onFailed, polled
        // for since it arrives asynchronously.
        waitFor(() -> ShadowLog.getLogsForTag("Pump").stream().anyMatch(log -> log.msg.startsWith("onFailed")));
    }
}
