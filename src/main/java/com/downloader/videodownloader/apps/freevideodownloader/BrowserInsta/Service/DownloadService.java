/*
 * Runs downloads as a foreground service driven by start commands. Each command carries a URL,
 * title and output path and starts one F_DOWNLOADER_DownloadTask2 per URL, keyed in activeTasks.
 * Task callbacks update a single ongoing progress notification, and on completion the service
 * sends a local DOWNLOAD_COMPLETED broadcast and posts a tappable completion notification. A
 * command with the STOP extra, which is what the notification's cancel action sends, sets the
 * shared stop flag and ends the service, and the service also stops itself whenever no tasks
 * remain.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserInsta.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.downloader.videodownloader.apps.freevideodownloader.BrowserInsta.Utils.HLSDownloader.F_DOWNLOADER_DownloadTask2;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service implements F_DOWNLOADER_DownloadTask2.DownloadCallback {
    String channelId = " com.example.hd.free.all.videodownloader";
    String channelName="Channel human readable title";
    NotificationManager notificationManager;
    /**
     * Created by buildForegroundNotification in onCreate and reused by updateProgressNotification,
     * so progress updates keep the cancel action and ongoing state.
     */
    Notification.Builder builder;
    /**
     * Keyed by URL; a URL already present is not started again.
     */
    HashMap<String, F_DOWNLOADER_DownloadTask2> activeTasks = new HashMap<>();
    Notification lastNotification;
    /**
     * Shared by the foreground and progress notifications, while completion notifications use id
     * 200 so they are separate from the ongoing one.
     */
    Integer notificationId = 100;
    String url, title;
    /**
     * Static, so task ids keep increasing across service instances within one process.
     */
    static int taskCounter;
    File outputFile;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            chan.setSound(null,null);
            notificationManager.createNotificationChannel(chan);
        }
        // Called in onCreate so the service is in the foreground before any command is handled.
        startForeground(notificationId, buildForegroundNotification());
    }

    @Override
    public void onDestroy() {
        Log.e("DownloadService", "onDestroy: " );
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return START_NOT_STICKY;
        // A missing STOP extra counts as false.
        boolean shouldStop = intent.hasExtra("STOP") ? intent.getBooleanExtra("STOP", false) : false;
        Log.e("DownloadService", "onStartCommand: STOP == " + shouldStop);
        if (shouldStop) {
            // This sets the static stopRequested flag shared by the task class; the next new task
            // clears it.
            F_DOWNLOADER_DownloadTask2.stopRequested = true;
            stopSelf();
            return START_NOT_STICKY;
        }
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        // PATH must be present, since the File constructor throws NullPointerException on a null
        // path.
        outputFile = new File(intent.getStringExtra("PATH"));
        Log.d("DownloadLog:","Path: "+ outputFile);
        Log.e("DownloadService", "onStartCommand: url == " + url);
        Log.e("DownloadService", "onStartCommand: title == " + title);
        Log.e("DownloadService", "onStartCommand: path == " + outputFile);

        if (url != null && title != null && outputFile != null) {
            if (activeTasks.get(url) == null) {
                int taskId = taskCounter++;
                F_DOWNLOADER_DownloadTask2 task = new F_DOWNLOADER_DownloadTask2(this, taskId, url, title, outputFile);
                task.setDownloadCallback(this);
                // A new download clears an earlier STOP, which would otherwise cancel it at once.
                F_DOWNLOADER_DownloadTask2.stopRequested = false;
                activeTasks.put(url, task);
                task.startDownload();
            }
        }

        // When the command was a duplicate URL or lacked URL or title, and no task is running, the
        // service stops here.
        stopIfNoTasks();
        return START_STICKY;
    }

    void stopIfNoTasks() {
        int n = activeTasks.size();
        if (n == 0) {
          stopSelf();
        }
    }

    private Notification buildForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else
            builder = new Notification.Builder(getApplicationContext());
        // The cancel action sends a STOP intent to this service through request code 200.
        Intent stopIntent = new Intent(this, DownloadService.class);
        stopIntent.putExtra("STOP", true);
        builder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Downloading...")
                .addAction(R.drawable.ic_delete, "Cancel Download", PendingIntent.getService(getApplicationContext(), 200, stopIntent, PendingIntent.FLAG_IMMUTABLE))
                .setContentText("Downloading Start")
                .setPriority(Notification.PRIORITY_HIGH)
                .setProgress(100, 0, false);
        return builder.build();
    }


    public void updateProgressNotification(int progress, int max, String msg) {
        builder.setProgress(max, progress, false);
        Notification notification;

        builder.setContentText(msg);
        builder.setContentTitle(title);
        notification = builder.build();
        lastNotification = notification;
        notificationManager.notify(notificationId, notification);
    }

    private void showDownloadNotification(String msg, Uri uri) {
        // A local builder, separate from the progress builder field, so the completion notice has
        // no progress bar or cancel action.
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else
            builder = new Notification.Builder(getApplicationContext());

        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(Notification.PRIORITY_HIGH);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 200, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();
        // Assigning replaces any flags the builder set, leaving only auto-cancel so a tap
        // dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(200, notification);
    }

    @Override
    public void onDownloadingProgress(int progress,int max) {
        // Example: progress 25 of max 200 gives 2500 / 200 = 12%.
        updateProgressNotification(progress, max, "Downloading progress " + (progress * 100) / max + "%");
        Log.d("DownloadingCheck", "onDownloadingProgress: "+progress+" "+max);
    }

    @Override
    public void onDownloadCancelled() {
        // Only the progress notification with id 100 is removed here; completion notifications
        // with id 200 stay.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void onDownloadFinished(Uri uri, String name) {
        Log.d("DownloadingCheck", "onDownloadingFinish: ");

        // Sent through LocalBroadcastManager, so only receivers in this process get it.
        Intent intent = new Intent("DOWNLOAD_COMPLETED");
        intent.putExtra("VIDEO_NAME", name);
        intent.putExtra("TITLE", "Download completed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        showDownloadNotification("Downloading Completed", uri);
        // The finished task leaves the map, whichever URL the latest command named.
        activeTasks.values().removeIf(F_DOWNLOADER_DownloadTask2::isDone);
        stopIfNoTasks();
    }
}
