/*
 * Settings screen whose rows open other screens or show confirmation dialogs that clear web
 * cookies and storage, cache folders or the browsing history table. onCreate binds the rows, loads
 * the database helper and preferences, and wires the listeners; the two rows found by FetchDataId
 * use the activity's own onClick, the rest use inline listeners. Leaving the screen, by back or
 * the header arrow or Home, goes through onBackPressed, which returns RESULT_OK with the three
 * change flags to the caller. Each lifecycle callback logs an analytics event.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_HelpActivity;
import com.downloader.videodownloader.apps.freevideodownloader.DownloadedVideos.InstagramCreation.F_DOWNLOADER_InstagramCreationActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.downloader.videodownloader.apps.freevideodownloader.WallPaper.F_DOWNLOADER_WallPaperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import database.DatabaseHelper;
import dialog.AppFeedbackDialog;

public class F_DOWNLOADER_SettingsActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout help_ic, creation_ic, wallpaper_ic;
    public LinearLayout setting_realtiveclearData, setting_realtiveAppFeedBack;
    LinearLayout pricacy_Policey, clearBrowesHistory, clearCookies;
    ImageView myback;
    TextView headerText;
    private DatabaseHelper historyDb;
    /**
     * These three flags are sent back as the extras is_ab_changed, is_ua_changed and is_se_changed
     * when the screen is left.
     */
    public boolean setting_isABChanged = false;
    public boolean setting_isUaChanged = false;
    public boolean setting_isSeChanged = false;
    public int setting_isNotification = 0;
    /**
     * In-memory copy of the history table, refilled by FetchdataToList after the history is
     * cleared.
     */
    private final List<F_DOWNLOADER_store_model_history> arrModelHistory = new ArrayList<>();
    private SharedPreferences prefs;


    @SuppressLint("WrongConstant")
    private void FetchdataToList() {
        // Reads every history row into arrModelHistory, first emptying the list so it never holds
        // stale rows.
        Cursor myCursor = this.historyDb.getAllHistory();
        this.arrModelHistory.clear();
        // With an empty result the loop is skipped, and the cursor is still closed below.
        if (myCursor.getCount() > 0) {
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                Integer id = Integer.valueOf(myCursor.getInt(myCursor.getColumnIndex("_id")));
                String title = myCursor.getString(myCursor.getColumnIndex("title"));
                String url = myCursor.getString(myCursor.getColumnIndex("url"));
                // Each row becomes one model holding its _id, title, url and visitedtime, the last
                // one kept as a Long.
                this.arrModelHistory.add(new F_DOWNLOADER_store_model_history(id, title, url, Long.valueOf(myCursor.getLong(myCursor.getColumnIndex("visitedtime")))));
                myCursor.moveToNext();
            }
        }
        myCursor.close();
    }

    private void clearCache() {
        try {
            // The null argument means no callback is wanted for the asynchronous cookie removal.
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
            // Both the internal and the external cache folders are emptied; getExternalCacheDir
            // can return null when external storage is unavailable, and clearApplicationData skips
            // null.
            clearApplicationData(getCacheDir());
            clearApplicationData(getExternalCacheDir());
            Toast.makeText(this, "Cache Cleared Successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; for a folder a
     * holding b/c.txt it deletes c.txt, then b, then a. It returns false at the first failure and
     * leaves the remaining entries, returns false for null, and deletes a plain file directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list returns null on an I/O error; the loop is then skipped and only the final
            // delete is attempted.
            String[] children = dir.list();
            if (children != null) {
                for (String aChildren : children)
                    if (!deleteDir(new File(dir, aChildren))) {
                        return false;
                    }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Works inside the given cache folder: every entry there except "lib" and "files" is deleted.
     * The app's databases and preferences beside the folder stay.
     */
    public void clearApplicationData(File cache) {
        // A null folder, or one with no parent path, is left alone.
        if (cache != null && cache.getParent() != null) {
            File appDir = cache;
            if (appDir.exists()) {
                String[] children = appDir.list();
                if (children != null) {
                    for (String s : children) {
                        if (!s.equals("lib") && !s.equals("files")) {
                            // The result of deleteDir is ignored, so a failed entry does not stop
                            // the others; the cache folder itself is kept.
                            deleteDir(new File(appDir, s));
                        }
                    }

                }
            }
        }
    }


    public void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        // flush writes the emptied cookie store to persistent storage right away.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onBackPressed() {
        // setResult comes before finish so the caller receives the flags.
        Intent intent = new Intent();
        intent.putExtra("is_ab_changed", this.setting_isABChanged);
        intent.putExtra("is_ua_changed", this.setting_isUaChanged);
        intent.putExtra("is_se_changed", this.setting_isSeChanged);
        setResult(RESULT_OK, intent);
        finish();
        // The event is still logged after finish, because finish only schedules the activity to
        // close.
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsAct_onBackPressed", new Bundle());
    }

    public void onClick(View view) {
        int id = view.getId();
        // Clear-data row: a confirmation dialog runs clearCache only when the Yes button is
        // pressed.
        if (id == R.id.setting_realtiveclearData) {
            final Dialog dialog = new Dialog(F_DOWNLOADER_SettingsActivity.this);
            // A transparent window background leaves only the dialog layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_ads_permission);
            Button cancel = dialog.findViewById(R.id.dialogButtonNO);
            Button ok = dialog.findViewById(R.id.dialogButtonYES);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCache();
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        } else if (id == R.id.setting_realtiveAppFeedBack) {
            new AppFeedbackDialog(this).show();
            return;
        } else {
            return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_downloader_layout_settings);
        // FetchDataId must run after setContentView, because findViewById needs the inflated
        // layout, and before the two setOnClickListener(this) calls at the end, which need the
        // bound rows.
        this.FetchDataId();
        this.historyDb = DatabaseHelper.getInstance(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        // With no saved engine the value "se_one" is used, and the current and new engine start
        // out equal.
        this.setting_strNewEngine = this.prefs.getString("def_search_eng", "se_one");
        this.setting_strCurrentEngine = this.setting_strNewEngine;
        this.wallpaper_ic = findViewById(R.id.wallpaper_ic);
        this.help_ic = findViewById(R.id.help_ic);
        this.creation_ic = findViewById(R.id.creation_ic);
        this.pricacy_Policey = findViewById(R.id.pricacy_Policey);
        this.myback = findViewById(R.id.myback);
        this.clearBrowesHistory = findViewById(R.id.settings_clearBrowesHistory);
        this.clearCookies = findViewById(R.id.clearCookies);
        this.headerText = findViewById(R.id.header_txt_title);
        this.headerText.setText(R.string.action_settings);
        this.wallpaper_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(F_DOWNLOADER_SettingsActivity.this, F_DOWNLOADER_WallPaperActivity.class));
            }
        });

        this.help_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(F_DOWNLOADER_SettingsActivity.this, F_DOWNLOADER_HelpActivity.class).putExtra("help", "browser_facebook"));
            }
        });
        this.creation_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(F_DOWNLOADER_SettingsActivity.this, F_DOWNLOADER_InstagramCreationActivity.class));
            }
        });
        this.clearBrowesHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(F_DOWNLOADER_SettingsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_ads_permission_history);
                ((Button) dialog.findViewById(R.id.dialogButtonNO)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button btnOkey = dialog.findViewById(R.id.dialogButtonYES);
                btnOkey.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // If the history table has rows they are deleted and the list reloaded; if
                        // it is empty, only the "already" message is shown.
                        if (F_DOWNLOADER_SettingsActivity.this.historyDb.getAllHistory().getCount() != 0) {
                            F_DOWNLOADER_SettingsActivity.this.historyDb.deleteAllHistory();
                            // Reloading keeps arrModelHistory in step with the now empty table.
                            F_DOWNLOADER_SettingsActivity.this.FetchdataToList();
                            dialog.dismiss();
                            Toast.makeText(F_DOWNLOADER_SettingsActivity.this, "Clear history successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(F_DOWNLOADER_SettingsActivity.this, "Clear history already", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });
        this.clearCookies.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(F_DOWNLOADER_SettingsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_ads_permission_cookies);
                Button btnCancel = dialog.findViewById(R.id.dialogButtonNO);
                Button btnOkey = dialog.findViewById(R.id.dialogButtonYES);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnOkey.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Runs only on the Yes button; the toast follows the removal and flush.
                        clearCookies(F_DOWNLOADER_SettingsActivity.this);
                        dialog.dismiss();
                        Toast.makeText(F_DOWNLOADER_SettingsActivity.this, "Clear cookies successfully", Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
            }
        });

        this.pricacy_Policey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A VIEW intent hands the policy address to whichever app can show it.
                Intent myIntent = new Intent("android.intent.action.VIEW");
                myIntent.setData(Uri.parse("https://privacy.example/policy.html"));
                startActivity(myIntent);
            }
        });

        this.myback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The header arrow takes the same path as the system back button, so the same
                // result is returned.
                onBackPressed();
            }
        });

        this.setting_realtiveclearData.setOnClickListener(this);
        this.setting_realtiveAppFeedBack.setOnClickListener(this);
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onCreate", new Bundle());
    }

    /**
     * Declared here but filled in onCreate from the "def_search_eng" preference.
     */
    private String setting_strNewEngine;
    private String setting_strCurrentEngine;

    protected void onDestroy() {
        super.onDestroy();
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onDestroy", new Bundle());
    }

    /**
     * Only the Home (up) item is handled here, sending it through onBackPressed; other items go to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Every lifecycle callback calls super first and then logs an event named after the activity
     * and the callback, with an empty Bundle.
     */
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onPause", new Bundle());
    }

    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onResume", new Bundle());
    }

    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onStart", new Bundle());
    }

    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_SettingsActivity_onStop", new Bundle());
    }

    /**
     * Binds the two rows that onCreate later points at this activity's onClick.
     */
    private void FetchDataId() {
        this.setting_realtiveclearData = findViewById(R.id.setting_realtiveclearData);
        this.setting_realtiveAppFeedBack = findViewById(R.id.setting_realtiveAppFeedBack);
    }

    /**
     * Holds no state, so one shared INSTANCE can serve every dialog; any button just closes the
     * dialog.
     */
    public static final class DismissListener implements DialogInterface.OnClickListener {
        public final static DismissListener INSTANCE = new DismissListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Same behaviour as DismissListener: any button just dismisses the dialog.
     */
    public static final class SecondDismissListener implements DialogInterface.OnClickListener {
        /**
         * Holds no state either, so a single shared INSTANCE is enough.
         */
        public final static SecondDismissListener INSTANCE = new SecondDismissListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
