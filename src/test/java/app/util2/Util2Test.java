/*
 * Plain JUnit checks of app.util2 helpers: CollectionFactory's unmodifiable list, map and set
 * builders at several sizes, Murmur3Hash.hash32 against fixed expected values, and StreamUtils
 * copying, reading and closing. Small stream subclasses record close() calls, so the tests can see
 * which helpers close their arguments.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class Util2Test {

    /**
     * Builds n distinct strings, prefix0 to prefix(n-1), so keys and values made with different
     * prefixes pair up by index.
     */
    private static Object[] items(int n, String prefix) {
        Object[] items = new Object[n];
        for (int i = 0; i < n; i++) {
            items[i] = prefix + i;
        }
        return items;
    }

    private static void assertUnmodifiable(Collection<Object> collection) {
        // Only add is tried; an unmodifiable collection must reject it with
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> collection.add("new"));
    }

    @Test
    public void listOfIsUnmodifiableAndBackedByTheArray() {
        // Sizes 0, 1 and 3 check the empty and single-item cases as well as a general one.
        for (int n : new int[] {0, 1, 3}) {
            Object[] array = items(n, "v");
            List<Object> list = CollectionFactory.listOf(array);
            assertEquals(Arrays.asList(array), list);
            assertUnmodifiable(list);
        }
        Object[] array = {"a", "b"};
        List<Object> list = CollectionFactory.listOf(array);
        // Writing to the source array after building shows that listOf wraps the array instead of
        // copying it.
        array[0] = "z";
        assertEquals("z", list.get(0));
        assertEquals(Arrays.asList("x"), CollectionFactory.singletonList("x"));
    }

    @Test
    public void mapOfPairsByIndexAndRejectsUnequalLengths() {
        // Sizes up to 300 check that every key still maps to the value at the same index.
        for (int n : new int[] {0, 1, 3, 300}) {
            Map<Object, Object> map = CollectionFactory.mapOf(items(n, "k"), items(n, "v"));
            assertEquals(n, map.size());
            for (int i = 0; i < n; i++) {
                assertEquals("v" + i, map.get("k" + i));
            }
            assertThrows(UnsupportedOperationException.class, () -> map.put("k", "v"));
        }
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> CollectionFactory.mapOf(new Object[2], new Object[3]));
        // The message reports both lengths, keys first: 2 keys and 3 values give 2 != 3.
        assertEquals("Key and values array lengths not equal: 2 != 3", e.getMessage());
        Map<Object, Object> map = CollectionFactory.mapOf6("a", 1, "b", 2, "c", 3);
        assertEquals(Map.of("a", 1, "b", 2, "c", 3), map);
        assertThrows(UnsupportedOperationException.class, () -> map.remove("a"));
    }

    @Test
    public void setOfHoldsEachDistinctItem() {
        for (int n : new int[] {0, 1, 2, 3, 4, 5, 300}) {
            Set<Object> set = CollectionFactory.setOf(items(n, "e"));
            assertEquals(n, set.size());
            assertTrue(set.containsAll(Arrays.asList(items(n, "e"))));
            assertUnmodifiable(set);
        }
        // Duplicates are dropped rather than rejected: four arguments with two distinct values
        // give a two-element set.
        assertEquals(Set.of("a", "b"), CollectionFactory.setOf("a", "b", "a", "b"));
        Set<Object> set = CollectionFactory.setOf3("a", "b", "a");
        assertEquals(Set.of("a", "b"), set);
        assertUnmodifiable(set);
    }

    @Test
    public void murmur3Hash32MatchesKnownVectors() {
        byte[] fox = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
        // The arguments are data, offset, length and seed, so __hello__ with offset 2 and length 5
        // hashes only the middle five bytes, and the empty case uses seed 1.
        assertEquals(0x514e28b7, Murmur3Hash.hash32(new byte[0], 0, 0, 1));
        assertEquals(0x248bfa47, Murmur3Hash.hash32("__hello__".getBytes(StandardCharsets.US_ASCII), 2, 5, 0));
        assertEquals(0x9bbfd75f, Murmur3Hash.hash32("ab".getBytes(StandardCharsets.US_ASCII), 0, 2, 0));
        assertEquals(0x2e4ff723, Murmur3Hash.hash32(fox, 0, fox.length, 0));
        // Five bytes with the high bit set exercise both a full four-byte block and a one-byte
        // tail with negative Java byte values.
        byte[] high = {(byte) 0xff, (byte) 0xfe, (byte) 0x80, (byte) 0x81, (byte) 0x90};
        assertEquals(0xd7c67fc9, Murmur3Hash.hash32(high, 0, 5, 7));
        // trailing zero bytes still change the hash
        assertNotEquals(Murmur3Hash.hash32(new byte[0], 0, 0, 0), Murmur3Hash.hash32(new byte[1], 0, 1, 0));
    }

    /**
     * Records close() instead of releasing anything, so the data stays readable and the test can
     * see whether a helper closed the stream.
     */
    private static class Source extends ByteArrayInputStream {
        boolean closed;

        Source(byte[] data) {
            super(data);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    private static final class Sink extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void streamUtilsCopyAndClose() throws IOException {
        byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 7);
        Source in = new Source(data);
        Sink out = new Sink();
        assertEquals(3000, StreamUtils.copy(in, out));
        assertArrayEquals(data, out.toByteArray());
        // copy returns the byte count and leaves both streams open.
        assertFalse(in.closed || out.closed);

        in = new Source(data);
        out = new Sink();
        // With closing enabled and a seven-byte buffer, copyBuffered still moves all 3000 bytes,
        // then closes both streams.
        assertEquals(3000, StreamUtils.copyBuffered(in, out, true, 7));
        assertArrayEquals(data, out.toByteArray());
        assertTrue(in.closed && out.closed);

        // A read that throws shows that copyBuffered closes both streams even when copying fails,
        // and passes the exception on.
        Source broken = new Source(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                throw new IllegalStateException();
            }
        };
        Sink sink = new Sink();
        assertThrows(IllegalStateException.class, () -> StreamUtils.copyBuffered(broken, sink, true, 16));
        assertTrue(broken.closed && sink.closed);

        in = new Source(data);
        assertArrayEquals(data, StreamUtils.readAllBytes(in, false));
        assertFalse(in.closed);

        // closeQuietly accepts null and swallows an IOException thrown by close.
        StreamUtils.closeQuietly(null);
        StreamUtils.closeQuietly(() -> {
            throw new IOException();
        });
    }
}
