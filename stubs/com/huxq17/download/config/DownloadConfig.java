/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.config;

import com.huxq17.download.core.connection.DownloadConnection;
import com.huxq17.download.core.connection.OkHttpDownloadConnection;
import com.huxq17.download.utils.OKHttpUtils;

/** The settings every request uses; each build() replaces the ones it sets. */
public final class DownloadConfig {
    static volatile DownloadConnection.Factory connectionFactory;
    static volatile int maxRunningTaskNum = 3;
    static volatile long minUsableStorageSpace = 0;

    private DownloadConfig() {
    }

    public static DownloadConnection.Factory getConnectionFactory() {
        DownloadConnection.Factory factory = connectionFactory;
        return factory != null ? factory : new OkHttpDownloadConnection.Factory(OKHttpUtils.get());
    }

    public static int getMaxRunningTaskNum() {
        return maxRunningTaskNum;
    }

    public static long getMinUsableStorageSpace() {
        return minUsableStorageSpace;
    }

    public static class Builder {
        private DownloadConnection.Factory factory;
        private int maxRunning = -1;
        private long minUsable = -1;

        public Builder setDownloadConnectionFactory(DownloadConnection.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setMaxRunningTaskNum(int num) {
            this.maxRunning = num;
            return this;
        }

        public Builder setMinUsableStorageSpace(long bytes) {
            this.minUsable = bytes;
            return this;
        }

        public void build() {
            if (factory != null) connectionFactory = factory;
            if (maxRunning > 0) maxRunningTaskNum = maxRunning;
            if (minUsable >= 0) minUsableStorageSpace = minUsable;
        }
    }
}
