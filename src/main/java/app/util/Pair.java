/*
 * A mutable holder for two objects of any type. Equality and hash compare both components by
 * value, either slot may be null, and set replaces both at once.
 */
package app.util;

public class Pair {
    Object first;
    Object second;

    /**
     * A null-safe comparison: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equalObjects(Object left, Object right) {
        return left == right || left != null && left.equals(right);
    }

    public void set(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * True only when other is a Pair and both its first and second match through equalObjects.
     */
    @Override
    public boolean equals(Object other) {
        boolean isPair = other instanceof Pair;
        boolean result = false;
        if (!isPair)
            return false;
        isPair = result;
        if (equalObjects(((Pair) other).first, this.first)) {
            isPair = result;
            if (equalObjects(((Pair) other).second, this.second))
                isPair = true;
        }
        return isPair;
    }

    @Override
    public int hashCode() {
        int j = 0;
        Object value = this.first;
        int i;
        if (value == null) {
            i = 0;
        } else {
            i = value.hashCode();
        }
        value = this.second;
        if (value != null)
            j = value.hashCode();
        // The hash is the XOR of the two component hashes, with null counted as 0. Hashes 5 and 3
        // give 6, and a pair with its components swapped gets the same hash.
        return i ^ j;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
