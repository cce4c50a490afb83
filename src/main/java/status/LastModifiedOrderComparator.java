/*
 * Stateless singleton Comparator that passes every pair to
 * StatusFragment.compareByLastModifiedDesc, shared through the static instance since construction
 * is private.
 */
package status;

import java.util.Comparator;

public final class LastModifiedOrderComparator implements Comparator {
    public static final LastModifiedOrderComparator instance = new LastModifiedOrderComparator();

    private LastModifiedOrderComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return StatusFragment.compareByLastModifiedDesc(obj, obj2);
    }
}
