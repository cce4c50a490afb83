/*
 * Shows saved status images and videos on a two-page ViewPager and, on Android 10 and later, has
 * the user grant access to the statuses folder through the system document-tree picker. onCreate
 * wires the tabs, the open-app button and the back button. It arms the folder button when no tree
 * URI is saved in SavedUriStore and the legacy statuses folder is absent, and each page selection
 * runs the same check again. The picker result comes back to onActivityResult with request code
 * 42. A tree ending in .Statuses is given a persistable grant, saved, and listed by loadStatuses
 * into StatusFragment's static list and recycler view. Static views of StatusFragment and
 * StatusFragment2 are shared state that this activity changes directly.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import app.whatsapp.WhatsAppDownloadAdapter;
import app.ads.InterstitialAdManager;
import base.BaseActivity;
import data.SavedUriStore;
import status.StatusFragment;
import status.StatusFragment2;
import status.StatusItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class F_DOWNLOADER_WhatsAppActivity extends BaseActivity {
    /**
     * Two candidate statuses folders on primary external storage: the older top-level path and the
     * one under Android/media for the com.whatsapp package. The folder button tests whether either
     * exists before opening the picker.
     */
    public final static File
            WHATSAPP_STATUSES_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses"),
            WHATSAPP_ANDROID_STATUSES_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    LinearLayout videosTab, permissionLayout, statusFolderButton, imagesTab;
    ViewPager viewPager;
    ImageView openWhatsAppButton, backButton;
    TextView imagesLabel, videosLabel, titleText;
    View imagesIndicator, videosIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adfree_activity_whatsapp);
        permissionLayout = findViewById(R.id.permissionLayout);
        openWhatsAppButton = findViewById(R.id.openWhatsAppButton);
        imagesLabel = findViewById(R.id.tabImagesLabel);
        videosLabel = findViewById(R.id.tabVideosLabel);
        imagesIndicator = findViewById(R.id.tabImagesIndicator);
        videosIndicator = findViewById(R.id.tabVideosIndicator);
        imagesTab = findViewById(R.id.imagesTab);
        videosTab = findViewById(R.id.videosTab);

        statusFolderButton = findViewById(R.id.statusFolderButton);

        // Arms the folder button only when all three hold: API level is Q or later, the saved URI
        // is the empty string, and the legacy statuses folder does not exist. Otherwise no
        // listener is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SavedUriStore.getUri().equals("") && !new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()){
            setupStatusFolderClick();
        }

        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pager must be looked up before setupPageListener, which installs the adapter and the
        // page listener on it.
        initViewPager();
        setupPageListener();
        backButton = findViewById(R.id.btadFree_ivBack);
        titleText = findViewById(R.id.btadFree_tvTitle);
        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getLaunchIntentForPackage returns null for a package that is not installed,
                    // and the catch below relies on startActivity then failing with a
                    // NullPointerException.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(launchIntent);
                } catch (NullPointerException e) {
                    // WhatsApp is not installed: open its store page instead
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp"));
                    startActivity(intent);
                }
            }
        });
        titleText.setText(R.string.title_whatsapp);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed below also logs an event and calls showInterstitial with the same
                // tag, and then this line calls it once more.
                onBackPressed();
                InterstitialAdManager.showInterstitial(F_DOWNLOADER_WhatsAppActivity.this, "F_DOWNLOADER_WhatsAppActivity");
            }
        });

        imagesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is the Images fragment and page 1 the Videos fragment, in the order
                // setupAdapter adds them.
                viewPager.setCurrentItem(0);
            }
        });

        videosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        Bundle bundle = new Bundle();
        // Each lifecycle point in this activity logs a named analytics event with an empty bundle.
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onCreate", bundle);

    }

    private void initViewPager() {
        viewPager = findViewById(R.id.adfree_viewpager_main);
    }

    private void setupPageListener() {
        setupAdapter(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position gets the selected colour on its label and indicator, and
                // the other tab gets the unselected colour. The folder-access check from onCreate
                // runs again, so the button is armed if the condition arises while the activity is
                // open.
                if (position == 0) {
                    imagesLabel.setTextColor(getResources().getColor(R.color.tabSelectedText));
                    videosLabel.setTextColor(getResources().getColor(R.color.tabUnselectedText));
                    imagesIndicator.setBackgroundColor(getResources().getColor(R.color.tabSelectedText));
                    videosIndicator.setBackgroundColor(getResources().getColor(R.color.tabUnselectedText));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SavedUriStore.getUri().equals("") && !new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()){
                        setupStatusFolderClick();
                    }
                } else if (position == 1) {
                    videosLabel.setTextColor(getResources().getColor(R.color.tabSelectedText));
                    imagesLabel.setTextColor(getResources().getColor(R.color.tabUnselectedText));
                    videosIndicator.setBackgroundColor(getResources().getColor(R.color.tabSelectedText));
                    imagesIndicator.setBackgroundColor(getResources().getColor(R.color.tabUnselectedText));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SavedUriStore.getUri().equals("") && !new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()){
                        setupStatusFolderClick();
                    }
                }
            }
        });
    }

    private void setupAdapter(ViewPager viewPager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment. With two
        // pages, an offscreen limit of 1 keeps both fragments created, so the Videos page's static
        // views exist even while Images is shown.
        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new StatusFragment(), "Images");
        adapter.addFragment(new StatusFragment2(), "Videos");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    public void setupStatusFolderClick() {
        // The two parsed values are plain file paths, not content URIs. The request methods build
        // their own picker URIs from them.
        permissionLayout.setVisibility(View.GONE);
        Uri androidStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        Uri whatsAppStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");
        statusFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The legacy folder takes precedence and requestStatusAccess targets it. Otherwise
                // only the Android/media folder exists and requestAndroidMediaAccess targets that.
                // If neither exists, a toast reports that the app is not installed.
                if (WHATSAPP_STATUSES_DIR.exists() || WHATSAPP_ANDROID_STATUSES_DIR.exists()) {
                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()){
                        requestStatusAccess(whatsAppStatusUri);
                    } else {
                        requestAndroidMediaAccess(androidStatusUri);
                    }
                } else {
                    Toast.makeText(F_DOWNLOADER_WhatsAppActivity.this, "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadStatuses(Uri uri) {
        // The Images page's list is filled anew, so picking the folder again lists each status once.
        StatusFragment.statusItems.clear();
        // fromTreeUri needs a tree URI with a read grant, such as the one taken in
        // onActivityResult. listFiles returns only the direct children, not the contents of
        // subfolders.
        DocumentFile[] allFiles = DocumentFile.fromTreeUri(this, uri).listFiles();
        Log.d("NextActivity12", "allow " + allFiles.length);
        for (int i = 0; i < allFiles.length; i++) {
            try {
                String path = allFiles[i].getUri().toString();
                Log.d("NextActiv12", "path = " + path);
                // The match is a case-sensitive suffix test on the URI string, so names ending in
                // ".JPG" are skipped. Videos are the Videos page's; this list is the Images page's.
                if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    // The label number is the index among all children plus one. So when a
                    // non-image sits at index 0, the first image listed is labelled 2.
                    StatusItem statusItem = new StatusItem("WhatsStatus: " + (i + 1), allFiles[i].getUri(), path, allFiles[i].getName());
                    // Items are appended to StatusFragment's static list, cleared above.
                    StatusFragment.statusItems.add(statusItem);
                }
            } catch (Exception e) {
                // A failing entry is printed and skipped, and the loop moves on to the next child.
                e.printStackTrace();
            }
        }
        // The empty-state layout follows the size of the shared list after appending.
        if (StatusFragment.statusItems.size() != 0) {
            StatusFragment.emptyLayout.setVisibility(View.GONE);
        } else {
            StatusFragment.emptyLayout.setVisibility(View.VISIBLE);
        }
        // A new adapter over the refilled list replaces the previous one, so the recycler view
        // redraws with the new contents.
        StatusFragment.recyclerView.setAdapter(new WhatsAppDownloadAdapter(this, StatusFragment.statusItems));
    }

    public void requestAndroidMediaAccess(Uri uri) {
        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        // createOpenDocumentTreeIntent, available from API 29, builds an open-document-tree intent
        // for the primary volume that already carries an EXTRA_INITIAL_URI.
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        Log.d("TAG", "INITIAL_URI scheme: " + initialUri.toString());
        // Point the folder picker at WhatsApp's statuses under Android/media
        uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
        // The uri argument has been overwritten with the fixed Android/media address, so the
        // caller's value does not change where the picker opens.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        Log.d("TAG", "uri: " + uri.toString());
        // Request code 42 sends the picked tree to onActivityResult, the same path
        // requestStatusAccess uses.
        startActivityForResult(intent, 42);
        F_DOWNLOADER_Permission3Activity.launch(this);
    }

    public void requestStatusAccess(Uri uri) {
        // The toast appears just before the picker opens.
        Toast.makeText(this, "Please allow permission to download status!", Toast.LENGTH_SHORT).show();
        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // The default initial URI is read and rewritten. This method has nothing else to anchor
        // the picker to, since the uri argument is replaced.
        String uriText = initialUri.toString();
        Log.d("TAG", "INITIAL_URI scheme: " + uriText);
        // The picker's default start URI ends in a /root/ form; switching it to /document/ and
        // appending the encoded ":WhatsApp/Media/.Statuses" makes it name that folder as a
        // document. For example, ".../root/primary" becomes
        // ".../document/primary%3AWhatsApp%2FMedia%2F.Statuses".
        uriText = uriText.replace("/root/", "/document/");
        uriText += "%3AWhatsApp%2FMedia%2F.Statuses";
        uri = Uri.parse(uriText);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        Log.d("TAG", "uri: " + uri.toString());
        startActivityForResult(intent, 42);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("NextActivity12", "onActivityResult");
        // Only a successful pick with request code 42 and non-null data goes on. A cancelled
        // picker leaves every layout and the saved URI unchanged.
        if (resultCode == RESULT_OK) {
            Log.d("NextActivity12", "RESULT_OK");
            Uri uri;
            if (requestCode == 42) {
                Log.d("NextActivity12", "42");
                if (data != null) {
                    Log.d("NextActivity12", "data");
                    uri = data.getData();
                    Log.d("NextActivity12", "uri = " + uri);
                    String path = uri.getPath();
                    // The picked tree's path must end in .Statuses. If the user picks any other
                    // folder, no grant is taken, nothing is saved and no message is shown.
                    if (path.endsWith(".Statuses")) {
                        Log.d("TAG", "onActivityResult: " + uri.getPath());
                        // Only the read and write grant bits present on the result intent are
                        // kept, which is what takePersistableUriPermission accepts. The grant then
                        // lasts across restarts.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Log.d("NextActivity12", "KITKAT = ");
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The URI is read back from SavedUriStore, so the listed tree is the
                            // same stored string that the onCreate check later tests against the
                            // empty string.
                            SavedUriStore.saveUri(String.valueOf(uri));
                            loadStatuses(Uri.parse(SavedUriStore.getUri()));
                        }
                        // All three permission layouts are hidden, including the static ones on
                        // both fragments. This relies on both fragments having been created, which
                        // the offscreen limit provides.
                        permissionLayout.setVisibility(View.GONE);
                        StatusFragment.permissionLayout.setVisibility(View.GONE);
                        StatusFragment2.permissionLayout.setVisibility(View.GONE);
                        Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /**
     * Keeps pages in insertion order. addFragment must be called before the adapter is set on the
     * pager, because getCount reports the list size.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {
        private final List fragmentList = new ArrayList();
        private final List titleList = new ArrayList();

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance that was added. FragmentPagerAdapter calls getItem only when
            // its fragment manager holds no fragment for that position.
            return (Fragment) this.fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.titleList.add(title);
        }

        StatusPagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed begins finishing the activity. The analytics event and the
        // interstitial request then use this activity as their context.
        super.onBackPressed();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("AVDTWI_WhatsAppActivity_onBackPressed", bundle);

        InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_WhatsAppActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onStart", bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onResume", bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onPause", bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onStop", bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("F_DOWNLOADER_WhatsAppActivity_onDestroy", bundle);
    }
}
