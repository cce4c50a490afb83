/*
 * Immutable value object whose four fields are set once in the constructor. getUrl and getPath
 * return the same field, so both callers always receive identical text.
 */
package status;

import android.net.Uri;

/**
 * One WhatsApp status found in the status folder: its label ("WhatsStatus: n"), its URI, its path
 * (a file path, or the URI's text for a document-tree item) and its file name.
 */
public class StatusItem {
    private final String info;
    private final Uri uri;
    private final String path;
    private final String name;

    /**
     * No argument is checked, so any field may be null, and the getters return it unchanged.
     */
    public StatusItem(String info, Uri uri, String path, String name) {
        this.info = info;
        this.uri = uri;
        this.path = path;
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /** The address Glide loads the status from: the same text as getPath(). */
    public String getUrl() {
        return path;
    }

    public String getName() {
        return name;
    }
}
