/*
 * Holds constants only; the private constructor prevents instances.
 */
package constants;

/**
 * Names shared by the screens that build paths under shared storage.
 */
public final class AppConstants {
    /** The app's folder under the public Download folder. */
    public static final String FOLDER_NAME = "Quick Downloader";

    private AppConstants() {
    }
}
