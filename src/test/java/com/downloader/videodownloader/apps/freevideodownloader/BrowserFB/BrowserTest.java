package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private F_DOWNLOADER_FaceBookActivity open(Intent intent) {
        F_DOWNLOADER_FaceBookActivity activity = Robolectric.buildActivity(F_DOWNLOADER_FaceBookActivity.class, intent).setup().get();
        AppState.idle(100);
        return activity;
    }

    private static String loaded(F_DOWNLOADER_FaceBookActivity activity) {
        return shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
    }

    @Test
    public void hubOpensBrowserOnHomePageAndViewIntentLoadsItsUrl() {
        F_DOWNLOADER_MainActivity hub = Robolectric.buildActivity(F_DOWNLOADER_MainActivity.class).setup().get();
        hub.findViewById(R.id.browser_entry).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_FaceBookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.facebook.com/", loaded(open(started)));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"), app, F_DOWNLOADER_FaceBookActivity.class);
        assertEquals("https://example.org/page", loaded(open(view)));
    }
}
