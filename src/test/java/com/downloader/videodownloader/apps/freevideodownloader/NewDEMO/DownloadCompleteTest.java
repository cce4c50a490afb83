package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.huxq17.download.Pump;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadCompleteTest.CompletingMediaScanner.class)
public class DownloadCompleteTest {

    /** Robolectric's scanner only records paths; this one also reports each scan complete, as Android does. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    @Test
    public void downloadFromLocalServerIsScannedAndToasted() throws Exception {
        byte[] video = new byte[200_000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked: no length, so no progress tick
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            File target = new File(app.getCacheDir(), "Download/Quick Downloader/Facebook/clip.mp4");
            Pump.newRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4", target.getPath())
                    .setDownloadTaskExecutor(app.musicExecutor)
                    .forceReDownload(true)
                    .threadNum(3)
                    .submit();
            AppState.waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
            assertArrayEquals(video, Files.readAllBytes(target.toPath()));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(target.getPath()));
        } finally {
            server.stop(0);
        }
    }
}
