/*
 * Answers document-provider queries by reading the real files under the test's external storage,
 * and serve registers a file's bytes so the resolver can open the file's document. Document ids
 * are "primary:" plus a path relative to external storage. treeUri builds the tree a picker would
 * grant. query either lists a folder's children or describes one document, and row fills only the
 * id, name and MIME columns that were requested.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import com.downloader.videodownloader.apps.freevideodownloader.QueryOnlyProvider;

import org.robolectric.RuntimeEnvironment;

/**
 * Test stand-in for Android's external-storage document provider: serves the tree URIs the folder
 * picker grants ("primary:<path>" document ids) from the files under external storage. File
 * contents are registered with the test's content resolver (see {@link #serve}).
 */
public class StatusTreeProvider extends QueryOnlyProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * E.g. the path "Download" gives the tree id "primary:Download".
     */
    public static Uri treeUri(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + path);
    }

    /** Lets the resolver open the document of the file at path (under external storage). */
    public static void serve(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // The tree is the file's parent folder made relative to external storage, where the +1
        // drops the separator. E.g. "a/b/c.jpg" gets tree "primary:a/b" and document
        // "primary:a/b/c.jpg", the same ids query hands out for children.
        Uri document = DocumentsContract.buildDocumentUriUsingTree(treeUri(f.getParent().substring(
                Environment.getExternalStorageDirectory().getPath().length() + 1)), "primary:" + path);
        // Each open gets a fresh FileInputStream; a missing file surfaces as an
        // IllegalStateException from the supplier.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static File file(String documentId) {
        // Strips the "primary:" prefix and resolves the rest under external storage.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring("primary:".length()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> segments = uri.getPathSegments();
        // Path segments are tree, tree id, document, document id and, for a listing, children.
        // Index 3 is the document id in both shapes, and five segments mean a listing.
        String documentId = segments.get(3);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (segments.size() == 5) {
            File[] children = file(documentId).listFiles();
            for (File child : children) {
                // Child ids are the parent id plus "/" and the name, so they map back to the file
                // through file().
                cursor.addRow(row(projection, documentId + "/" + child.getName(), child));
            }
        } else {
            cursor.addRow(row(projection, documentId, file(documentId)));
        }
        return cursor;
    }

    /**
     * Builds one row in projection order. Unknown columns are null, and folders carry the
     * directory MIME type so callers can tell them from files.
     */
    private static Object[] row(String[] projection, String documentId, File file) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row[i] = documentId; break;
                case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                case DocumentsContract.Document.COLUMN_MIME_TYPE:
                    row[i] = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                    break;
                default: row[i] = null;
            }
        }
        return row;
    }
}
