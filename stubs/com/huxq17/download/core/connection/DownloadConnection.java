/* Stand-in for the Pump download library (com.huxq17.download, not served on Maven Central): a
 * small working replacement with the members the app calls. Requests download their URL over the
 * configured connection into the given path on the given executor; enabled listeners hear of
 * progress, success and failure on the main looper. */
package com.huxq17.download.core.connection;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/** One HTTP exchange of a download. */
public interface DownloadConnection extends Closeable {
    /** Sends the request; a status outside 2xx throws. */
    InputStream connect() throws IOException;

    /** The body's length, or -1 when unknown; valid after connect(). */
    long getContentLength();

    interface Factory {
        DownloadConnection create(Request.Builder requestBuilder);
    }
}
