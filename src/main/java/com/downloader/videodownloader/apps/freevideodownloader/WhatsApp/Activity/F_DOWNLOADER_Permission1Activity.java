/*
 * Provides an abstract translucent screen that closes on any tap, plus static helpers that read
 * ROM properties and make the status bar transparent. The static block reads build properties once
 * at class load, into miuiVersion and buildDisplayId. setTransparentStatusBar then uses
 * buildDisplayId to choose between a translucent-only path and a fully transparent bar. On API 28
 * and later it extends content into a display cutout, either at once or through a listener once
 * the decor view attaches. onCreate calls it before setContentView, then sets immersive flags and
 * a transparent background.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.downloader.videodownloader.apps.freevideodownloader.R;

import compat.CutoutHelper;

import common.WindowCutoutListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public abstract class F_DOWNLOADER_Permission1Activity extends AppCompatActivity {

    public static final String[] meizuBoards = {"m9", "M9", "mx", "MX"};
    /**
     * Lowercased once at class load, so the brand check in setTransparentStatusBar ignores case.
     */
    public static final String brand = Build.BRAND.toLowerCase();
    public static String miuiVersion;
    public static String buildDisplayId;

    /**
     * Every path through the static block leaves this at 0.
     */
    public static int romFlag;

    ConstraintLayout rootLayout;

    static {
        // Stays empty on O and later, so lookups there fall through to SystemProperties.
        Properties prop = new Properties();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // Pre-O only: reads the build properties file under the system root. Any failure
                // is swallowed, and the block below still runs.
                FileInputStream stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                try {
                    prop.load(stream);
                    closeQuietly(stream);
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method m = c.getDeclaredMethod("get", String.class);
                    miuiVersion = getSystemProperty(prop, m, "ro.miui.ui.version.name");
                    buildDisplayId = getSystemProperty(prop, m, "ro.build.display.id");
                    romFlag = 0;
                } catch (Exception e) {

                }
                closeQuietly(stream);
            } catch (Exception e) {

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Read the values again, falling back to SystemProperties.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            miuiVersion = getSystemProperty(prop, m, "ro.miui.ui.version.name");
            buildDisplayId = getSystemProperty(prop, m, "ro.build.display.id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        romFlag = 0;
    }

    /**
     * Returns the key from prop if present, otherwise from m invoked statically with the key. A
     * failed invoke yields null. Non-null results are lowercased, so ABC becomes abc, and callers
     * can match on lowercase tokens.
     */
    public static String getSystemProperty(Properties prop, Method m, String key) {
        String value = prop.getProperty(key);
        if (value == null) {
            try {
                value = (String) m.invoke(null, key);
            } catch (Exception e) {

            }
        }

        return value != null ? value.toLowerCase() : value;
    }

    public static void applyCutoutMode(Window window, View decorView) {
        // Root insets are null until the view is attached, which is why setTransparentStatusBar
        // defers this call through a listener when the decor view is not yet attached.
        if (null != decorView.getRootWindowInsets()) {
            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (null != displayCutout) {
                // 获取Window的属性
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Content extends into the cutout on the short edges.
                CutoutHelper.setCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // 设置侧边延伸到刘海区
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Accepts null. An IOException from close is printed, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches case-insensitively as a substring of the model, so suffixed model names also match.
     */
    public static boolean isZteC2016() {
        String MODEL = android.os.Build.MODEL;
        return MODEL != null && MODEL.toLowerCase().contains("zte c2016");
    }

    /**
     * Skips everything for the listed brand below O. Otherwise it sets cutout mode on API 28 and
     * later, then makes the status bar translucent or fully transparent.
     */
    public static void setTransparentStatusBar(Activity activity) {

        Window window = activity.getWindow();

        if (brand.contains("essential") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            if (null != decorView) {
                // Attached views get the cutout mode now. Otherwise WindowCutoutListener receives
                // the window so the mode can be applied after attachment.
                if (ViewCompat.isAttachedToWindow(decorView)) {
                    applyCutoutMode(window, decorView);
                } else {
                    decorView.addOnAttachStateChangeListener(new WindowCutoutListener(window));
                }
            }
        }

        // Looks for a Meizu board; the result is not used.
        String BOARD = Build.BOARD;
        if (BOARD != null) {
            for (int i = 0; i < meizuBoards.length && !BOARD.equals(meizuBoards[i]); i++) {
            }
        }

        // When the display ID carries this token, only the translucent-status flag is set and the
        // transparent-bar steps below are skipped.
        if (!TextUtils.isEmpty(buildDisplayId) && buildDisplayId.contains("flyme")) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These layout flags let content draw under the status bar, which the transparent color
        // set below relies on.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The two matched models get a fixed non-transparent bar color; every other device gets
        // fully transparent.
        if ((Build.MODEL != null && Build.MODEL.toLowerCase().contains("zuk z1")) || isZteC2016()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x40000000);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags are in place before the layout is
        // inflated.
        setTransparentStatusBar(this);
        setContentView(R.layout.w_activity_permission1);

        Window window = F_DOWNLOADER_Permission1Activity.this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar in immersive mode through the window attributes rather than the
        // decor view.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);

        // Together with the transparent background drawable, this lets the previous screen show
        // through.
        F_DOWNLOADER_Permission1Activity.this.setTranslucent(true);
        F_DOWNLOADER_Permission1Activity.this.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        rootLayout = findViewById(R.id.bgLayBB);

        // Any tap on the root layout finishes the activity, so the screen closes on a touch
        // anywhere it covers.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F_DOWNLOADER_Permission1Activity.this.finish();
            }
        });
    }

}
