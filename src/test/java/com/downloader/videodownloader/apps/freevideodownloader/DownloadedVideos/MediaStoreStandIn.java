/*
 * Fakes the media provider under authority "media" for Robolectric tests. index gives files
 * sequential ids, and query maps a path in the first selection argument to its id. call records
 * the content URIs of a delete request and returns a PendingIntent, and confirm deletes the files
 * whose ids were recorded. All state lives in static collections, so install must run at the start
 * of each test to clear what an earlier test left and to register the provider.
 */
package com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.downloader.videodownloader.apps.freevideodownloader.QueryOnlyProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the OS media provider (authority "media"), which Robolectric lacks: answers
 * the _data=? id lookup for the files it was told of, and answers createDeleteRequest with a
 * PendingIntent; {@link #confirm()} plays the system dialog's "Allow", deleting the files asked for.
 */
public class MediaStoreStandIn extends QueryOnlyProvider {
    /**
     * Absolute path to id, in insertion order; ids count from 1, so the first indexed file gets 1
     * and the second gets 2.
     */
    static final Map<String, Long> ids = new LinkedHashMap<>();
    /**
     * URIs from the latest call only, since each call clears the list before filling it.
     */
    static final List<Uri> requested = new ArrayList<>();

    public static void install() {
        ids.clear();
        requested.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public static void index(File file) {
        ids.put(file.getAbsolutePath(), (long) (ids.size() + 1));
    }

    /** Deletes the files of the last delete request, as the system does on "Allow". */
    public static void confirm() {
        for (Uri uri : requested) {
            long id = ContentUris.parseId(uri);
            for (Map.Entry<String, Long> e : ids.entrySet()) {
                // The Long value is unboxed against the long id, so this is a numeric comparison,
                // not an identity check.
                if (e.getValue() == id) {
                    new File(e.getKey()).delete();
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        // Only args[0] is read; projection and selection are ignored, and an unknown path yields
        // an empty cursor rather than null.
        Long id = ids.get(args[0]);
        if (id != null) {
            cursor.addRow(new Object[]{String.valueOf(id)});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        requested.clear();
        ClipData clip = extras.getParcelable("clip_data");
        for (int i = 0; i < clip.getItemCount(); i++) {
            requested.add(clip.getItemAt(i).getUri());
        }
        Bundle result = new Bundle();
        // The intent's action is the method name; the caller gets the PendingIntent back under the
        // "result" key.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
