/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core;

import com.huxq17.download.config.DownloadConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs at most getMaxDownloadNumber() downloads at once on its own threads. */
public class SimpleDownloadTaskExecutor implements DownloadTaskExecutor {
    private ExecutorService pool;

    @Override
    public synchronized void execute(Runnable task) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(getMaxDownloadNumber(), runnable -> {
                Thread thread = new Thread(runnable, getName());
                thread.setDaemon(true);
                return thread;
            });
        }
        pool.execute(task);
    }

    @Override
    public int getMaxDownloadNumber() {
        return DownloadConfig.getMaxRunningTaskNum();
    }

    @Override
    public String getName() {
        return "DownloadDispatcher";
    }

    @Override
    public String getTag() {
        return "default";
    }
}
