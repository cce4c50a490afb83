/*
 * Finds the current process's name once and caches it in a static field. On API 28 and up it asks
 * Application.getProcessName; below that it reads the first line of /proc/<pid>/cmdline. A failed
 * read leaves the cache null, so the next call tries again.
 */
package app.util2;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import checks.Checks;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessNameUtil {
    private static String processName;
    private static int pid;
    
    public static String getProcessName() {
        if (ProcessNameUtil.processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                ProcessNameUtil.processName = Application.getProcessName();
            } else {
                // The pid is cached as well, with 0 marking "not read yet".
                int pid = ProcessNameUtil.pid;
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                    ProcessNameUtil.pid = pid;
                }
                String name = null;
                if (pid > 0) {
                    BufferedReader reader = null;
                    try {
                        // The process name is the first line of /proc/<pid>/cmdline
                        String path = "/proc/" + pid + "/cmdline";
                        // Disk reads are allowed on this thread only while the file is opened; the
                        // finally restores the previous policy even if the open throws.
                        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(policy);
                        }
                        String line = reader.readLine();
                        Checks.checkNotNull(line);
                        // trim strips characters up to U+0020 from both ends, and that range
                        // includes the NUL character.
                        name = line.trim();
                    } catch (IOException e) {
                        // name stays null
                    } finally {
                        StreamUtils.closeQuietly(reader);
                    }
                }
                ProcessNameUtil.processName = name;
            }
        }
        return ProcessNameUtil.processName;
    }
}
