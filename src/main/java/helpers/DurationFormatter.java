package helpers;

/**
 * Static helpers shared by the app's screens.
 */
public class DurationFormatter {

    /**
     * Start-up hook run by the application before any screen; the browser loads its lists on
     * demand, so nothing needs preparing ahead of it.
     */
    public static void prepare() {
    }

    /**
     * Start-up hook run by the application after prepare().
     */
    public static void initialize() {
    }
}
