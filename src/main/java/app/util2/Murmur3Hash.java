/*
 * Mixes a byte range and a seed into a 32-bit hash. Each whole 4-byte block, read little-endian,
 * is multiplied, rotated and folded into the seed, which is then rotated and stepped. The 1 to 3
 * leftover bytes are folded in without that seed step, and the length plus three
 * shift-and-multiply rounds finish it.
 */
package app.util2;

public abstract class Murmur3Hash {
    // 32-bit MurmurHash3 over array[offset, offset + length)
    public static int hash32(final byte[] array, final int offset, final int length, int seed) {
        // length & ~3 rounds down to a multiple of 4; e.g. length 7 gives one 4-byte block and 3
        // tail bytes starting at end.
        final int end = offset + (length & ~3);
        for (int i = offset; i < end; i += 4) {
            // The top byte needs no 0xFF mask, because shifting left by 24 pushes the
            // sign-extended bits out.
            int k = (array[i] & 0xFF) | (array[i + 1] & 0xFF) << 8 | (array[i + 2] & 0xFF) << 16 | array[i + 3] << 24;
            k *= -862048943;
            seed ^= (k >>> 17 | k << 15) * 461845907;
            seed = (seed >>> 19 | seed << 13) * 5 + -430675100;
        }
        // Remaining 1 to 3 bytes; cases fall through
        int k = 0;
        switch (length & 3) {
            case 3:
                k ^= (array[end + 2] & 0xFF) << 16;
            case 2:
                k ^= (array[end + 1] & 0xFF) << 8;
            case 1:
                k = (k ^ array[end] & 0xFF) * -862048943;
                seed ^= (k >>> 17 | k << 15) * 461845907;
        }

        seed ^= length;
        seed ^= seed >>> 16;
        seed *= -2048144789;
        seed ^= seed >>> 13;
        seed *= -1028477387;
        seed ^= seed >>> 16;
        return seed;
    }
}
