/*
 * Defers the cutout set-up until it is attached as a listener to a view. Each time that view is
 * attached, it passes the stored window and the view to
 * F_DOWNLOADER_Permission1Activity.applyCutoutMode. Detaching does nothing.
 */
package common;

import android.view.View;
import android.view.Window;

import com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity.F_DOWNLOADER_Permission1Activity;

/**
 * Applies the cutout mode to the window once its decor view is attached (insets are known then).
 */
public class WindowCutoutListener implements View.OnAttachStateChangeListener {
    private final Window window;

    public WindowCutoutListener(Window window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        F_DOWNLOADER_Permission1Activity.applyCutoutMode(window, view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
