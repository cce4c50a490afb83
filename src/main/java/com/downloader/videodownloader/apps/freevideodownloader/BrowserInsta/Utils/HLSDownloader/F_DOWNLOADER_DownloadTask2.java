/*
 * startDownload starts a named worker thread that runs download once. download creates or empties
 * the output file, then reads the first response fully into memory with fetch. segments decides
 * whether that text is a playlist, and it may call fetch and itself again to follow a variant.
 * Every outcome ends in one of two paths, finished or cancelled. Both set done and report through
 * a Handler on the main thread. Set the callback before startDownload, because post drops reports
 * while it is null. stopRequested is static, so setting it stops all tasks; nothing in this class
 * clears it.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserInsta.Utils.HLSDownloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one URL into a file on its own thread. When the URL is an HLS playlist, its media
 * segments are fetched in order and joined into the file (a master playlist's first variant is
 * followed). Progress, cancellation (stopRequested) and the finished file are reported to the
 * callback on the main thread.
 */
public class F_DOWNLOADER_DownloadTask2 {
    /** Set to stop every running task; each checks it between reads. */
    public static volatile boolean stopRequested;

    private final Context context;
    private final int id;
    private final String url;
    private final String title;
    private final File outputFile;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the work runs on the
     * worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCallback callback;
    /**
     * Volatile because the worker thread writes it and isDone may be read from any other thread.
     */
    private volatile boolean done;

    public interface DownloadCallback {
        void onDownloadingProgress(int progress, int max);

        void onDownloadCancelled();

        void onDownloadFinished(Uri uri, String name);
    }

    public F_DOWNLOADER_DownloadTask2(Context context, int id, String url, String title, File outputFile) {
        this.context = context;
        this.id = id;
        this.url = url;
        this.title = title;
        this.outputFile = outputFile;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /** True once the task has finished, been cancelled or failed. */
    public boolean isDone() {
        return done;
    }

    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask-" + id).start();
    }

    private void download() {
        // The folder is created first so that the FileOutputStream below has a place to write. If
        // mkdirs fails, opening the stream throws, and the task ends through the cancelled path.
        File parent = outputFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The output file is created or truncated before anything is fetched. Any failure after
        // this point deletes it in cancelled.
        try (OutputStream out = new FileOutputStream(outputFile)) {
            // The whole first response is held in memory. Its text decides whether the download is
            // a playlist or a plain file.
            byte[] head = fetch(url);
            List<String> segments = head == null ? null : segments(url, new String(head, "UTF-8"));
            // A null head means a stop arrived while reading. An empty list together with
            // stopRequested means the variant playlist's fetch was stopped, because segments
            // returns an empty list in that case.
            if (head == null || (segments != null && segments.isEmpty() && stopRequested)) {
                cancelled();
                return;
            } else if (segments == null) {
                // Not a playlist, so the body is the file itself, and it is reported as progress 1
                // of 1.
                out.write(head);
                post(() -> callback.onDownloadingProgress(1, 1));
            } else {
                // Segments are fetched in playlist order and each is written as soon as it
                // arrives, so only one segment is in memory at a time. For example, with 10
                // segments the third write reports 3 of 10.
                for (int i = 0; i < segments.size(); i++) {
                    byte[] segment = fetch(segments.get(i));
                    // A null segment means a stop arrived. The file, including the segments
                    // already written, is deleted.
                    if (segment == null) {
                        cancelled();
                        return;
                    }
                    out.write(segment);
                    final int progress = i + 1;
                    post(() -> callback.onDownloadingProgress(progress, segments.size()));
                }
            }
        } catch (IOException e) {
            // Any network, HTTP or write failure is treated as a cancellation. The file is deleted
            // and the callback hears onDownloadCancelled; no error is passed on.
            e.printStackTrace();
            cancelled();
            return;
        }
        // done is set before the report is posted, so isDone already returns true when
        // onDownloadFinished runs.
        done = true;
        final Uri uri = Uri.fromFile(outputFile);
        post(() -> callback.onDownloadFinished(uri, outputFile.getName()));
    }

    private void cancelled() {
        // Removes the partial file so that no truncated video is left behind. Both the finished
        // and cancelled paths end by setting done.
        outputFile.delete();
        done = true;
        post(() -> callback.onDownloadCancelled());
    }

    private void post(Runnable report) {
        // Reports are dropped while no callback is set. The callback is read again when the
        // Runnable runs on the main thread.
        if (callback != null) {
            mainHandler.post(report);
        }
    }

    /** The body at address, or null when a stop was requested while reading. */
    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // getInputStream throws IOException for HTTP error statuses, so a failed request ends the
        // task through the cancelled path.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                // The stop flag is checked after each read, so a stop takes effect within one
                // 8192-byte buffer. A read that is blocked waiting for data is not interrupted.
                // The partial body is discarded.
                if (stopRequested) {
                    return null;
                }
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The media segment addresses of an HLS playlist, or null when text is not a playlist. */
    private static List<String> segments(String base, String text) throws IOException {
        // Only text that begins with the #EXTM3U tag is parsed. Anything else, HTML included, is
        // treated as file content.
        if (!text.startsWith("#EXTM3U")) {
            return null;
        }
        List<String> segments = new ArrayList<>();
        boolean variant = false;
        // Splitting on an optional carriage return accepts both CRLF and LF playlists. Trimming
        // removes stray spaces around each address.
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            // This tag marks the next address line as a variant playlist rather than a media
            // segment.
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String address = new URL(new URL(base), line).toString();
                // Only the first variant is followed, and the rest of the master playlist is
                // ignored. The recursion uses the variant's address as its base. A stop while
                // fetching the variant yields an empty list, which download reads as cancelled.
                if (variant) {
                    byte[] playlist = fetch(address);
                    return playlist == null ? new ArrayList<>() : segments(address, new String(playlist, "UTF-8"));
                }
                segments.add(address);
            }
        }
        return segments;
    }
}
