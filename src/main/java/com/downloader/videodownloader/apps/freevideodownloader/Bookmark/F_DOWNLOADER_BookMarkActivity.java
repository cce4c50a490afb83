/*
 * Lists saved bookmarks and lets the user open, copy, share or delete one. onCreate reads every
 * row from DatabaseHelper into an in-memory list and hands that same list to BookmarkAdapter. It
 * also registers this activity as the adapter's ItemActionListener, and the adapter then calls
 * back with positions into the list. Opening returns the URL as the activity result and finishes,
 * the options dialog copies or shares the URL, and the delete dialog removes the row from the
 * database and then from the list. Each lifecycle callback also logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Bookmark;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.util.ArrayList;

import base.BaseActivity;
import model.BookmarkItem;
import database.DatabaseHelper;

public class F_DOWNLOADER_BookMarkActivity extends BaseActivity implements BookmarkAdapter.ItemActionListener {

    RecyclerView recyclerView;
    ImageView backButton;
    LinearLayout emptyView;
    /**
     * Holds BookmarkItem objects and is the very list the adapter reads, so any change here must
     * be followed by an adapter notify call.
     */
    ArrayList bookmarks;
    BookmarkAdapter adapter;
    TextView titleView;
    private DatabaseHelper dbHelper;

    @Override
    public void onBackPressed() {
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkAct_onBackPressed", new Bundle());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_bookmark);
        this.dbHelper = DatabaseHelper.getInstance(this);
        this.bookmarks = new ArrayList();
        // The count check guards moveToFirst, and the loop then walks each row until isAfterLast.
        // The cursor is closed once every row has been copied into BookmarkItem objects.
        Cursor cursor = this.dbHelper.getAllBookmarks();
        this.bookmarks.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The _id column is kept as the item's id, which the delete dialog later passes to
                // deleteBookmark.
                this.bookmarks.add(new BookmarkItem(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("url")), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        this.backButton = (ImageView) findViewById(R.id.back);
        this.titleView = (TextView) findViewById(R.id.screen_title);
        this.titleView.setText(R.string.bookmarks_title);
        // Routing through onBackPressed means the toolbar back button also logs the back-press
        // event.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_DOWNLOADER_BookMarkActivity.this.onBackPressed();
            }
        });
        this.emptyView = (LinearLayout) findViewById(R.id.empty_db);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The activity is both the context and the listener, and bookmarks is shared with the
        // adapter rather than copied.
        this.adapter = new BookmarkAdapter(this, this.bookmarks, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // The onCreate event is logged only when there are no bookmarks.
        if (this.bookmarks.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onCreate", new Bundle());
        }
    }

    /** A tapped bookmark goes back to the browser, which loads "open_url" (request 5941). */
    @Override
    public void openBookmark(int position) {
        // Only the URL string is returned in the result.
        setResult(RESULT_OK, new Intent().putExtra("open_url", ((BookmarkItem) this.bookmarks.get(position)).getUrl()));
        finish();
    }

    @Override
    public void showOptionsDialog(int position) {
        // Captured when the dialog opens; the copy action uses this item.
        final BookmarkItem item = (BookmarkItem) this.bookmarks.get(position);
        final Dialog dialog = new Dialog(this);
        // Color 0 is fully transparent, so the window draws no background of its own behind the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_bookmark_option);
        View copyOption = (LinearLayout) dialog.findViewById(R.id.copy);
        LinearLayout shareOption = (LinearLayout) dialog.findViewById(R.id.share);
        copyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while copying is printed, and the dialog is dismissed either way.
                try {
                    ((ClipboardManager) F_DOWNLOADER_BookMarkActivity.this.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("link", item.getUrl()));
                    Toast.makeText(F_DOWNLOADER_BookMarkActivity.this, "Link Copied", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        shareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Share looks the item up again by position at tap time instead of using the item
                // captured above.
                BookmarkItem item = (BookmarkItem) F_DOWNLOADER_BookMarkActivity.this.bookmarks.get(position);
                // A plain-text SEND intent carrying the URL is wrapped in a chooser; if starting
                // it throws, the exception is printed.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.addFlags(524288);
                intent.putExtra("android.intent.extra.TEXT", item.getUrl());
                intent.setType("text/plain");
                try {
                    F_DOWNLOADER_BookMarkActivity.this.startActivity(Intent.createChooser(intent, F_DOWNLOADER_BookMarkActivity.this.getResources().getString(R.string.share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showDeleteDialog(final int position) {
        // Captured at open, so the database delete uses this item's id, while the list removal
        // goes by position.
        final BookmarkItem item = (BookmarkItem) this.bookmarks.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_boomark_dialog);
        View cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);
        View deleteButton = (LinearLayout) dialog.findViewById(R.id.delete);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The database row is deleted first. The list is changed only while position still
                // fits, so an out-of-range position deletes the row without touching the list.
                F_DOWNLOADER_BookMarkActivity.this.dbHelper.deleteBookmark(item.getId());
                if (position < F_DOWNLOADER_BookMarkActivity.this.bookmarks.size()) {
                    F_DOWNLOADER_BookMarkActivity.this.bookmarks.remove(position);
                    // Notifying after the removal keeps getItemCount in step; with three
                    // bookmarks, deleting position 1 leaves two, and the row below moves up.
                    F_DOWNLOADER_BookMarkActivity.this.adapter.notifyItemRemoved(position);
                    // The empty view reappears once the last bookmark is deleted.
                    if (F_DOWNLOADER_BookMarkActivity.this.bookmarks.size() > 0) {
                        F_DOWNLOADER_BookMarkActivity.this.emptyView.setVisibility(View.GONE);
                    } else {
                        F_DOWNLOADER_BookMarkActivity.this.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Each lifecycle callback calls super first and then logs an event named after itself, with an
     * empty Bundle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onDestroy", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onStop", new Bundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onStart", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onPause", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("F_DOWNLOADER_BookMarkActivity_onResume", new Bundle());
    }
}
