/*
 * Runs two download services under Robolectric against a local HTTP server on a free loopback
 * port. setUp publishes an HLS master playlist pointing to a three-segment media playlist, a plain
 * MP4 whose bytes equal those segments joined, and a slow endpoint that streams in chunks and
 * trips two latches. Because the playlist and the plain MP4 yield the same bytes, one buffer is
 * the expected file for both kinds of download. Tests start services through controllers, then
 * poll broadcasts, result-receiver callbacks, files on external storage and the shadow
 * notification manager until the background work ends.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static com.downloader.videodownloader.apps.freevideodownloader.AppState.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.downloader.videodownloader.apps.freevideodownloader.BrowserInsta.Service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
    private Application app;
    private HttpServer server;
    private String base;
    /**
     * Holds the three segments concatenated in order; it is filled once in setUp and is the
     * expected content of both the joined HLS file and the plain MP4 file.
     */
    private final ByteArrayOutputStream joined = new ByteArrayOutputStream();
    /**
     * Released when the slow handler is entered, so a test sends its stop only after the transfer
     * has begun.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    /**
     * Released in the handler's finally block, so it opens whether all chunks went out or a write
     * failed after the client dropped the connection.
     */
    private final CountDownLatch slowDone = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        BrowserState.reset();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port and base is built from the port actually bound, so
        // nothing hardcodes it; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The single variant is the relative URI low/index.m3u8, so a client must resolve it
        // against /hls/ to reach the media playlist served on the next line.
        BrowserState.serve(server, "/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n".getBytes(StandardCharsets.UTF_8));
        // Three 4-second segments closed by EXT-X-ENDLIST, so the list is complete and a download
        // fetches seg0, seg1, seg2 and then stops.
        BrowserState.serve(server, "/hls/low/index.m3u8", "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXTINF:4,\nseg2.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 3; i++) {
            // Segment i is 3000 + i bytes all set to i + 1, e.g. seg0 is 3000 bytes of 1 and seg2
            // is 3002 bytes of 3, so a dropped or reordered segment changes the expected 9003
            // bytes.
            byte[] segment = new byte[3000 + i];
            java.util.Arrays.fill(segment, (byte) (i + 1));
            BrowserState.serve(server, "/hls/low/seg" + i + ".ts", segment);
            joined.write(segment, 0, segment.length);
        }
        BrowserState.serve(server, "/media/clip.mp4", joined.toByteArray());
        // A length of 0 in sendResponseHeaders means chunked with no declared size; 40 writes of
        // 8192 bytes with 50 ms sleeps take about two seconds for 327,680 bytes, which leaves time
        // to stop mid-transfer.
        server.createContext("/slow.mp4", exchange -> {
            slowStarted.countDown();
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 40; i++) {
                    out.write(new byte[8192]);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception ignored) {
            } finally {
                slowDone.countDown();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }


    /**
     * Start intent for the Instagram-package DownloadService; TITLE is always "Reel" and PATH is
     * the target file's path string.
     */
    private Intent download(String url, File path) {
        return new Intent(app, DownloadService.class).putExtra("URL", url).putExtra("TITLE", "Reel").putExtra("PATH", path.getPath());
    }

    @Test
    public void instagramServiceJoinsPlaylistNotifiesBroadcastsAndStops() throws Exception {
        // Records VIDEO_NAME from each DOWNLOAD_COMPLETED local broadcast; the second phase polls
        // this list to know the download finished.
        List<String> completed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent.getStringExtra("VIDEO_NAME"));
            }
        }, new IntentFilter("DOWNLOAD_COMPLETED"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/Instagram");
        File slow = new File(folder, "slow.mp4");
        // First phase: start on the slow endpoint, wait until the server sees the request, then
        // deliver a STOP intent as a second command (startId 2) to the same instance.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, download(base + "/slow.mp4", slow)).create().startCommand(0, 1);
        assertTrue(slowStarted.await(60, TimeUnit.SECONDS));
        controller.withIntent(new Intent(app, DownloadService.class).putExtra("STOP", true)).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The handler finishing shows the connection was given up, and the next wait requires the
        // partial slow.mp4 to be removed.
        assertTrue(slowDone.await(10, TimeUnit.SECONDS));
        waitFor(() -> !slow.exists());

        File reel = new File(folder, "reel.mp4");
        // A new controller builds a fresh service instance for the playlist download.
        controller = Robolectric.buildService(DownloadService.class, download(base + "/hls/master.m3u8", reel)).create().startCommand(0, 1);
        // The broadcast names the file from PATH, reel.mp4, not the TITLE extra Reel.
        waitFor(() -> completed.contains("reel.mp4"));
        // Equality with the joined buffer proves the master was resolved to its variant and the
        // segments were appended in playlist order.
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(reel.toPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification (id 100) must end at 100%, and the completion one (id 200)
        // must carry a content intent.
        Notification progress = shadowOf(notifications).getNotification(100);
        assertEquals("Downloading progress 100%", shadowOf(progress).getContentText());
        Notification done = shadowOf(notifications).getNotification(200);
        assertEquals("Downloading Completed", shadowOf(done).getContentText());
        assertNotNull(done.contentIntent);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Android 14 lets a foreground service of a target-34 app start only with a declared type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, app.getPackageManager().getServiceInfo(new ComponentName(app, DownloadService.class), 0).getForegroundServiceType());
        // The manifest must also request the permission that matches the declared foreground
        // service type.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.FOREGROUND_SERVICE_DATA_SYNC"));
    }

    @Test
    public void intentServiceReportsProgressAndWritesItsFile() throws Exception {
        // ResultReceiver with a null handler calls back on the sender's thread, so reports arrive
        // from the service's worker while the test thread polls; hence the synchronized list.
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                progress.add(resultData.getInt("progress"));
            }
        };
        // Fully qualified because the imported DownloadService of the same simple name is the
        // Instagram one.
        Intent intent = new Intent(app, com.downloader.videodownloader.apps.freevideodownloader.OtherData.DownloadService.class)
                .putExtra("url", base + "/media/clip.mp4").putExtra("receiver", receiver);
        Robolectric.buildIntentService(com.downloader.videodownloader.apps.freevideodownloader.OtherData.DownloadService.class, intent).create().startCommand(0, 1);
        // Needs 100 and at least three reports, and the next line requires the first below 100, so
        // a service reporting only completion fails.
        waitFor(() -> progress.contains(100) && progress.size() > 2);
        assertTrue(progress.get(0) < 100);
        // The output name is fixed as DC.mp4 under Download/My FaceBook, whatever the URL's file
        // name.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/My FaceBook/DC.mp4");
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void intentServiceReportsNoCompletionForAMissingFile() {
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        Intent intent = new Intent(app, com.downloader.videodownloader.apps.freevideodownloader.OtherData.DownloadService.class)
                .putExtra("url", base + "/media/missing.mp4").putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        progress.add(resultData.getInt("progress"));
                    }
                });
        // The URL points at a path with no published file.
        android.app.Service service = Robolectric.buildIntentService(com.downloader.videodownloader.apps.freevideodownloader.OtherData.DownloadService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Once the service has stopped itself, not a single progress value may have been sent, not
        // even 0.
        assertEquals(Collections.emptyList(), progress);
    }
}
