/*
 * Stateless singleton Comparator that hands every comparison to
 * StatusFragment.compareByLastModified so callers can pass it to sort calls.
 */
package status;

import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    public static final LastModifiedComparator instance = new LastModifiedComparator();

    private LastModifiedComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return StatusFragment.compareByLastModified(obj, obj2);
    }
}
