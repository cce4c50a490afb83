/*
 * Lists the browsing history read from DatabaseHelper in a RecyclerView and lets each row be
 * opened, copied, shared or deleted, with a separate clear-all action. onCreate binds the views,
 * sets up the adapter over items and its item callback, and then loads rows with FetchdataToList.
 * That method refills items from a database cursor and switches between the list and an
 * empty-state layout. Opening a row returns its URL to the calling activity as the "open_url"
 * extra with RESULT_OK and finishes this screen. Deletes remove the entry from both the database
 * and items, and each lifecycle step logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_adapter_history;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_history;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;
import androidx.appcompat.app.AppCompatActivity;

public class F_DOWNLOADER_HistoryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tapping this starts clear-all; it is shown only while there are rows, and the empty layout
     * takes its place otherwise.
     */
    public LottieAnimationView historyAnimation;
    public TextView emptyText;
    public LinearLayout emptyLayout;
    ImageView backButton;
    private RecyclerView recyclerView;
    private F_DOWNLOADER_adapter_history adapter;
    private DatabaseHelper historyDb;
    /**
     * Raw list that FetchdataToList refills and the delete path shrinks; the click handler casts
     * entries back to F_DOWNLOADER_store_model_history by position.
     */
    private final List items = new ArrayList();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.history_list);

        backButton = (ImageView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run before the adapter setup, because it assigns recyclerView, historyAnimation and
        // emptyLayout, which are used below.
        FetchDataId();

        historyDb = DatabaseHelper.getInstance(this);
        // This layout manager, defined at the end of the class, catches any exception thrown
        // during layout.
        recyclerView.setLayoutManager(new NRecyclerLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new F_DOWNLOADER_adapter_history(this, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new F_DOWNLOADER_adapter_history.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // A position of -1 is skipped before items is indexed.
                if (position != -1) {

                    // Final so the delete dialog's later click can still reach this entry's id
                    // after the list may have changed.
                    final F_DOWNLOADER_store_model_history item = (F_DOWNLOADER_store_model_history) items.get(position);

                    // Action codes: 0 opens the entry in the browser, 21 does nothing, 22 copies,
                    // 24 shares and 23 asks before deleting. Any other code is ignored.
                    if (action == 0) {
                        // The caller receives the URL in the "open_url" extra; finish() closes the
                        // history screen so that result is delivered.
                        setResult(RESULT_OK, new Intent().putExtra("open_url", item.getUrl()));
                        finish();
                    } else if (action == 21) {
                    } else if (action == 22) {
                        // copy the link to the clipboard
                        try {

                            // Exceptions are printed and the screen stays open, so the success
                            // toast appears only if the clip was set.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("link", item.getUrl());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(F_DOWNLOADER_HistoryActivity.this, "Your link Copy successfully", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action == 24) {
                        // share the link as plain text
                        try {

                            // Exceptions here are printed, and no chooser is shown.
                            Intent sendIntent = new Intent("android.intent.action.SEND");
                            sendIntent.addFlags(524288);
                            sendIntent.putExtra("android.intent.extra.TEXT", item.getUrl());
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else if (action == 23) {
                        // ask before deleting the entry

                        final Dialog dialog = new Dialog(F_DOWNLOADER_HistoryActivity.this);
                        // The transparent background lets delete_dialog draw its own shape;
                        // setLayout comes after setContentView and stretches the window to full
                        // width.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.delete_dialog);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        LinearLayout Cancel_btn = (LinearLayout) dialog.findViewById(R.id.cancel_delete);
                        LinearLayout Delete_btn = (LinearLayout) dialog.findViewById(R.id.delete_item);

                        Cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        Delete_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                // The record is deleted by id before the bounds check, so it
                                // leaves the database even if the list no longer holds this
                                // position.
                                historyDb.deleteHistory(item.get_id());
                                // position was captured when the dialog opened; the check guards
                                // against items having shrunk since then, for example after
                                // clear-all.
                                if (position < items.size()) {
                                    items.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    // Follows the same rule as FetchdataToList: while rows remain,
                                    // the clear button shows and the empty layout hides. A delete
                                    // that takes the size from 1 to 0 flips both.
                                    if (items.size() > 0) {
                                        historyAnimation.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                    } else {
                                        historyAnimation.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        // Runs after the adapter is attached, so the notify inside FetchdataToList reaches it.
        FetchdataToList();

        // Routed through this activity's onClick, which matches on the view id.
        historyAnimation.setOnClickListener(this);

        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onCreate", new Bundle());
    }

    private void FetchDataId() {

        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        historyAnimation = (LottieAnimationView) findViewById(R.id.history_clear);
        emptyText = (TextView) findViewById(R.id.case_txt);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty_case);

        // The empty-state message comes from a string resource and is set once, whether or not
        // rows exist.
        emptyText.setText(this.getResources().getString(R.string.emty_history));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onStart", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onResume", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onPause", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();

        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onStop", new Bundle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryActivity_onDestroy", new Bundle());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HistoryAct_onBackPressed", new Bundle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button behaves exactly like back, including the analytics event.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void FetchdataToList() {
        // Columns are looked up by name, so the history table must provide _id, title, url and
        // visitedtime.
        Cursor query = this.historyDb.getHistory();
        this.items.clear();
        // An empty cursor skips the loop but is still closed below.
        if (query.getCount() > 0) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                items.add(new F_DOWNLOADER_store_model_history(
                        Integer.valueOf(query.getInt(query.getColumnIndex("_id"))),
                        query.getString(query.getColumnIndex("title")),
                        query.getString(query.getColumnIndex("url")),
                        Long.valueOf(query.getLong(query.getColumnIndex("visitedtime")))
                ));

                query.moveToNext();
            }
        }
        query.close();
        // With rows: hide the empty layout, show the clear button, and refresh the adapter if it
        // exists yet.
        if (this.items.size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.historyAnimation.setVisibility(View.VISIBLE);
            F_DOWNLOADER_adapter_history historyAdapter = this.adapter;
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        // An emptied list (after clear-all) must reach the adapter too, or a row still shown taps
        // into the empty list.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.historyAnimation.setVisibility(View.GONE);
    }

    /**
     * Cancel only dismisses. OK clears the table and reloads the list so the empty state appears,
     * then dismisses and shows a toast.
     */
    private void showClearDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.deleter_history);

        // Cancel is found under the new_download_dialog id inside deleter_history.
        Button Cancel = (Button) dialog.findViewById(R.id.new_download_dialog);
        Button ok = (Button) dialog.findViewById(R.id.OK_Button);

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyDb.clearHistory();
                FetchdataToList();

                dialog.dismiss();

                Toast.makeText(F_DOWNLOADER_HistoryActivity.this, "Clear history successfully", Toast.LENGTH_SHORT).show();

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only the clear-history view is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.history_clear) {
            showClearDialog();
        }
    }

    /**
     * A LinearLayoutManager whose layout pass catches and discards any exception from the base
     * implementation, so the pass ends without rethrowing.
     */
    public static class NRecyclerLayoutManager extends LinearLayoutManager {
        public NRecyclerLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception unused) {
            }
        }
    }
}
