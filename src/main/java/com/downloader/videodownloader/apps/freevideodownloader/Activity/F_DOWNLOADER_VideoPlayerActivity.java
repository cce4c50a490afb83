/*
 * Plays one video, named by the launching intent's extras, in a VideoView with a top bar and a
 * bottom bar of controls that hide after three seconds of playback. onCreate reads the path, type
 * and name extras and decides whether back returns a result. It then binds the views, opens the
 * source in a MediaMetadataRetriever, starts playback and wires the buttons. Once the player is
 * prepared, setVideoProgress starts a one-second ticker that keeps the seek bar and the time
 * labels in step. Overlay touches reach both onTouch, for volume swipes, and the click listener
 * set in hideControls, which toggles the controls. The lock button and the lock animation view
 * share isLocked, isScreenLocked and the lock icon's "lock"/"unlock" tag.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import app.ads.InterstitialAdManager;
import constants.AppConstants;

import java.io.File;
import java.util.Locale;

public class F_DOWNLOADER_VideoPlayerActivity extends AppCompatActivity implements View.OnTouchListener {

    private LottieAnimationView lockAnimationView;
    /**
     * Static, so it is shared by every instance. The lock button sets it, and the lock animation
     * view and onCreate clear it. While it is true, onBackPressed skips pausing and finishing.
     */
    public static boolean isLocked;
    private VideoView videoView;
    private AudioManager audioManager;
    private Display display;
    private Point size;
    private int screenWidth;

    private SharedPreferences sharedPreferences;
    public boolean swipeToChange = false;

    private boolean ishooded = false;

    /**
     * Updated on every progress change, including the ticker's own setProgress calls, so it tracks
     * playback and not just user drags.
     */
    public static int lastSeekProgress;
    private LinearLayout topControlsLinearLayout, videoControlsLinearLayout;

    /**
     * Despite its name, duration holds the current position in milliseconds; totalTimeDuration
     * holds the full length in milliseconds. Both are cast to long or int wherever they are used.
     */
    private double duration, totalTimeDuration;

    private TextView textViewTitle,videoTotalTimeTv, videoCurrentTimeTv;
    private ImageView imageViewBrightness;
    private ImageView imageViewWindowSize, imageViewLockScreen;
    private int windowWidth;
    private int windowHeight;

    private Handler handlerController;
    private Handler handlerHideStatusBar;
    private ImageView imageExtraOptions;


    private long deltaY;




    private long deltaX;

    private float startX;
    private float startY;
    private boolean leftControl;
    private boolean rightControl;

    /**
     * Starts true because the layout shows the controls at first; the hide runnable and the
     * overlay click listener keep it matching the bars' visibility.
     */
    private boolean controlsShowing = true;


    private AudioManager system_audio;
    /**
     * Set while the screen is locked, so a tap on the overlay cannot bring the controls back.
     */
    private boolean isScreenLocked;
    private ImageView imageViewPlayPause;

    private SeekBar seekBar;
    private ImageView imageViewBack;
    private MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Stores the display width so onTouch can split touches into a left half and a right half.
     */
    private void initScreenSize() {
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);


        screenWidth = size.x;

    }
    /**
     * Each call creates new Handlers and a new runnable r, posts r after 3000 ms, and replaces the
     * overlay's click listener with one that captures this r.
     */
    public void hideControls() {

        handlerController = new Handler();
        handlerHideStatusBar = new Handler();

        final Runnable r = new Runnable() {
            public void run() {

                // The bars are hidden only while the video plays, so a paused video keeps its
                // controls on screen.
                if (videoView.isPlaying()) {
                    topControlsLinearLayout.setVisibility(View.GONE);
                    videoControlsLinearLayout.setVisibility(View.GONE);
                    controlsShowing = false;
                }
            }
        };
        handlerController.postDelayed(r, 3000);

        touchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the pending hide so it cannot fire right after the user toggles the
                // controls.
                handlerController.removeCallbacks(r);

                if (controlsShowing) {
                    topControlsLinearLayout.setVisibility(View.GONE);
                    videoControlsLinearLayout.setVisibility(View.GONE);

                    controlsShowing = false;

                } else if (!isScreenLocked) {
                    topControlsLinearLayout.setVisibility(View.VISIBLE);
                    videoControlsLinearLayout.setVisibility(View.VISIBLE);

                    controlsShowing = true;
                    // Re-arms the three-second hide each time the controls are shown.
                    handlerController.postDelayed(r, 3000);

                }
            }
        });

    }
    /**
     * Any exception from setting or starting the source is only printed, so the activity stays
     * open without playback.
     */
    public void playVideo(String path) {
        try {
            videoView.setVideoURI(Uri.parse(path));
            videoView.requestFocus();
            videoView.start();


        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }
    /**
     * Runs from onPrepared, once getDuration is known. The seek bar max is the length in
     * milliseconds, so progress equals the position in ms. For example, a 125000 ms video shows
     * "02:05" and gets a max of 125000.
     */
    public void setVideoProgress() {
        duration = videoView.getCurrentPosition();
        totalTimeDuration = videoView.getDuration();

        videoTotalTimeTv.setText("" + formatTime((long) totalTimeDuration));

        videoCurrentTimeTv.setText("" + formatTime((long) duration));

        seekBar.setMax((int) totalTimeDuration);


        final Handler handler1 = new Handler();
        // Reposts itself every 1000 ms until the activity is destroyed. If an exception is thrown
        // before the repost, it is logged and the ticking stops.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    duration = videoView.getCurrentPosition();
                    videoCurrentTimeTv.setText("" + formatTime((long) duration));
                    seekBar.setProgress((int) duration);
                    if (!isDestroyed()) {
                        handler1.postDelayed(this, 1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);


        // Seeking happens only when the finger lifts; the intermediate progress changes only
        // update lastSeekProgress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastSeekProgress = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                duration = seekBar.getProgress();
                videoView.seekTo((int) duration);


            }
        });
    }
    /**
     * ppos comes from the "ppos" extra and is 0 when that extra is absent.
     */
    public int ppos, pos = 0;
    private String videoFilePath, videoFileName;
    private String sourceType;
    /**
     * Read from the "playback_advert_allow" preference, defaulting to 0.
     */
    private int advertAllow = 0;
    /**
     * Decided in onCreate from the rating counter. When true, back sets RESULT_OK and finishes
     * instead of calling the default back handling.
     */
    private boolean rateUsShow = true;

    public void hoodVideo() {
        ishooded = true;

    }


    int unDoPosition1 = 0;

    /**
     * Cycles 0, 1, 2, 3 and back to 0, one step per click on the resize button; each value selects
     * a video size.
     */
    private int scaleType = 0;

    /**
     * For example, 3725000 ms gives hour 1, minute 62 % 60 = 2 and remainder 5000, so second 5,
     * which returns "01:02:05". 125000 ms has no hour and returns "02:05".
     */
    public String formatTime(long timeinMillisecond) {
        int minute = (int) timeinMillisecond / 60000 % 60;
        int mesecond = (int) timeinMillisecond % 60000;
        int second = mesecond / 1000;

        int hour = (int) timeinMillisecond / 3600000;

        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute) + ":" + String.format(Locale.getDefault(), "%02d", second);
        }


        return String.format(Locale.getDefault(), "%02d", minute) + ":" + String.format(Locale.getDefault(), "%02d", second);
    }


    /**
     * Needs sourceType already read from the extras, which is why onCreate calls it after reading
     * the bundle.
     */
    public void bindViews() {
        videoView = findViewById(R.id.videoView);

        textViewTitle = findViewById(R.id.textview_title);
        imageViewBrightness = findViewById(R.id.imageViewBrightness);
        imageExtraOptions = findViewById(R.id.imageExtraOptions);
        imageViewPlayPause = findViewById(R.id.video_pause);
        seekBar = findViewById(R.id.video_seekbar);
        videoCurrentTimeTv = findViewById(R.id.current_time_textview);
        videoTotalTimeTv = findViewById(R.id.duration_textview);
        topControlsLinearLayout = findViewById(R.id.topControls);
        videoControlsLinearLayout = findViewById(R.id.videoControls);
        touchOverlay = findViewById(R.id.touchOverlay);
        imageViewLockScreen = findViewById(R.id.screenLock);
        imageViewWindowSize = findViewById(R.id.imageViewWindowSize);
        lockAnimationView = findViewById(R.id.lockAnimationView);

        if (!sourceType.equals("com.huxq17")) {
            // Path of the app's download folder; the result is not used
            String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + AppConstants.FOLDER_NAME + AppConstants.FOLDER_NAME;
        }

    }
    private RelativeLayout touchOverlay;
    private ViewGroup.LayoutParams videoLayoutParams;

    /**
     * Called on every resize click, so the sizes follow the display as it is at that moment, for
     * example after a rotation.
     */
    public void captureWindowSize() {

        videoLayoutParams = videoView.getLayoutParams();
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * There are three paths. While locked, back only shows the interstitial and logs. When
     * unlocked with rateUsShow, it pauses, sets RESULT_OK and finishes, returning before the ad
     * and the log. When unlocked without it, it pauses, runs the default back handling, then shows
     * the ad and logs.
     */
    @Override
    public void onBackPressed() {
        if (!isLocked){
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }


        if (rateUsShow) {
            Intent intent = new Intent();
            // The empty intent carries nothing; only the RESULT_OK code is sent back, and only on
            // the openings picked by the rating counter.
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
            super.onBackPressed();
        MyApplication.getInstance();
        }
        InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_VideoPlayerAc");
        MyApplication.analytics.logEvent("MY_DON_VideoPlayerActivity_onBackPressed", new Bundle());

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // A player closed while locked must not leave the next one locked.
        isLocked = false;

        // Keys read here are "filePath", "type_", "fileName" and "ppos".
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            videoFilePath = bundle.getString("filePath");
            sourceType = bundle.getString("type_");
            videoFileName = bundle.getString("fileName");
            ppos = bundle.getInt("ppos",0);

        }
        Log.d("TAG", "filePath: "+ videoFilePath);

        imageViewBack = findViewById(R.id.back_button);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        advertAllow = sharedPreferences.getInt("playback_advert_allow", 0);


        // The stored counter rises by one on each opening until "is_user_rated" is true. Over six
        // openings the stored counts are 0 to 5, so only the first and the sixth set rateUsShow.
        if (!sharedPreferences.getBoolean("is_user_rated", false)) {
            int rateShowCount = sharedPreferences.getInt("rating_open", 0);
            sharedPreferences.edit().putInt("rating_open", rateShowCount + 1).apply();
            // The count before this opening decides whether the rating prompt is shown
            if (rateShowCount % 5 == 0) {
                rateUsShow = true;
            } else {
                rateUsShow = false;
            }
        } else {
            rateUsShow = false;
        }

        // Used only for its name, as the title when no "fileName" extra was given.
        final File file = new File(videoFilePath);

        bindViews();
        hoodVideo();

// One try block covers the whole setup, so an exception stops the remaining wiring, but the
// onCreate analytics event below is still logged.
try {
    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    // Must run before touches can reach onTouch, which relies on screenWidth.
    initScreenSize();
    touchOverlay.setOnTouchListener(this);
    mediaMetadataRetriever = new MediaMetadataRetriever();
    MediaController mediaController;
    // For "com.huxq17" the value is handed over as a plain file path. Any other type is parsed as
    // a Uri and resolved through this context.
    // A source the retriever cannot open is only logged, so playback still starts.
    try {
        if (sourceType.equals("com.huxq17")) {
            mediaMetadataRetriever.setDataSource(videoFilePath);
        } else {
            mediaMetadataRetriever.setDataSource(this, Uri.parse(videoFilePath));
        }
    } catch (RuntimeException e) {
        e.printStackTrace();
    }

    system_audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // This one rotation animation is shared by the lock button and the resize button.
    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_center);

    textViewTitle.setSelected(true);
    if (videoFileName == null || videoFileName.isEmpty()) {
        textViewTitle.setText(file.getName());
    } else {
        textViewTitle.setText(videoFileName);
    }


    mediaController = new MediaController(this);
    mediaController.setAnchorView(videoView);

    playVideo(videoFilePath);

    // When playback ends, the activity finishes without setting a result.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            finish();

        }
    });

    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            setVideoProgress();

        }
    });
    // Returning false leaves the error to VideoView's default handling.
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

            return false;
        }
    });
    // Resuming playback also calls hideControls, which schedules the controls to hide after three
    // seconds.
    imageViewPlayPause.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            if (videoView.isPlaying()) {
                videoView.pause();

                imageViewPlayPause.setImageResource(R.drawable.ic_play);
            } else {
                videoView.start();
                hideControls();

                imageViewPlayPause.setImageResource(R.drawable.ic_pause);

            }

        }

    });
    // Clears isLocked on every click. Only when the tag reads "lock" does it also clear
    // isScreenLocked and hide itself; the bars stay hidden until the next tap on the overlay.
    lockAnimationView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isLocked = false;

            if (imageViewLockScreen.getTag().equals("lock")) {

                isScreenLocked = false;
                imageViewLockScreen.setTag("unlock");
                lockAnimationView.setVisibility(View.GONE);

            }
        }

    });

    // Sets isLocked on every click, even when the tag already reads "lock"; only the "unlock"
    // state switches the screen to locked and hides both bars.
    imageViewLockScreen.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isLocked = true;

            imageViewLockScreen.startAnimation(anim);
            if (imageViewLockScreen.getTag().equals("unlock")) {

                isScreenLocked = true;
                imageViewLockScreen.setTag("lock");
                lockAnimationView.setVisibility(View.VISIBLE);
                videoControlsLinearLayout.setVisibility(View.GONE);
                topControlsLinearLayout.setVisibility(View.GONE);


            }

        }
    });

    // On a 1080x2340 display, state 0 sets 1030x2290 and state 1 sets 780x2240. State 2 fills the
    // display at 1080x2340, and state 3 keeps the width with a height of 1840.
    imageViewWindowSize.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageViewWindowSize.startAnimation(anim);
            if (scaleType == 0) {
                captureWindowSize();
                videoLayoutParams.width = windowWidth - 50;
                videoLayoutParams.height = windowHeight - 50;
                videoView.setLayoutParams(videoLayoutParams);
                imageViewWindowSize.setImageDrawable(AppCompatResources.getDrawable(F_DOWNLOADER_VideoPlayerActivity.this, R.drawable.ic_full_screen));
                scaleType = 1;
            }else if (scaleType == 1){
                captureWindowSize();

                videoLayoutParams.width = windowWidth -  300;
                videoLayoutParams.height = windowHeight - 100;
                videoView.setLayoutParams(videoLayoutParams);
                imageViewWindowSize.setImageDrawable(AppCompatResources.getDrawable(F_DOWNLOADER_VideoPlayerActivity.this, R.drawable.ic_picture_in_picture));
                scaleType = 2;
            }
            else if (scaleType == 2) {
                captureWindowSize();
                videoLayoutParams.width = windowWidth;
                videoLayoutParams.height = windowHeight;
                videoView.setLayoutParams(videoLayoutParams);
                imageViewWindowSize.setImageDrawable(AppCompatResources.getDrawable(F_DOWNLOADER_VideoPlayerActivity.this, R.drawable.ic_fit_screen));
                scaleType = 3;
            }
            else if (scaleType==3){
                captureWindowSize();
                videoLayoutParams.width = windowWidth;
                videoLayoutParams.height = windowHeight-500;
                videoView.setLayoutParams(videoLayoutParams);
                imageViewWindowSize.setImageDrawable(AppCompatResources.getDrawable(F_DOWNLOADER_VideoPlayerActivity.this, R.drawable.ic_aspect_ratio));
                scaleType = 0;
            }

        }
    });

    hideControls();
}catch (Exception e){
    e.printStackTrace();
}

        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onCreate", new Bundle());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onDestroy", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onPause", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onResume", new Bundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onStart", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_VideoPlayerAc_onStop", new Bundle());
    }

    /**
     * ACTION_DOWN records the start point and which half was touched. Each later MOVE or UP event
     * is compared with that same start point. So every MOVE on a vertical right-half swipe adjusts
     * the volume by one more step: a start at y 800 with moves at 790 and 770 raises it twice.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            //coordinates of initial position
            startX = event.getX();
            startY = event.getY();
            // Integer division gives the midpoint, 540 on a 1080-wide screen. A touch exactly on
            // it changes neither flag, so the previous side is kept.
            if (event.getX() < screenWidth / 2) {
                leftControl = true;
                rightControl = false;
            } else if (event.getX() > screenWidth / 2) {
                leftControl = false;
                rightControl = true;

            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float endX;
            endX = event.getX();
            final float endY;
            endY = event.getY();
            // Rounded up to whole pixels; the larger of the two deltas decides whether the swipe
            // counts as vertical.
            deltaX = (long) Math.ceil(event.getX() - startX);
            deltaY = (long) Math.ceil(event.getY() - startY);


            if (Math.abs(deltaY) > Math.abs(deltaX)) {
                if (leftControl == true) {
                    // vertical swipes on the left half do nothing

                } else if (rightControl) {

                    // vertical swipes on the right half change the volume
                    if (startY < endY) {
                        // Moving the finger down lowers the volume and moving it up raises it.
                        // FLAG_PLAY_SOUND plays the system feedback sound on each step.
                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    } else if (startY > endY) {
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    }


                }
            }


        }

        // No touch event is consumed, so a tap still reaches the overlay's click listener.
        return false;
    }
}
