/*
 * Builds read-only lists, sets and maps whose form depends on the element count. Empty and
 * one-element inputs get the shared Collections empty and singleton forms. Larger inputs are
 * filled into a fresh collection and wrapped unmodifiable. The private capacity helpers choose
 * between the compact androidx ArrayMap/ArraySet and a hash-based collection by size.
 */
package app.util2;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionFactory {
    /**
     * For two or more elements the result is an unmodifiable view over Arrays.asList, which is
     * backed by the passed array, so later writes to that array show through the list. Null
     * elements are kept.
     */
    public static List listOf(final Object... array) {
        final int length = array.length;
        if (length == 0) {
            return Collections.emptyList();
        }
        if (length != 1) {
            return Collections.unmodifiableList((List<?>)Arrays.asList(array));
        }
        return Collections.singletonList(array[0]);
    }

    /**
     * Pairs keys[i] with values[i]. A repeated key keeps the value from its last position, so the
     * map can hold fewer entries than the arrays have; e.g. keys {a, a} and values {1, 2} give one
     * entry, a to 2.
     */
    public static Map mapOf(final Object[] keys, final Object[] values) {
        final int length = keys.length;
        final int length2 = values.length;
        if (length != length2) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + length + " != " + length2);
        }
        if (length == 0) {
            return Collections.emptyMap();
        }
        if (length != 1) {
            // Capacity is the pair count. For example, 300 pairs take HashMap(300, 1.0f), while
            // 200 pairs take ArrayMap(200).
            final Map mapWithCapacity = newMapWithCapacity(length, false);
            for (int i = 0; i < keys.length; ++i) {
                mapWithCapacity.put(keys[i], values[i]);
            }
            return Collections.unmodifiableMap((Map<?, ?>)mapWithCapacity);
        }
        return Collections.singletonMap(keys[0], values[0]);
    }

    // Small maps use the compact implementation, larger ones a HashMap
    private static Map newMapWithCapacity(final int n, final boolean useDefaultLoadFactor) {
        return n <= 256 ? new ArrayMap(n) : new HashMap(n, 1.0f);
    }

    public static List singletonList(final Object o) {
        return Collections.singletonList(o);
    }

    /**
     * With useDefaultLoadFactor false, the ArraySet cutoff is 256 and a larger HashSet fills to
     * load factor 1.0; with true, the cutoff is 128 and the load factor is 0.75. For example, n =
     * 200 gives an ArraySet when false but HashSet(200, 0.75f) when true.
     */
    private static Set newSetWithCapacity(final int n, final boolean useDefaultLoadFactor) {
        Set set;
        if (n <= ((true != useDefaultLoadFactor) ? 256 : 128)) {
            set = new ArraySet(n);
        }
        else {
            float loadFactor;
            if (true != useDefaultLoadFactor) {
                loadFactor = 1.0f;
            }
            else {
                loadFactor = 0.75f;
            }
            set = new HashSet(n, loadFactor);
        }
        return set;
    }

    /**
     * Each count takes its own path through the labelled blocks: 2 falls out of the inner if-chain
     * to the first unmodifiableSet return, 3 goes to setOf3, 4 breaks out of fourItems, and 5 or
     * more break out of manyItems to the addAll at the end. Duplicates collapse, so setOf(a, a)
     * holds one element.
     */
    public static Set setOf(final Object... c) {
        final int length = c.length;
        Set fourSet = null;
        Set largeSet = null;
        manyItems: {
            Set set = null;
            fourItems: {
                if (length == 0) {
                    return Collections.emptySet();
                }
                if (length == 1) {
                    return Collections.singleton(c[0]);
                }
                if (length == 2) {
                    final Object o = c[0];
                    final Object o2 = c[1];
                    set = newSetWithCapacity(2, false);
                    set.add(o);
                    set.add(o2);
                }
                else if (length != 3) {
                    if (length != 4) {
                        largeSet = newSetWithCapacity(length, false);
                        break manyItems;
                    }
                    final Object o3 = c[0];
                    final Object o4 = c[1];
                    final Object o5 = c[2];
                    final Object o6 = c[3];
                    fourSet = newSetWithCapacity(4, false);
                    fourSet.add(o3);
                    fourSet.add(o4);
                    fourSet.add(o5);
                    fourSet.add(o6);
                    break fourItems;
                }
                else {
                    return setOf3(c[0], c[1], c[2]);
                }
                return Collections.unmodifiableSet(set);
            }
            return Collections.unmodifiableSet((Set<?>)fourSet);
        }
        Collections.addAll(largeSet, c);
        return Collections.unmodifiableSet((Set<?>)largeSet);
    }

    public static Set setOf3(final Object o, final Object o2, final Object o3) {
        final Set set = newSetWithCapacity(3, false);
        set.add(o);
        set.add(o2);
        set.add(o3);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Arguments alternate key and value: (o, o2), (o3, o4), (o5, o6). A repeated key keeps the
     * later value.
     */
    public static Map mapOf6(final Object o, final Object o2, final Object o3, final Object o4, final Object o5, final Object o6) {
        final Map mapWithCapacity = newMapWithCapacity(3, false);
        mapWithCapacity.put(o, o2);
        mapWithCapacity.put(o3, o4);
        mapWithCapacity.put(o5, o6);
        return Collections.unmodifiableMap((Map<?, ?>)mapWithCapacity);
    }
}
