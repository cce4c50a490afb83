/*
 * Shows a list of .mp4 status videos found in WhatsApp status folders and lets the user grant
 * folder access through the system document tree picker. Loading goes one of two ways:
 * loadFileStatuses scans folders directly with File.listFiles, while loadDocumentFiles lists a
 * saved tree URI through DocumentFile. loadStatuses chooses between them and runs from both
 * onViewCreated and onResume. The button in initViews opens the picker with request code 42, and
 * onActivityResult keeps the granted permission, stores the URI on Android Q and later, and fills
 * the list. Views, the list and the adapter live in static fields, so initViews must bind the
 * views before any loader touches them.
 */
package status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.whatsapp.WhatsAppDownloadAdapter;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_Permission3Activity;
import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_WhatsAppActivity;
import androidx.documentfile.provider.DocumentFile;
import data.SavedUriStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StatusFragment2 extends Fragment {
    private static Context context;
    public static RecyclerView recyclerView;
    LinearLayout downloadButton;
    public static WhatsAppDownloadAdapter adapter;
    public static File[] businessStatusFiles;
    public static LinearLayout noStatusLayout;
    public static LinearLayout permissionLayout;
    public static File[] statusFiles;
    /**
     * Shared list the adapter displays; loadStatuses replaces it with an empty list, and both
     * loaders only append to it, so it must exist before either loader runs.
     */
    public static ArrayList<StatusItem> statusList;
    TextView statusMessage;

    /**
     * Legacy status folder; together with androidStatusDir it is used only for the "installed"
     * check, where both missing means WhatsApp is treated as absent.
     */
    public static final File statusDir = new File(Environment.getExternalStorageDirectory() + "" + File.separator + "WhatsApp/Media/.Statuses");

    public static final File androidStatusDir = new File(Environment.getExternalStorageDirectory() + "" + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    F_DOWNLOADER_WhatsAppActivity activity;

    /**
     * Handles the picker result from the request methods; cancelled results, other request codes
     * and a null intent are ignored without feedback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("NextActivity12", "onActivityResult");
        // 42 is the request code used by all three request methods.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("NextActivity12", "RESULT_OK");
            if (requestCode != 42) {
                return;
            }
            Log.d("NextActivity12", "42");
            if (intent == null) {
                return;
            }
            Log.d("NextActivity12", "data");
            Uri data = intent.getData();
            Log.d("NextActivity12", "uri = " + data);
            // Only a picked tree whose path ends in ".Statuses" is accepted; picking any other
            // folder leaves permissions and the list unchanged.
            if (data.getPath().endsWith(".Statuses")) {
                Log.d("TAG", "onActivityResult: " + data.getPath());
                // Masking with 3 keeps just the read (1) and write (2) grant flags, the only modes
                // takePersistableUriPermission accepts, so the grant survives restarts.
                int flags = intent.getFlags() & 3;
                int sdkInt = Build.VERSION.SDK_INT;
                Log.d("NextActivity12", "KITKAT = ");
                getActivity().getContentResolver().takePersistableUriPermission(data, flags);
                // On Q and later the URI is saved and read back before listing, so the next
                // loadStatuses finds it; loadDocumentFiles appends to whatever statusList already
                // holds.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    SavedUriStore.saveUri(String.valueOf(data));
                    loadDocumentFiles(Uri.parse(SavedUriStore.getUri()));
                }
                permissionLayout.setVisibility(View.GONE);
                // Hides the permission panel of the sibling StatusFragment as well, through its
                // static field, so both tabs drop the prompt at once.
                StatusFragment.permissionLayout.setVisibility(View.GONE);
                Toast.makeText(this.activity, "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Casts the host, so this fragment can only be attached to F_DOWNLOADER_WhatsAppActivity;
        // the reference is used as the Toast context in onActivityResult.
        this.activity = (F_DOWNLOADER_WhatsAppActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_status2, viewGroup, false);
    }

    /**
     * Scans both the regular and the Business status folders, sorts each array, turns .mp4 entries
     * into StatusItems and installs a fresh adapter; statusList must already be created by
     * loadStatuses.
     */
    public void loadFileStatuses() {

        statusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses").listFiles();
        // listFiles returns null when the folder is missing or unreadable, and only then does it
        // fall back to the legacy path at the storage root; the Business scan below repeats this
        // pattern.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses").listFiles() == null) {
            statusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").listFiles();
        }
        businessStatusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp Business/Media/.Statuses").listFiles();
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp Business/Media/.Statuses").listFiles() == null) {
            businessStatusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses").listFiles();
        }
        if (statusFiles != null) {
            try {
                Arrays.sort(statusFiles, FileModifiedComparator.INSTANCE);
                int i = 0;
                while (true) {
                    if (i >= statusFiles.length) {
                        break;
                    }
                    File file = statusFiles[i];
                    if (Uri.fromFile(file).toString().endsWith(".mp4")) {
                        // The label number comes from the sorted array index, not the count of
                        // videos, so for [a.jpg, b.mp4] the single item is labelled "WhatsStatus:
                        // 2".
                        statusList.add(new StatusItem("WhatsStatus: " + (i + 1), Uri.fromFile(file), statusFiles[i].getAbsolutePath(), file.getName()));
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (businessStatusFiles != null) {
            try {
                // compareByLastModifiedDesc returns -1 for the newer file, so Business statuses
                // come out newest first.
                Arrays.sort(businessStatusFiles, StatusFileComparator.instance);
                int i = 0;
                while (true) {
                    if (i >= businessStatusFiles.length) {
                        break;
                    }
                    File file = businessStatusFiles[i];
                    if (Uri.fromFile(file).toString().endsWith(".mp4")) {
                        statusList.add(new StatusItem("WhatsStatusB: " + (i + 1), Uri.fromFile(file), businessStatusFiles[i].getAbsolutePath(), file.getName()));
                    }
                    i++;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Only up to Q does this update the empty-state panels; on later versions the visibility
        // set in initViews stays as it is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (statusList.size() != 0) {
                noStatusLayout.setVisibility(View.GONE);
            } else {
                permissionLayout.setVisibility(View.GONE);
                noStatusLayout.setVisibility(View.VISIBLE);
            }
        }
        // A new adapter is built on every load, so the RecyclerView always shows the current
        // statusList instance.
        adapter = new WhatsAppDownloadAdapter(getActivity(), statusList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns -1 when the first file was modified later, 1 when earlier and 0 when equal; e.g.
     * 2000 vs 1000 skips the if and gives -1, so sorting puts newest first. The long result is
     * always -1, 0 or 1, so the int cast cannot overflow.
     */
    public static int compareByLastModified(Object first, Object second) {
        File file = (File) first;
        File file2 = (File) second;
        long j = -1;
        if (file.lastModified() <= file2.lastModified()) {
            j = 1;
            if (file.lastModified() >= file2.lastModified()) {
                j = 0;
            }
        }
        return (int) j;
    }

    /**
     * Same ordering as compareByLastModified: 1000 vs 2000 gives 1, 1500 vs 1500 gives 0, so a
     * sort lists newest files first.
     */
    public static int compareByLastModifiedDesc(Object first, Object second) {
        File file = (File) first;
        File file2 = (File) second;
        long j = -1;
        if (file.lastModified() <= file2.lastModified()) {
            j = 1;
            if (file.lastModified() >= file2.lastModified()) {
                j = 0;
            }
        }
        return (int) j;
    }

    /**
     * Binds the views to the static fields the loaders use, sets the permission prompt state and
     * wires the access button; it must run before loadStatuses.
     */
    private void initViews(View view) {
        noStatusLayout = view.findViewById(R.id.parent_without_data);
        statusMessage = view.findViewById(R.id.status_message);
        this.downloadButton = view.findViewById(R.id.download_Link);
        recyclerView = view.findViewById(R.id.recyclerView);
        permissionLayout = view.findViewById(R.id.linear_permission);
        context = getActivity();

        // Both folders missing counts as WhatsApp not installed; otherwise a missing legacy folder
        // switches the message to the permission prompt.
        if (!statusDir.exists() && !androidStatusDir.exists()) {
            Toast.makeText(getActivity(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
        } else {
            if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()) {
                statusMessage.setText("Click on this button and Allow permission to access your status");
            }
        }

        // The StrictMode method is reached through reflection because it is not public API; any
        // failure is only printed, so the fragment carries on either way.
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Q and later the permission panel shows only when the legacy folder is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()) {
                permissionLayout.setVisibility(View.VISIBLE);
            } else {
                permissionLayout.setVisibility(View.GONE);
            }
        }

        // A stored tree URI means access was already granted, so the panel is hidden whatever the
        // checks above decided.
        if (!SavedUriStore.getUri().equals("")) {
            permissionLayout.setVisibility(View.GONE);
        }
        Uri androidStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        Uri whatsAppStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");
        if (!SavedUriStore.getUri().equals("")) {
            permissionLayout.setVisibility(View.GONE);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branch order matters: an existing legacy folder always picks
                // requestWhatsAppAccess, even on R and later; only otherwise does the SDK level
                // choose between the Android/media requests.
                if (!StatusFragment2.statusDir.exists() && !StatusFragment2.androidStatusDir.exists()) {
                    Toast.makeText(StatusFragment2.this.getActivity(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").exists()) {
                    requestWhatsAppAccess(whatsAppStatusUri);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestMediaTreeAccess(androidStatusUri);
                } else {
                    requestMediaAccess(androidStatusUri);
                }
            }
        });
    }

    @Override
    public void onResume() {
        Log.d("NextActivity12", "onResume vide");
        // Reloads before super.onResume so returning from the picker or another app refreshes the
        // list; loadStatuses starts from an empty list, so calling it again never duplicates
        // items.
        loadStatuses();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound first because loadStatuses writes to the static layouts and the
        // RecyclerView.
        initViews(view);
        loadStatuses();
    }

    private void loadStatuses() {
        // A fresh list on each call is what keeps the onViewCreated and onResume loads from
        // duplicating entries.
        statusList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppSettings.scopedStorage = true;
            // An empty stored URI means no tree has been granted yet; a non-empty one sends
            // loading through DocumentFile instead of File.
            if (SavedUriStore.getUri().equals("")) {
                Uri mediaStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
                // If the Android/media folder exists but no tree was granted, nothing is loaded
                // and the list stays empty until the user grants access; only when it is absent
                // does loading fall through to the direct File scan.
                if (new File(mediaStatusUri.getPath()).exists()) {
                    return;
                }
                AppSettings.scopedStorage = false;
                Log.d("Whatsappimg12", "not file exist");
            } else {
                loadDocumentFiles(Uri.parse(SavedUriStore.getUri()));
                return;
            }
        } else {
            AppSettings.scopedStorage = false;
        }
        loadFileStatuses();
    }

    /**
     * Opens the document tree picker at the status folder under Android/media on R and later, then
     * launches F_DOWNLOADER_Permission3Activity right away without waiting for the picker result.
     */
    public void requestMediaTreeAccess(Uri uri) {
        StorageVolume primaryStorageVolume = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume();
        Intent intent = primaryStorageVolume.createOpenDocumentTreeIntent();
        Uri initialUri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        Log.d("TAG", "INITIAL_URI scheme: " + initialUri.toString());
        // A fixed tree URI replaces the volume's initial URI, so the picker opens inside the
        // Android/media status folder rather than at the volume root.
        Uri targetUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
        intent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        startActivityForResult(intent, 42);
        F_DOWNLOADER_Permission3Activity.launch(getActivity());
    }

    /**
     * Builds the picker start point from the volume's own initial URI: "/root/" becomes
     * "/document/" and the encoded Android/media status path is appended, so a value ending in
     * /root/primary becomes /document/primary%3AAndroid%2Fmedia%2F…%2F.Statuses.
     */
    public void requestMediaAccess(Uri uri) {
        Toast.makeText(getContext(), "Please allow permission to download status!", Toast.LENGTH_SHORT).show();
        StorageVolume primaryStorageVolume = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume();
        Intent intent = primaryStorageVolume.createOpenDocumentTreeIntent();
        String initialUriText = intent.getParcelableExtra("android.provider.extra.INITIAL_URI").toString();
        Log.d("TAG", "INITIAL_URI scheme: " + initialUriText);
        Uri targetUri = Uri.parse(initialUriText.replace("/root/", "/document/") + "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
        intent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        startActivityForResult(intent, 42);
    }

    /**
     * Lists the children of a granted tree URI, keeps those whose URI ends in .mp4, updates the
     * empty-state panel and installs a new adapter; entries keep the provider's order, since
     * nothing here sorts them.
     */
    public void loadDocumentFiles(Uri uri) {
        DocumentFile[] listChildren = DocumentFile.fromTreeUri(getContext(), uri).listFiles();
        Log.d("NextActivity12", "allow " + listChildren.length);
        for (int i = 0; i < listChildren.length; i++) {
            // Each child has its own try, so one failing entry is skipped and the rest are still
            // listed.
            try {
                String path = listChildren[i].getUri().toString();
                Log.d("NextActiv12", "Path = " + path);
                if (path.endsWith(".mp4")) {
                    // As in the File scan, the label uses the child index plus one, so numbers
                    // skip over non-video children.
                    StatusItem statusItem = new StatusItem("WhatsStatus: " + (i + 1), listChildren[i].getUri(), path, listChildren[i].getName());
                    statusList.add(statusItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike loadFileStatuses, this updates the empty-state panel on every SDK level.
        if (statusList.size() != 0) {
            noStatusLayout.setVisibility(View.GONE);
        } else {
            noStatusLayout.setVisibility(View.VISIBLE);
        }
        adapter = new WhatsAppDownloadAdapter(getActivity(), statusList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same start-point rewrite as requestMediaAccess, but the appended encoded path points at the
     * legacy WhatsApp/Media/.Statuses folder at the storage root.
     */
    public void requestWhatsAppAccess(Uri uri) {
        Toast.makeText(getContext(), "Please allow permission to download status!", Toast.LENGTH_SHORT).show();
        StorageVolume primaryStorageVolume = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume();
        Intent intent = primaryStorageVolume.createOpenDocumentTreeIntent();
        String initialUriText = intent.getParcelableExtra("android.provider.extra.INITIAL_URI").toString();
        Log.d("TAG", "INITIAL_URI scheme: " + initialUriText);
        Uri targetUri = Uri.parse(initialUriText.replace("/root/", "/document/") + "%3AWhatsApp%2FMedia%2F.Statuses");
        intent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        startActivityForResult(intent, 42);
    }
}
