/*
 * Sets up process-wide services when the application starts, before any activity runs.
 * attachBaseContext installs MultiDex first. onCreate then stores static references that
 * activities read (instance, analytics), starts ads, builds the dependency graph, overrides fonts,
 * sets up push messaging and registers a screen on/off receiver. It also configures the Pump
 * download library and enables a listener that passes each finished file to the media scanner. Two
 * executors hold per-tag limits on concurrent downloads.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huxq17.download.Pump;
import com.huxq17.download.core.DownloadInfo;
import com.huxq17.download.core.DownloadListener;
import com.huxq17.download.core.DownloadTaskExecutor;
import com.huxq17.download.core.SimpleDownloadTaskExecutor;
import com.huxq17.download.core.connection.OkHttpDownloadConnection;
import com.huxq17.download.utils.OKHttpUtils;
import com.huxq17.download.utils.LogUtil;
import com.onesignal.OneSignal;

import di.AppGraph;
import di.AppModule;
import di.AppGraphFactory;

import helpers.BrowserHelper;

import androidx.appcompat.app.AppCompatDelegate;

import app.ads.AdConfig;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.openads.AppOpenAds;

import androidx.multidex.MultiDex;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null until then.
     */
    private static MyApplication instance;

    /**
     * Static so activities can log events without a context; SplashActivity reads it in onCreate,
     * which runs after this class's onCreate has set it.
     */
    public static FirebaseAnalytics analytics;

    /**
     * An empty class with no state; the single shared instance can serve as a common monitor
     * object.
     */
    public static final Lock lock = new Lock();
    public static boolean isReady = false;

    public static String[] fontNames = null;
    public static List items = null;
    public static boolean paused = false;
    Context context;
    /**
     * Synchronized getter over the instance field; returns null if called before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return MyApplication.instance;
    }
    private static AppGraph appGraph;
    private static MyApplication appInstance = null;
    private ScreenStateReceiver screenReceiver;
    /**
     * Builds the graph with a module bound to this application, so the graph is tied to the
     * process lifetime.
     */
    private final void initGraph() {
        appGraph = AppGraphFactory.builder().module(new AppModule(this)).build();
    }

    /**
     * Enabled at the end of onCreate, after the download configuration has been built.
     */
    private DownloadListener downloadListener = new MyDownloadListener();

    /**
     * Keeps the DownloadInfo of the latest progress tick; the success callback reads the finished
     * file's path from its own DownloadInfo.
     */
    private class MyDownloadListener extends com.huxq17.download.core.DownloadListener{
        DownloadInfo downloadInfo ;

        @Override
        public void onSuccess() {
            super.onSuccess();
            MediaScannerConnection.scanFile(MyApplication.this.getApplicationContext(),new String[]{getDownloadInfo().getFilePath()},new String[] { "images/*" },
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Toast.makeText(MyApplication.this.getApplicationContext(), "Download Complete", Toast.LENGTH_SHORT).show();
                            Log.i("ScanCompleted", "Scanned " + path + ":");
                        }
                    });
        }

        @Override
        public void onFailed() {
            super.onFailed();
            // Logs the failing task's id and error code from this listener's DownloadInfo.
            LogUtil.e("onFailed id="+getDownloadInfo().getId()+";code="+getDownloadInfo().getErrorCode());
        }

        @Override
        public void onProgress(int progress) {
             downloadInfo = getDownloadInfo();
        }
    }

    /**
     * Limits tasks with the "music" tag to 3 at once under the name returned by getName.
     */
    public DownloadTaskExecutor musicExecutor = new SimpleDownloadTaskExecutor() {
        @Override
        public int getMaxDownloadNumber() {
            return 3;
        }

        @Override
        public String getName() {
            return "MusicDownloadDispatcher";
        }

        @Override
        public String getTag() {
            return "music";
        }
    };
    /**
     * Limits tasks with the "appVid" tag to 10 at once, a larger pool than the music executor.
     */
    public DownloadTaskExecutor videoExecutor = new SimpleDownloadTaskExecutor() {
        @Override
        public int getMaxDownloadNumber() {
            return 10;
        }

        @Override
        public String getName() {
            return "D-Dispatcher";
        }

        @Override
        public String getTag() {
            return "appVid";
        }
    };
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded when onCreate runs.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
                // Static references are set first so the calls below, and any activity created
                // afterwards, can read them.
                instance = this;
                context = this;
                analytics = FirebaseAnalytics.getInstance(this);
                MobileAds.initialize(this);
                AdConfig.getInstance(this);
                appInstance = this;
                new AppOpenAds(this);
                initGraph();
        fonts.FontOverrider.overrideFont(this, "DEFAULT", "app_champ_font.ttf");
        fonts.FontOverrider.overrideFont(this, "MONOSPACE", "app_champ_font.ttf");
        paused = false;

        // Called a second time with the same context after the font overrides.
        AdConfig.getInstance(this);
        // Verbose logging is on; visual alerts are off (NONE).
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(MyApplication.this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The completion handler only checks whether the task succeeded; the token itself is not
        // read.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                task.isSuccessful();
            }
        });

        // Listens for screen-on and screen-off broadcasts; the receiver is registered on the
        // application context, so it lasts as long as the process.
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        Pump.newConfigBuilder()
                .setDownloadConnectionFactory(new OkHttpDownloadConnection.Factory(OKHttpUtils.get()))
                .build();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        initLibraries();

        // A second configuration: at most 2 running tasks, a minimum usable storage value of 4 *
        // 1024 = 4096, and the same OkHttp connection factory as the first build.
        Pump.newConfigBuilder()
                .setMaxRunningTaskNum(2)
                .setMinUsableStorageSpace(4 * 1024)
                .setDownloadConnectionFactory(new OkHttpDownloadConnection.Factory(OKHttpUtils.get()))
                .build();
        downloadListener.enable();

    }


    /**
     * Prepares and then initializes the browser helper. Any exception is printed and swallowed, so
     * a failure here does not stop application startup.
     */
    private void initLibraries() {

        try {
            BrowserHelper.prepare();
            BrowserHelper.initialize();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class Lock { }
}
