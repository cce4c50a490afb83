/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core.connection;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloadConnection implements DownloadConnection {
    private final OkHttpClient client;
    private final Request request;
    private Response response;

    OkHttpDownloadConnection(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public InputStream connect() throws IOException {
        response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + request.url());
        }
        return response.body().byteStream();
    }

    @Override
    public long getContentLength() {
        return response == null ? -1 : response.body().contentLength();
    }

    @Override
    public void close() {
        if (response != null) response.close();
    }

    public static class Factory implements DownloadConnection.Factory {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public DownloadConnection create(Request.Builder requestBuilder) {
            return new OkHttpDownloadConnection(client, requestBuilder.build());
        }
    }
}
