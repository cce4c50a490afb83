/*
 * Each screen gets half a simulated second to settle before it is captured, then up to thirty
 * one-second looper steps to start another activity. The first intent found in the shadow
 * application's started-activity queue is built into the next screen. The walk ends after ten
 * screens, or when no intent appears, or when the intent has no component.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Robolectric hosts it: the application from the manifest, the lifecycle
 * provider, then the launcher activity; the main looper runs through the timers, and each screen
 * reached is printed and saved as target/screens/<n>-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The lifecycle provider is set up before any activity, so the process lifecycle owner is
        // initialised before the splash activity is created.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            System.out.println("Screen " + screen + ": " + activity.getClass().getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            save(activity, screen);
            Intent next = null;
            for (int second = 0; second < 30 && next == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(app).getNextStartedActivity();
            }
            // The class to build comes from the intent's component name, but the whole intent is
            // passed so its extras reach the new screen; an implicit intent without a component
            // ends the walk.
            activity = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out reports zero size, and createBitmap rejects zero, so
        // each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }
}
