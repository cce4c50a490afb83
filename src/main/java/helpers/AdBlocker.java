package helpers;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Blocks requests to ad hosts. The host lists are the text files in the given folder, one host a
 * line, in plain or hosts-file form ("0.0.0.0 ads.example"); "#" starts a comment.
 */
public class AdBlocker {
    /**
     * All hosts from every file are kept in lower case, so lookups are case-insensitive.
     */
    private final Set<String> hosts = new HashSet<>();

    public AdBlocker(File dir) {
        // A null folder, a path that is not a folder, or an unreadable folder gives an empty list,
        // and then nothing is blocked.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            // A read error stops only that file. Hosts already added from it are kept.
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int hash = line.indexOf('#');
                    String[] parts = (hash == -1 ? line : line.substring(0, hash)).trim().split("\\s+");
                    // The last field is taken as the host, so plain and hosts-file lines both
                    // work. A blank line splits to [""] and is skipped below.
                    String host = parts[parts.length - 1].toLowerCase();
                    if (!host.isEmpty()) {
                        hosts.add(host);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the request's host, or a domain it belongs to, is listed, unless the page itself is
     * on that host.
     */
    public boolean shouldBlock(Uri request, String pageUrl) {
        String host = request.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        // Only an exact host match exempts the request; a sibling subdomain of the page is still
        // checked. A null pageHost never matches.
        if (host.equalsIgnoreCase(pageHost)) {
            return false;
        }
        // Drops one leading label each turn. For "x.ads.example" it checks "x.ads.example", then
        // "ads.example", then "example", and stops when no dot is left.
        while (true) {
            if (hosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot == -1) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }
}
