/*
 * Static settings shared by the whole process. saveFolder is computed once when the class loads
 * and again by load(), which also creates the directory; scopedStorage starts false and nothing
 * here assigns it.
 */
package status;

import android.os.Environment;

import java.io.File;

/**
 * The status saver's settings: the folder saved statuses go to, and whether the statuses were
 * listed through a granted document tree (then they are saved from their content URI).
 */
public class AppSettings {
    /** Where saved statuses go; the WhatsApp downloads list reads the same folder. */
    public static String saveFolder = folder();
    public static boolean scopedStorage;

    /** Reads the save folder from external storage again and makes sure it exists. */
    public static void load() {
        saveFolder = folder();
        // Missing parent folders are created too, and an existing folder is left as it is.
        new File(saveFolder).mkdirs();
    }

    private static String folder() {
        return Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "Quick Downloader/Whatsapp";
    }
}
