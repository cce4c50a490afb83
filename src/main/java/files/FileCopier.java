/*
 * A single helper that copies a file by stream into a folder.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util2.StreamUtils;

/**
 * File helpers of the status saver.
 */
public class FileCopier {

    /** Copies src into destDir under the same name, making destDir first if it is missing. */
    public static void copyToDirectory(File src, File destDir) throws IOException {
        // An existing folder is accepted. It is an error only when the folder is missing and
        // cannot be created.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("Cannot create " + destDir);
        }
        // The copy keeps the source's name, and a same-named file in destDir is truncated and
        // replaced.
        StreamUtils.copyBuffered(new FileInputStream(src), new FileOutputStream(new File(destDir, src.getName())), true, 8192);
    }
}
