/*
 * Writes the mode straight into the params it is given. The window sees it only once those params
 * are applied to it.
 */
package compat;

import android.view.WindowManager;

/**
 * Display-cutout helpers for window attributes.
 */
public class CutoutHelper {

    /** Sets how the window lays out around a display cutout (1 = short edges). */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
