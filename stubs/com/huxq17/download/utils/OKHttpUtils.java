/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OKHttpUtils {
    private static OkHttpClient client;

    private OKHttpUtils() {
    }

    /** The shared client downloads go through. */
    public static synchronized OkHttpClient get() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .build();
        }
        return client;
    }
}
