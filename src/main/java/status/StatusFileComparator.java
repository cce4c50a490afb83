/*
 * Orders File objects newest first by delegating to StatusFragment2.compareByLastModifiedDesc; the
 * private constructor leaves instance as the only object.
 */
package status;

import java.util.Comparator;

public final class StatusFileComparator implements Comparator {
    public static final StatusFileComparator instance = new StatusFileComparator();

    private StatusFileComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return StatusFragment2.compareByLastModifiedDesc(obj, obj2);
    }
}
