/*
 * Shows WhatsApp and WhatsApp Business status images, only .png and .jpg, in a RecyclerView,
 * reading them either through a persisted document-tree grant or directly from the file system.
 * onViewCreated wires the views and the permission button, then refreshStatuses picks a source by
 * SDK level, saved URI and folder existence; onResume repeats that refresh. The permission button
 * opens the system folder picker with request code 42, and onActivityResult persists the grant,
 * stores the URI in SavedUriStore and loads from it. Views, the item list and the adapter sit in
 * static fields that each initViews and each load overwrite.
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

public class StatusFragment extends Fragment {

    LinearLayout downloadLayout;
    public static LinearLayout emptyLayout;
    TextView messageText;
    public static WhatsAppDownloadAdapter adapter;
    /**
     * Replaced by a new empty list at the start of every refresh; both loaders append to it, and
     * the adapter is handed this same list.
     */
    public static ArrayList<StatusItem> statusItems;
    /**
     * Filled by loadStatusesFromFiles from listFiles(), so it is null when neither candidate
     * folder can be listed.
     */
    public static File[] statusFiles;
    public static File[] businessStatusFiles;
    public static RecyclerView recyclerView;
    public static LinearLayout permissionLayout;
    F_DOWNLOADER_WhatsAppActivity activity;
    private static Context context;

    /**
     * These two paths are only checked for existence: if neither exists, WhatsApp is treated as
     * not installed and the picker is never opened.
     */
    public static final File whatsAppStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
    public static final File mediaStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity; the field is later
        // used for the "Permission granted" toast.
        activity = (F_DOWNLOADER_WhatsAppActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.f_downloader_fragment_status2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Loading waits until the views exist because both loaders write into emptyLayout and
        // recyclerView; onResume then runs refreshStatuses again, replacing the list built here.
        refreshStatuses();
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(R.id.layout_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        permissionLayout = view.findViewById(R.id.permissionLayout);
        downloadLayout = view.findViewById(R.id.layout_download);
        messageText = view.findViewById(R.id.txtMessage);

        context = getActivity();



        if (!whatsAppStatusDir.exists() && !mediaStatusDir.exists()) {
            Toast.makeText(getActivity(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
        } else {
            // The hint only changes when the legacy WhatsApp/Media folder is missing, that is,
            // when only the Android/media copy exists.
            if (!(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses")).exists()) {
                messageText.setText("Click on this button and Allow permission to access your status");
            }

        }




        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On Android 10 and later the prompt shows only when the legacy folder is absent; on older
        // versions the layout keeps its XML visibility here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses")).exists()) {
                permissionLayout.setVisibility(View.VISIBLE);
            } else {
                permissionLayout.setVisibility(View.GONE);
            }

        }

        // A stored tree URI means access was granted earlier, so the prompt stays hidden whatever
        // the folder checks above decided.
        if (!SavedUriStore.getUri().equals("")) {
            permissionLayout.setVisibility(View.GONE);
        }

        // Plain file paths parsed as URIs; the picker methods receive them but build their own
        // content URIs for the picker.
        Uri androidStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        Uri WhatsAppStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");


        if (!SavedUriStore.getUri().equals("")) {
            permissionLayout.setVisibility(View.GONE);
        }


        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The install check runs again at click time, since folders may have appeared or
                // vanished since the view was created.
                if (!whatsAppStatusDir.exists() && !mediaStatusDir.exists()) {
                    Toast.makeText(getActivity(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                } else {
                    // Picker choice: if the legacy folder exists it targets that folder; otherwise
                    // Android 11 and later get the hard-coded Android/media document URI, and
                    // older versions derive it from the picker's own initial URI.
                    if ((new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses")).exists()) {
                        requestWhatsAppFolderAccess(WhatsAppStatusUri);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestStatusFolderAccess(androidStatusUri);

                    } else {
                        requestAndroidMediaAccess(androidStatusUri);
                    }
                }
            }
        });


    }


    private void refreshStatuses() {
        // A fresh list each time, so the back-to-back refreshes from onViewCreated and onResume do
        // not duplicate items.
        statusItems = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Sets the shared AppSettings flag; it is set back to false whenever the direct file
            // path is used instead.
            AppSettings.scopedStorage = true;

            // A saved grant takes priority over every folder check.
            if (!SavedUriStore.getUri().equals("")) {
                Uri savedUri = Uri.parse(SavedUriStore.getUri());
                loadStatusesFromUri(savedUri);
                return;
            }

            Uri mediaStatusUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
            // If the Android/media folder exists but no grant is stored, nothing is loaded: the
            // list stays empty, the adapter is not replaced, and the flag stays true until access
            // is granted through the picker.
            if ((new File(mediaStatusUri.getPath())).exists()) {
                return;
            }
            AppSettings.scopedStorage = false;
            Log.d("Whatsappimg12", "not file exist");
            // Reached only when the Android/media folder is missing, so files are read directly
            // from the file system.
            loadStatusesFromFiles();
            return;
        }

        AppSettings.scopedStorage = false;
        loadStatusesFromFiles();
    }

    // Opens the folder picker on the fixed Android/media WhatsApp status tree
    public void requestStatusFolderAccess(Uri uri) {
        // createOpenDocumentTreeIntent on the primary StorageVolume needs Android 10 or later; its
        // INITIAL_URI extra is read only for logging and then overwritten.
        Intent openDocumentTreeIntent = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri initialUri = openDocumentTreeIntent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        Log.d("TAG", "INITIAL_URI scheme: " + initialUri.toString());
        // Percent-encoded document primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses
        // inside the tree primary:Android/media, so the picker opens directly on the status
        // folder.
        Uri targetUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
        openDocumentTreeIntent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        // Request code 42 is the only one onActivityResult acts on.
        startActivityForResult(openDocumentTreeIntent, 42);

        // The permission activity is started right after the picker, without waiting for the
        // picker's result.
        F_DOWNLOADER_Permission3Activity.launch(getActivity());


    }

    // Opens the folder picker on the Android/media WhatsApp status folder
    public void requestAndroidMediaAccess(Uri uri) {
        Toast.makeText(getContext(), "Please allow permission to download status!", Toast.LENGTH_SHORT).show();
        Intent openDocumentTreeIntent = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri initialUri = openDocumentTreeIntent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String uri2String = initialUri.toString();
        Log.d("TAG", "INITIAL_URI scheme: " + uri2String);
        // Turns the volume root into a document URI and appends the encoded path: for an initial
        // URI ending /root/primary the result ends
        // /document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses.
        Uri targetUri = Uri.parse(uri2String.replace("/root/", "/document/") + "%3A" + "Android/media".replace("/", "%2F") + "%2F" + "com.whatsapp/WhatsApp/Media/.Statuses".replace("/", "%2F"));
        openDocumentTreeIntent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        startActivityForResult(openDocumentTreeIntent, 42);
    }

    // Opens the folder picker on the legacy WhatsApp status folder
    public void requestWhatsAppFolderAccess(Uri uri) {
        Toast.makeText(getContext(), "Please allow permission to download status!", Toast.LENGTH_SHORT).show();
        Intent openDocumentTreeIntent = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri initialUri = openDocumentTreeIntent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String uri2String = initialUri.toString();
        Log.d("TAG", "INITIAL_URI scheme: " + uri2String);
        // The slashes are encoded as well, so the result ends
        // "primary%3AWhatsApp%2FMedia%2F.Statuses".
        Uri targetUri = Uri.parse(uri2String.replace("/root/", "/document/") + "%3A" + "WhatsApp/Media/.Statuses".replace("/", "%2F"));
        openDocumentTreeIntent.putExtra("android.provider.extra.INITIAL_URI", targetUri);
        Log.d("TAG", "uri: " + targetUri.toString());
        // Same request code 42, so the result goes through the same handling as the other pickers.
        startActivityForResult(openDocumentTreeIntent, 42);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        Log.d("NextActivity12", "onActivityResult");
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("NextActivity12", "RESULT_OK");
            if (requestCode == 42) {
                Log.d("NextActivity12", "42");

                if (intent != null) {
                    Log.d("NextActivity12", "data");
                    Uri data = intent.getData();
                    Log.d("NextActivity12", "uri = " + data);
                    // Only a pick whose path ends in .Statuses is accepted; choosing any other
                    // folder takes no grant, leaves the prompt visible and shows no message.
                    if (data.getPath().endsWith(".Statuses")) {
                        Log.d("TAG", "onActivityResult: " + data.getPath());
                        // keep only the read/write URI grant flags
                        int flags = intent.getFlags() & 3;
                        int sdkInt = Build.VERSION.SDK_INT;
                        Log.d("NextActivity12", "KITKAT = ");

                        // Persisting the grant keeps the URI usable after the app restarts, which
                        // the saved-URI branch of refreshStatuses relies on.
                        getActivity().getContentResolver().takePersistableUriPermission(data, flags);
                        // Below Android 10 the grant is persisted but the URI is neither stored
                        // nor loaded.
                        if (sdkInt >= Build.VERSION_CODES.Q) {
                            SavedUriStore.saveUri(String.valueOf(data));
                            // The URI is read back from the store, so this load uses the same
                            // value later refreshes will use; items are appended to the current
                            // statusItems list.
                            loadStatusesFromUri(Uri.parse(SavedUriStore.getUri()));
                        }
                        permissionLayout.setVisibility(View.GONE);
                        // Also hides the prompt held in StatusFragment2's static field.
                        StatusFragment2.permissionLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, "Permission granted", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    }

    public void loadStatusesFromUri(Uri uri) {
        int visibility;
        // Lists the direct children of the granted tree; no sort is applied, so items keep the
        // order the provider returns.
        DocumentFile[] documents = DocumentFile.fromTreeUri(getContext(), uri).listFiles();
        Log.d("NextActivity12", "allow " + documents.length);
        for (int i = 0; i < documents.length; i++) {
            try {

                String path = documents[i].getUri().toString();
                Log.d("NextActiv12", "path = " + path);
                // The filter is a case-sensitive suffix test on the document URI, so videos and
                // names like .JPG are left out.
                if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    // The label number is the position in the full listing plus one, counting
                    // skipped files: if the third document is the first image, it is labelled
                    // "WhatsStatus: 3".
                    statusItems.add(new StatusItem("WhatsStatus: " + (i + 1), documents[i].getUri(), path, documents[i].getName()));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The empty view shows only when no image was found; the adapter is replaced either way.
        if (statusItems.size() != 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        emptyLayout.setVisibility(visibility);
        adapter = new WhatsAppDownloadAdapter(getActivity(), statusItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Orders files newest first: for last-modified times 2000 and 1000 it returns -1, so the first
     * file sorts ahead, and equal times give 0. Comparing avoids the overflow that narrowing a
     * subtracted long to int could cause.
     */
    public static int compareByLastModified(Object first, Object second) {
        File file = (File) first;
        File file2 = (File) second;
        long lastModified = file.lastModified();
        long lastModified2 = file2.lastModified();
        if (lastModified > lastModified2) {
            return -1;
        }
        return lastModified < lastModified2 ? 1 : 0;
    }

    /**
     * Same newest-first rule as compareByLastModified, giving identical results for every input.
     */
    public static int compareByLastModifiedDesc(Object first, Object second) {
        File file = (File) first;
        File file2 = (File) second;
        long lastModified = file.lastModified();
        long lastModified2 = file2.lastModified();
        if (lastModified > lastModified2) {
            return -1;
        }
        return lastModified < lastModified2 ? 1 : 0;
    }


    public void loadStatusesFromFiles() {
        int i;
        int j;
        // Regular WhatsApp statuses: the Android/media location is tried first.
        File statusDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        statusFiles = statusDir.listFiles();

        // listFiles() returns null when the folder is missing or unreadable, and only then is the
        // legacy WhatsApp/Media folder used; an existing empty folder gives an empty array and no
        // fallback.
        if (statusDir.listFiles() == null) {
            statusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").listFiles();
        }

        // Same two-step lookup for WhatsApp Business; either array may still end up null and is
        // then skipped below.
        File bizStatusDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp Business/Media/.Statuses");
        businessStatusFiles = bizStatusDir.listFiles();

        if (bizStatusDir.listFiles() == null) {
            businessStatusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses").listFiles();
        }

        // The try wraps the whole loop, so an exception stops the rest of this folder but keeps
        // items already added; business items always come after regular ones.
        if (statusFiles != null) {
            try {
                // Sorting happens before numbering, so label numbers follow the comparator's order
                // and count non-image files too.
                Arrays.sort(statusFiles, LastModifiedComparator.instance);
                for (i = 0; i < statusFiles.length; i++) {
                    File file = statusFiles[i];
                    if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg")) {
                        statusItems.add(new StatusItem("WhatsStatus: " + (i + 1), Uri.fromFile(file), statusFiles[i].getAbsolutePath(), file.getName()));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (businessStatusFiles != null) {
            try {
                Arrays.sort(businessStatusFiles, LastModifiedOrderComparator.instance);
                for (j = 0; j < businessStatusFiles.length; j++) {
                    File file2 = businessStatusFiles[j];
                    if (Uri.fromFile(file2).toString().endsWith(".png") || Uri.fromFile(file2).toString().endsWith(".jpg")) {
                        statusItems.add(new StatusItem("WhatsStatusB: " + (j + 1), Uri.fromFile(file2), businessStatusFiles[j].getAbsolutePath(), file2.getName()));

                    }
                }
            } catch (
                    Exception e2) {
                e2.printStackTrace();
            }
        }

        // Up to Android 10 the empty view is toggled here; above that its visibility is left as it
        // was.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (statusItems.size() != 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                // With nothing found the permission prompt is hidden as well, leaving only the
                // empty view.
                permissionLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        adapter = new WhatsAppDownloadAdapter(getActivity(), statusItems);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        Log.d("NextActivity12", "onResume vide");
        // Runs before super.onResume and rebuilds the list on every return to the fragment,
        // including right after the folder picker closes and onActivityResult has loaded.
        refreshStatuses();
        super.onResume();
    }
}
