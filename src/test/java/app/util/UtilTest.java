/*
 * Plain JUnit checks of three utilities. They cover MemoryCache as a least-recently-used singleton
 * of twenty entries, Pair's equality, hash and text form, and which TextStyle fields feed
 * hashCode.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.util.TextStyle.TextAlign;
import model.CacheEntry;
import org.junit.Test;

public class UtilTest {

    @Test
    public void memoryCacheKeepsTheLast20AndIgnoresNullKeys() {
        MemoryCache cache = MemoryCache.getInstance();
        assertSame(cache, MemoryCache.getInstance());
        // Twenty-one puts into a twenty-entry cache force exactly one eviction, and the assertions
        // below locate which key it removed.
        CacheEntry[] entries = new CacheEntry[21];
        for (int i = 0; i < 21; i++) {
            entries[i] = new CacheEntry();
            if (i == 20) {
                cache.get("k0"); // k0 becomes the most recently used, so k1 is dropped
            }
            cache.put("k" + i, entries[i]);
        }
        assertNull(cache.get("k1"));
        for (int i = 0; i < 21; i++) {
            if (i != 1) {
                assertSame(entries[i], cache.get("k" + i));
            }
        }
        // A null key is not stored, and looking it up gives null rather than an exception.
        cache.put(null, new CacheEntry());
        assertNull(cache.get(null));
    }

    private static Pair pair(Object first, Object second) {
        Pair pair = new Pair();
        pair.set(first, second);
        return pair;
    }

    @Test
    public void pairEqualityHashAndToString() {
        assertEquals(pair("a", 1), pair("a", 1));
        assertEquals(pair(null, null), pair(null, null));
        assertNotEquals(pair("a", 1), pair("a", 2));
        assertNotEquals(pair(null, 1), pair("a", 1));
        assertNotEquals(pair("a", 1), "a");
        // Swapped parts hash alike, equal parts hash to 0, and a null part adds nothing, which is
        // consistent with XOR-ing the two parts' hashes.
        assertEquals(pair("a", "b").hashCode(), pair("b", "a").hashCode());
        assertEquals("a".hashCode(), pair("a", null).hashCode());
        assertEquals(0, pair("a", "a").hashCode());
        // toString joins the two parts with a single space inside Pair{...}.
        assertEquals("Pair{a 1}", pair("a", 1).toString());
    }

    private static TextStyle style(float fontSize, float lineSpacing, int maxLines, int minLines, float alpha, boolean bold) {
        return new TextStyle("", "", fontSize, TextAlign.CENTER, 5, 0.5f, lineSpacing, maxLines, minLines, alpha, bold);
    }

    @Test
    public void textStyleHashUsesOnlyTheNamedFields() {
        // Line spacing, minLines, alpha and bold can all differ without changing the hash;
        // maxLines and the first string argument do change it.
        int hash = style(12f, 1f, 3, 1, 1f, false).hashCode();
        assertEquals(hash, style(12f, 2f, 3, 0, 0.5f, true).hashCode());
        assertEquals(hash, style(12.5f, 1f, 3, 1, 1f, false).hashCode()); // the float sum is cast to int
        assertNotEquals(hash, style(12f, 1f, 4, 1, 1f, false).hashCode());
        assertNotEquals(hash, new TextStyle("x", "", 12f, TextAlign.CENTER, 5, 0.5f, 1f, 3, 1, 1f, false).hashCode());
        // The no-argument constructor yields a style whose hashCode throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new TextStyle().hashCode());
    }
}
