/*
 * Shared through getInstance, which is built on the application context. saveEntry is the single
 * writer of both tables. It tries an update by URL first and inserts only when no row matched. The
 * UNIQUE url column backs the one-row-per-URL rule. Reads return raw Cursors, which the caller
 * must close. There is one schema version, and onCreate builds both tables on first open.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The browser's store: visited pages (history) and bookmarks, one row per URL in each table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    /**
     * Synchronized lazy creation, so threads share one helper and one database connection.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "browser.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on url makes a second insert of the same address fail, and saveEntry then returns
        // 0. visitedtime holds epoch milliseconds.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, favicon BLOB, visitedtime INTEGER)");
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, favicon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Icons are stored as PNG. The quality argument of 100 is ignored for PNG, which is lossless.
     */
    private static byte[] toBytes(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Stores a page in history (isHistory) or bookmarks. Returns 1 when a row was added, 2 when the
     * URL's row was updated, 0 when nothing was stored.
     */
    public synchronized int saveEntry(String title, String url, Bitmap icon, boolean isHistory) {
        if (url == null || url.isEmpty()) {
            return 0;
        }
        String table = isHistory ? "history" : "bookmarks";
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only non-empty fields are put in values. An update therefore overwrites only what the
        // caller supplied and keeps the stored title or icon otherwise.
        if (title != null && !title.isEmpty()) {
            values.put("title", title);
        }
        if (icon != null) {
            values.put("favicon", toBytes(icon));
        }
        // For history, visitedtime is always present, so values is never empty and every visit
        // refreshes the timestamp of an existing row.
        if (isHistory) {
            values.put("visitedtime", System.currentTimeMillis());
        }
        // Updating first makes an existing URL return 2. If no row matched, control falls through
        // to the insert. Example: revisiting a stored page updates visitedtime and returns 2.
        if (values.size() > 0 && db.update(table, values, "url = ?", new String[]{url}) > 0) {
            return 2;
        }
        // With nothing to write, which happens only for a bookmark with no title and no icon, an
        // update cannot be used to detect the row, so its existence is queried instead.
        if (values.size() == 0) {
            Cursor cursor = db.rawQuery("SELECT _id FROM " + table + " WHERE url = ?", new String[]{url});
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            if (exists) {
                return 2;
            }
        }
        values.put("url", url);
        // New rows get an empty title rather than NULL when none was given.
        if (!values.containsKey("title")) {
            values.put("title", "");
        }
        // insert returns -1 on failure, including a clash with the UNIQUE url. That becomes 0.
        return db.insert(table, null, values) == -1 ? 0 : 1;
    }

    /** Records a visit: an empty title or a null icon leaves the stored one as it is. */
    public void updateEntry(String title, String url, Bitmap icon) {
        saveEntry(title, url, icon, true);
    }

    public Cursor getAllBookmarks() {
        // Columns come in the order title, url, _id, newest bookmark first.
        return getReadableDatabase().rawQuery("SELECT title, url, _id FROM bookmarks ORDER BY _id DESC", null);
    }

    public void deleteBookmark(Integer id) {
        getWritableDatabase().delete("bookmarks", "_id = ?", new String[]{String.valueOf(id)});
    }

    /** History, newest visit first. */
    public Cursor getHistory() {
        // Rows with equal visit times fall back to insertion order, newest first.
        return getReadableDatabase().rawQuery("SELECT _id, title, url, visitedtime FROM history ORDER BY visitedtime DESC, _id DESC", null);
    }

    /**
     * Another name for getHistory; both return the same query.
     */
    public Cursor getAllHistory() {
        return getHistory();
    }

    public void deleteHistory(Integer id) {
        getWritableDatabase().delete("history", "_id = ?", new String[]{String.valueOf(id)});
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    /**
     * Another name for clearHistory, which deletes every history row.
     */
    public void deleteAllHistory() {
        clearHistory();
    }
}
