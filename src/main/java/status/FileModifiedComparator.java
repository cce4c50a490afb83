/*
 * Compares two objects by delegating to StatusFragment2.compareByLastModified, offered as a single
 * shared INSTANCE because the constructor is private.
 */
package status;

import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {

    public static final FileModifiedComparator INSTANCE = new FileModifiedComparator();

    private FileModifiedComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return StatusFragment2.compareByLastModified(obj, obj1);
    }
}
