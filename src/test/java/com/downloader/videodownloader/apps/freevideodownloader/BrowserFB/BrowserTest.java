/*
 * Robolectric tests of the in-app browser activity, driven through shadows rather than real page
 * loads: checks read back the URL a WebView was last asked to load, call client callbacks
 * directly, or click views and dialog items. They cover entry from the hub and from VIEW or SEND
 * intents, the URL bar's scheme and search rules with suggestions from a loopback service, reload,
 * tabs, home and back, the file chooser fallback, find in page, and ad blocking from shipped or
 * user host lists.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import static com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.BrowserState.loaded;
import static com.downloader.videodownloader.apps.freevideodownloader.BrowserFB.BrowserState.open;
import static com.downloader.videodownloader.apps.freevideodownloader.AppState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private Application app;

    @Before
    public void setUp() {
        // Reset runs before any activity is built, since the activity reads the static flags and
        // database singleton that reset clears.
        BrowserState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url), app, F_DOWNLOADER_FaceBookActivity.class);
    }

    /**
     * Returns the text of the first item of the primary clip; if nothing was copied,
     * getPrimaryClip is null and the test fails with a NullPointerException.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void hubOpensBrowserOnHomePageAndViewIntentLoadsItsUrl() {
        F_DOWNLOADER_MainActivity hub = Robolectric.buildActivity(F_DOWNLOADER_MainActivity.class).setup().get();
        hub.findViewById(R.id.browser_entry).performClick();
        // The hub's tile starts the browser without data, so opening that same intent must land on
        // the home page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(F_DOWNLOADER_FaceBookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.facebook.com/", loaded(open(started)));

        // A VIEW intent's data URL is loaded unchanged in the first tab.
        assertEquals("https://example.org/page", loaded(open(view("https://example.org/page"))));
    }

    @Test
    public void typedUrlLoadsWordsSearchAndSuggestionsComeFromTheService() throws Exception {
        // Synchronized because the server's handler thread adds queries while the test thread
        // reads them.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free loopback port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // Suggestion reply: the query, then the candidates; the empty middle entry is expected
            // to be dropped, which is why the adapter settles at two rows, not three.
            byte[] body = "[\"ca\",[\"cat videos\",\"\",\"cats\"]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // commit writes synchronously so the browser sees this URL when it opens; %s is where
            // the typed text goes, giving the query q=ca checked below.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("suggestion_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/complete?q=%s").commit();
            F_DOWNLOADER_FaceBookActivity browser = open(new Intent(app, F_DOWNLOADER_FaceBookActivity.class));
            AutoCompleteTextView bar = browser.findViewById(R.id.url_input);

            bar.setText("example.com/clip");
            // Beside the five word buttons, at 320 dp, the field still shows a typed host whole.
            assertTrue(bar.getPaint().measureText("example.com/") < bar.getWidth() - bar.getTotalPaddingLeft() - bar.getTotalPaddingRight());
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("http://example.com/clip", loaded(browser));
            // Text with a space is searched instead, with the space encoded as + in the query.
            bar.setText("cat videos");
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("https://www.google.com/search?q=cat+videos", loaded(browser));

            F_DOWNLOADER_FaceBookActivity.SuggestionAdapter suggestions = (F_DOWNLOADER_FaceBookActivity.SuggestionAdapter) bar.getAdapter();
            // Filtering runs off the main thread and queries the service, so the count is polled
            // until both suggestions arrive.
            suggestions.getFilter().filter("ca");
            waitFor(() -> suggestions.getCount() == 2);
            assertTrue(asked.contains("q=ca"));
            bar.showDropDown();
            // The drop-down is widened to the toolbar's width, not the narrower text field's.
            assertEquals(browser.findViewById(R.id.browser_toolbar).getWidth(), shadowOf(app).getLatestPopupWindow().getContentView().getRootView().getLayoutParams().width);
            // Row 1 is cats because the empty candidate was dropped; the row is measured and laid
            // out by hand at 400 by 100 so a touch position means something.
            TextView row = suggestions.getView(1, null, (ViewGroup) bar.getParent()).findViewById(android.R.id.text1);
            row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 400, 100);
            long now = SystemClock.uptimeMillis();
            // A press at x=395, near the right end of the 400-wide row, fills the bar with that
            // suggestion's text.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 395, 50, 0));
            assertEquals("cats", bar.getText().toString());
        } finally {
            // Stopped in finally so the port and handler thread are released even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void reloadStopHomeBackLongPressAndTabs() {
        F_DOWNLOADER_FaceBookActivity browser = open(view("https://example.org/one"));
        WebView first = browser.getCurrentWebView();
        // With no progress report yet the page counts as loading and the click makes no reload
        // call; after progress reaches 100 the same click reloads once.
        browser.findViewById(R.id.reload_button).performClick();
        assertEquals(0, shadowOf(first).getReloadInvocations());
        shadowOf(first).getWebChromeClient().onProgressChanged(first, 100);
        browser.findViewById(R.id.reload_button).performClick();
        assertEquals(1, shadowOf(first).getReloadInvocations());

        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/link"));
        // The WebView hands long presses to the listener the browser set; it is called the same way.
        assertTrue(browser.onWebLongClick(first));
        // Item 1 copies the link to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://example.org/link", clip());
        browser.onWebLongClick(first);
        // Item 0 opens the link in a second tab added behind the current one, which stays
        // selected.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        FrameLayout tabs = browser.findViewById(R.id.web_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("https://example.org/link", shadowOf((WebView) tabs.getChildAt(1)).getLastLoadedUrl());
        assertEquals(first, browser.getCurrentWebView());

        // A new intent while the browser runs opens a third tab and shows it; the first tab is
        // hidden but keeps its last loaded URL.
        browser.onNewIntent(view("https://example.org/two"));
        assertEquals(3, tabs.getChildCount());
        assertEquals("https://example.org/two", loaded(browser));
        assertEquals(View.VISIBLE, browser.getCurrentWebView().getVisibility());
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("https://example.org/one", shadowOf(first).getLastLoadedUrl());

        // Home loads the home page in the current tab; the back button then finishes the activity.
        browser.findViewById(R.id.home_button).performClick();
        assertEquals("https://www.facebook.com/", loaded(browser));
        browser.findViewById(R.id.browser_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void shareWithoutTextOpensHomePage() {
        // A text share with no EXTRA_TEXT has nothing to load, so the browser falls back to the
        // home page.
        assertEquals("https://www.facebook.com/", loaded(open(new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(app, F_DOWNLOADER_FaceBookActivity.class))));
    }

    /** The WebView's own answer to a chooser result, which Robolectric lacks: the picked file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Like the platform's version: RESULT_OK with data yields one URI, the data URI, and
            // anything else yields null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ChooserResult.class)
    public void fileChosenInFallbackChooserReachesPage() throws Exception {
        F_DOWNLOADER_FaceBookActivity browser = open(view("https://example.org/one"));
        WebView web = browser.getCurrentWebView();
        ComponentName picker = new ComponentName(app, "test.Picker");
        IntentFilter anyVideo = new IntentFilter(Intent.ACTION_GET_CONTENT);
        anyVideo.addCategory(Intent.CATEGORY_DEFAULT);
        anyVideo.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, anyVideo);
        shadowOf(app).checkActivities(true);
        List<Uri[]> chosen = new ArrayList<>();
        // Returning true means the browser took the callback; chosen::add records whatever the
        // browser hands back.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        }));
        Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals("*/*", started.getType());
        // The result is fed back to the browser, which parses it through ChooserResult and passes
        // the single content URI on exactly once.
        shadowOf(browser).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/a.mp4")));
        assertEquals(1, chosen.size());
        assertEquals("content://files/a.mp4", chosen.get(0)[0].toString());
    }

    @Test
    public void findInPageBarShowsCountsAndCloses() {
        F_DOWNLOADER_FaceBookActivity browser = open(view("https://example.org/one"));
        View bar = browser.findViewById(R.id.find_bar);
        assertEquals(View.GONE, bar.getVisibility());
        browser.findViewById(R.id.find_button).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText input = browser.findViewById(R.id.find_input);
        input.setText("video");
        // The match ordinal is zero-based, so ordinal 1 of 3 matches reads 2 / 3.
        browser.onFindResult(1, 3, true);
        TextView count = browser.findViewById(R.id.find_count);
        assertEquals("2 / 3", count.getText().toString());
        browser.findViewById(R.id.find_next).performClick();
        browser.findViewById(R.id.find_prev).performClick();
        // Zero matches shows Not found instead of a count.
        browser.onFindResult(0, 0, true);
        assertEquals("Not found", count.getText().toString());
        // Closing both hides the bar and clears the search text.
        browser.findViewById(R.id.find_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void shippedListBlocksAdHostWithEmptyResponseWhileOthersPass() throws Exception {
        F_DOWNLOADER_FaceBookActivity browser = open(view("https://example.org/one"));
        WebView web = browser.getCurrentWebView();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A null response lets the WebView load the request itself; the page's own main-frame
        // request passes.
        assertEquals(null, client.shouldInterceptRequest(web, request("https://example.org/one", true)));
        // A subresource from a host on the shipped list gets a non-null response whose body is
        // empty, so the first read returns -1.
        WebResourceResponse blocked = client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/banner.js", false));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertEquals(null, client.shouldInterceptRequest(web, request("https://example.org/app.js", false)));

        // A folder that holds a list gets no copy of the shipped one.
        File lists = app.getExternalFilesDir("app_adblocklist");
        // Emptying the folder leaves only the hosts file written next when a fresh activity loads
        // its lists.
        for (File list : lists.listFiles()) {
            list.delete();
        }
        Files.write(new File(lists, "hosts.txt").toPath(), "# ads\n0.0.0.0 ads.example.net\n".getBytes(StandardCharsets.UTF_8));
        web = open(view("https://example.org/one")).getCurrentWebView();
        // A subdomain of a listed host is blocked too: cdn.ads.example.net matches
        // ads.example.net.
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://cdn.ads.example.net/banner.js", false)));
        // The shipped entry no longer applies, since the folder now holds a user list instead.
        assertEquals(null, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://ad.doubleclick.net/banner.js", false)));

        // With the blocking preference off, a newly opened browser intercepts nothing, even a host
        // on the user list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advert_block_app", false).commit();
        browser = open(view("https://example.org/one"));
        web = browser.getCurrentWebView();
        assertEquals(null, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://cdn.ads.example.net/banner.js", false)));
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; every request is a plain GET with no headers,
        // gesture or redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
