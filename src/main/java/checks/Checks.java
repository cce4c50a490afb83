/*
 * A single static null guard; its exception carries no message.
 */
package checks;

public abstract class Checks {
    /**
     * Throws NullPointerException if reference is null.
     */
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
