/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core;

import com.huxq17.download.config.DownloadConfig;
import com.huxq17.download.core.connection.DownloadConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;

public class DownloadRequest implements Runnable {
    private static final DownloadTaskExecutor DEFAULT_EXECUTOR = new SimpleDownloadTaskExecutor();
    private final DownloadInfo info;
    private final Request.Builder requestBuilder;
    private final boolean forceReDownload;

    DownloadRequest(DownloadInfo info, Request.Builder requestBuilder, boolean forceReDownload) {
        this.info = info;
        this.requestBuilder = requestBuilder;
        this.forceReDownload = forceReDownload;
    }

    @Override
    public void run() {
        File target = new File(info.getFilePath());
        if (!forceReDownload && target.isFile()) {
            info.progress = 100;
            DownloadListener.dispatch(info, DownloadListener.SUCCESS);
            return;
        }
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        if (dir == null || !dir.isDirectory()) {
            fail(DownloadInfo.ERROR_FILE);
            return;
        }
        if (dir.getUsableSpace() < DownloadConfig.getMinUsableStorageSpace()) {
            fail(DownloadInfo.ERROR_USABLE_SPACE_NOT_ENOUGH);
            return;
        }
        File part = new File(dir, target.getName() + ".part");
        // Every run writes the .part file from byte zero and sends no Range header, unlike Pump,
        // which resumes an interrupted download from where it stopped.
        try (DownloadConnection c = DownloadConfig.getConnectionFactory().create(requestBuilder.url(info.getUrl()));
             InputStream in = c.connect(); OutputStream out = new FileOutputStream(part)) {
            info.contentLength = c.getContentLength();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                info.completedSize += read;
                int progress = info.contentLength > 0 ? (int) (info.completedSize * 100 / info.contentLength) : 0;
                if (progress != info.progress) {
                    info.progress = progress;
                    DownloadListener.dispatch(info, DownloadListener.PROGRESS);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // A bad address fails when the request is built; the listener hears it like a network error.
            part.delete();
            fail(DownloadInfo.ERROR_NETWORK);
            return;
        }
        if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) {
            fail(DownloadInfo.ERROR_FILE);
            return;
        }
        info.progress = 100;
        DownloadListener.dispatch(info, DownloadListener.SUCCESS);
    }

    private void fail(int errorCode) {
        info.errorCode = errorCode;
        DownloadListener.dispatch(info, DownloadListener.FAILED);
    }

    public static class DownloadGenerator {
        private final String url;
        private final String filePath;
        private final String id;
        private Request.Builder requestBuilder = new Request.Builder();
        private DownloadTaskExecutor executor = DEFAULT_EXECUTOR;
        private boolean forceReDownload;
        private int threadNum = 1;

        public DownloadGenerator(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
            this.id = url;
        }

        public DownloadGenerator setRequestBuilder(Request.Builder requestBuilder) {
            this.requestBuilder = requestBuilder;
            return this;
        }

        public DownloadGenerator setDownloadTaskExecutor(DownloadTaskExecutor executor) {
            this.executor = executor;
            return this;
        }

        public DownloadGenerator forceReDownload(boolean force) {
            this.forceReDownload = force;
            return this;
        }

        /** Kept for the caller; this replacement fetches each file over one connection. */
        public DownloadGenerator threadNum(int threadNum) {
            this.threadNum = threadNum;
            return this;
        }

        public void submit() {
            executor.execute(new DownloadRequest(new DownloadInfo(id, url, filePath), requestBuilder, forceReDownload));
        }
    }
}
