/*
 * Plays one local video in a VideoView and, for statuses only, offers two ways to share a saved
 * copy of that status from a fixed download folder. onCreate picks the path from the intent
 * according to sourceType, and that value also decides whether the two share rows are shown. The
 * share handlers rely on currentItem, which only the status branch fills. Playback starts in
 * onCreate and again on every onResume; the completion listener brings the play button back, and
 * the play button restarts playback and hides itself. Each lifecycle callback logs a parameterless
 * analytics event, and leaving by back or the back arrow also requests an interstitial.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WhatsApp.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.ads.InterstitialAdManager;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import base.BaseActivity;
import status.AppSettings;
import status.StatusItem;

import java.io.File;
import java.lang.reflect.Method;

public class F_DOWNLOADER_VideoPlayerActivity extends BaseActivity {

    VideoView videoView;

    ImageView playButton, backButton;
    StatusItem currentItem;

    TextView titleText;
    LinearLayout whatsAppShareLayout, shareLayout;

    /**
     * Must be set before this activity is started, or given as the "sourceType" extra, which wins
     * when present; onCreate reads it once. Values 0, 1 and 2 each read a different intent extra
     * for the path, and 3 reads the status's path and name. Any other value leaves the VideoView
     * with no path.
     */
    public static int sourceType;

    /**
     * Built from AppSettings.saveFolder with a trailing slash each time an instance is created, so
     * a later change to saveFolder only affects activities created after it.
     */
    public String filePath = AppSettings.saveFolder + "/";
    int index=0;

    /**
     * super runs first, so the activity is already finishing when the interstitial is requested
     * with this activity and its class name as the tag. The back arrow's listener calls this
     * method too, so both ways out take the same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_VideoPlayerActivity");

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayer_onBackPressed", new Bundle());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_f_downloader__videoplayer);

        videoView = findViewById(R.id.video_view);
        playButton = findViewById(R.id.play_btn);
        backButton = findViewById(R.id.back_btn);
        titleText = findViewById(R.id.video_title);
        // A TextView only runs a marquee while it is selected, so this lets a long file name
        // scroll if the layout gives the title marquee ellipsizing.
        titleText.setSelected(true);
        whatsAppShareLayout = findViewById(R.id.sharewhatsapp_layout);
        shareLayout = findViewById(R.id.share_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The extra wins when present; otherwise the current static value is the default. Because
        // the result is written back to the static field, it becomes the default for the next
        // launch that carries no extra. Example: no extra and sourceType already 1 gives 1, so the
        // whatsApppath extra is read.
        sourceType = getIntent().getIntExtra("sourceType", sourceType);
        // Branches 2, 1 and 0 differ only in the extra key they read for the path. Each hides both
        // share rows, and a view that is GONE receives no clicks, so the share handlers below,
        // which need currentItem, are only reachable from branch 3.
        if (sourceType == 2) {
            String path = getIntent().getStringExtra("facebookfragment");
            videoView.setVideoPath(path);
            File file = new File(path);
            titleText.setText(file.getName());
            whatsAppShareLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else if (sourceType == 1) {
            String path = getIntent().getStringExtra("whatsApppath");
            videoView.setVideoPath(path);
            File file = new File(path);
            titleText.setText(file.getName());
            whatsAppShareLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else if (sourceType == 0) {
            String path = getIntent().getStringExtra("Dowwnloadvideopath");
            File file = new File(path);
            titleText.setText(file.getName());
            videoView.setVideoPath(path);
            whatsAppShareLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else if (sourceType == 3) {
            // The status's path and name come in the intent, which outlives the process and with
            // it StatusFragment2.statusList. This is the only branch that sets currentItem, which
            // both share handlers depend on.
            currentItem = new StatusItem(null, null, getIntent().getStringExtra("statusPath"), getIntent().getStringExtra("statusName"));
            videoView.setVideoPath(currentItem.getPath());
            titleText.setText(currentItem.getName());
            whatsAppShareLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        }

        // Calling start on a VideoView before its player is prepared only records the request, so
        // playback begins once the file is ready. The MediaController is attached afterwards and
        // is shown when the video view is touched.
        videoView.start();
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        // Works together with the completion listener: the button appears when the video ends, and
        // a tap starts the finished player again from the beginning and hides the button.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.start();
                playButton.setVisibility(View.GONE);
            }
        });

        // Looks for a file under Download/Quick Downloader/Whatsapp on external storage whose name
        // matches the status name, not at the path being played. A status that was never saved
        // there gets the "Download First !" toast. In this handler the video send is limited to
        // the package passed to setPackage, still wrapped in a chooser.
        whatsAppShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderPath = Environment.getExternalStorageDirectory() +
                        File.separator + "Download" + File.separator +
                        "Quick Downloader/Whatsapp/";

                File file = new File(folderPath + currentItem.getName());

                try {
                    if (file.exists() && file.isFile()) {
                        if (file.getAbsolutePath().contains("jpg") || file.getAbsolutePath().contains("png")) {
                            try {
                                File imageFileToShare = file;
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                Uri uri = Uri.fromFile(imageFileToShare);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);

                                try {
                                    // disableDeathOnFileUriExposure is not part of the public SDK,
                                    // so it is looked up by reflection. If the lookup or the call
                                    // fails, the stack trace is printed and the share is still
                                    // attempted.
                                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                    m.invoke(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startActivity(Intent.createChooser(intent, "Share Image via"));
                            } catch (Exception e) {
                                Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (file.getAbsolutePath().contains("mp4")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("video/mp4");
                                    // Unlike the image branch and the second handler, this video
                                    // send is addressed to a single target package, so the chooser
                                    // can only offer that app.
                                    intent.setPackage("com.whatsapp");
                                    Uri videoURI = Uri.fromFile(file);
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                    intent.putExtra(Intent.EXTRA_STREAM, videoURI);

                                    try {
                                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                        m.invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(Intent.createChooser(intent, "Share Video via:"));
                                } catch (Exception e) {
                                    Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Unknown file type: ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Uses the same folder lookup, type rules and StrictMode step as the handler above. The
        // only difference is that its video branch sets no package, so the chooser lists every app
        // that accepts video/mp4.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderPath = Environment.getExternalStorageDirectory() +
                        File.separator + "Download" + File.separator +
                        "Quick Downloader/Whatsapp/";

                File file = new File(folderPath + currentItem.getName());

                try {
                    if (file.exists() && file.isFile()) {
                        if (file.getAbsolutePath().contains("jpg") || file.getAbsolutePath().contains("png")) {
                            try {
                                File imageFileToShare = file;
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                Uri uri = Uri.fromFile(imageFileToShare);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);

                                try {
                                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                    m.invoke(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startActivity(Intent.createChooser(intent, "Share Image via"));
                            } catch (Exception e) {
                                Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (file.getAbsolutePath().contains("mp4")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("video/mp4");
                                    Uri videoURI = Uri.fromFile(file);
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                    intent.putExtra(Intent.EXTRA_STREAM, videoURI);

                                    try {
                                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                        m.invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(Intent.createChooser(intent, "Share Video via:"));
                                } catch (Exception e) {
                                    Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Error Sharing!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Unknown file type: ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    Toast.makeText(F_DOWNLOADER_VideoPlayerActivity.this, "Download First !", Toast.LENGTH_SHORT).show();
                }
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playButton.setVisibility(View.VISIBLE);
            }
        });

        // Every analytics event in this class is sent with an empty Bundle, so only the event name
        // is reported.
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayer_onCreate", new Bundle());

    }

    /**
     * onDestroy, onPause, onStart and onStop only call through to super and log an event named
     * after the callback. The names use two prefixes, _VideoPlayer_ and _VideoPlayerActivity_, so
     * any report keyed on event names has to match both.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayer_onDestroy", new Bundle());

    }

    @Override
    protected void onPause() {
        super.onPause();

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerActivity_onPause", new Bundle());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming calls start unconditionally, so returning to the activity resumes playback even
        // if it was paused through the MediaController. On first launch, this follows the start
        // already issued in onCreate.
        videoView.start();

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayer_onResume", new Bundle());

    }

    @Override
    protected void onStart() {
        super.onStart();

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerActivity_onStart", new Bundle());

    }

    @Override
    protected void onStop() {
        super.onStop();

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerActivity_onStop", new Bundle());

    }

}
