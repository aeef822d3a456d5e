/*
 * Runs a two-step capture screen: a still photo is taken, saved as JPEG and uploaded, then a short
 * video is recorded, can be replayed, and is uploaded, after which both URLs go back to the
 * caller. Camera work goes through VideoRecorder, whose RecordCallback methods (onFrame, onCover,
 * onProgress, onRecordComplete, onAudioData, onCameraError) drive the UI, while playback of the
 * take goes through StreamPlayer and onPlayEvent. photoState and recordState (0 idle, 1 uploading,
 * 2 uploaded) decide what the confirm buttons do, and each successful upload clicks its button
 * again to move on. Before recording, a tips sound must finish to enable the record checkbox.
 * Starting a recording runs a countdown animator, and its end posts a delayed message that shows a
 * low-volume hint unless onAudioData has heard enough sound.
 */
package com.elveza.lkvideo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.PlayerConfig;
import com.elveza.emlivesdkandroid.StreamPlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.callback.RecordCallback;
import com.elveza.lkvideo.fragment.EMProgressDialogFragment;
import com.elveza.lkvideo.permission.PermissionCallback;
import com.elveza.lkvideo.permission.PermissionHelper;
import com.elveza.lkvideo.recorder.VideoRecorder;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.lkvideo.util.RecordUtils;
import com.elveza.lkvideo.util.ToastUtil;
import com.elveza.lkvideo.util.VideoSessionStore;
import com.elveza.lkvideo.volume.VolumeMonitor;
import com.elveza.lkvideo.widget.EMRecordVolumeView;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.http.UploadListener;
import com.elribex.kaihu.net.http.UploadManager;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.Hashtable;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The activity is itself the listener for the countdown animator, the tips MediaPlayer, button
 * clicks, the record checkbox, StreamPlayer events, recorder callbacks and the progress dialog, so
 * all of those callbacks share the fields below.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressLint("LongLogTag")
public class SingleRecordSingleLiveActivity extends BaseActivity implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PlayEventListener, RecordCallback,
        EMProgressDialogFragment.Callback {

    private View playButton;
    private EMLiveVideoView videoView;
    private ImageView coverView;
    private TextView photoTipView;
    private View videoTipView;
    private TextView recordProgressView;
    private View takePhotoButton;
    private View reTakePhotoButton;
    private View takePhotoOkButton;
    private CheckBox recordCheckBox;
    private View reRecordButton;
    private View recordOkButton;
    private View loadingView;
    private EMRecordVolumeView volumeView;
    private ImageView speakerIcon;
    private TextView videoTipsTitle;
    private TextView videoTipsMessage;
    private TextView startCountView;
    private TextView playTimeView;
    private TextView totalTimeView;
    private View checkGroupView;
    private TextView checkGroupTitleView;
    private TextView checkGroupMessageView;
    private View playProgressGroup;
    private ViewGroup bottomBar;
    private TextView lowVolumeTipsView;
    private TextView lowVolumeRerecordTipsView;
    private VideoRecorder recorder;
    private VolumeMonitor volumeMonitor;
    /**
     * Set once onAudioData finds that VolumeMonitor does not report low volume since the last
     * countdown ended; while it is false, the delayed TIME_OUT_WHAT message shows the low-volume
     * hint.
     */
    private boolean lowVolumeAlerted;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private ValueAnimator countAnimator;
    /**
     * Set by onProgressFinished and cleared only in onCompletion, so if the screen is paused
     * before the tips sound ends, onResume plays it again from the start.
     */
    private boolean musicPending;
    /**
     * 1 makes takePhotoOk show a busy toast instead of a second upload; 2 makes the next
     * takePhotoOk click move on to the recording step.
     */
    private volatile int photoState = 0; // 0 Default，1 Start，2 End
    /**
     * Same scheme for the video: 0 lets recordOk start an upload, 1 shows a busy toast, 2 makes
     * recordOk return the URLs and finish.
     */
    private volatile int recordState = 0; // 0 Default，1 Start，2 End
    /**
     * Mirrors review mode from setRecordMode, so onStart and onStop leave the camera preview and
     * the permission request alone while a recorded take is on screen.
     */
    private boolean suspended = false;
    private String imagePath;
    private String videoPath;
    /**
     * Set in onAnimationCancel; Android also calls onAnimationEnd after a cancel, and this flag
     * keeps that end call from scheduling the low-volume timeout.
     */
    private boolean countdownCancelled;
    /**
     * Milliseconds, set by parseIntent and compared with the values passed to onProgress.
     */
    private int minDuration;
    private int maxDuration;
    private ProgressBar playProgressBar;
    private AsyncTask uploadTask;
    private Call uploadCall;
    private StreamPlayer player;
    private Bitmap coverBitmap;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private String imageUrl;
    private String videoUrl;
    private EMTitleBar titleBar;

    private MessageManager messageManager;

    /**
     * Closes the screen when the socket connection drops; it is handed to MessageManager in
     * onCreate and unregistered in onDestroy.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {

        @Override
        public void onConnect() {
        }

        @Override
        public void onDisconnect() {
            finish();
        }

    };

    // region 人声设置

    private static final int TIME_OUT_WHAT = 70;

    /**
     * Built while the activity is being constructed on the main thread, so the no-argument Handler
     * uses the main looper and handleMessage may touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {

                case TIME_OUT_WHAT: {
                    // Example: the countdown ends and the message arrives 5000 ms later; if
                    // onAudioData has not set lowVolumeAlerted by then, the hint is shown.
                    if (!lowVolumeAlerted) {
                        setLowVolumeTipsVisible(true);
                    }
                    break;
                }
            }
        }
    };

    private void setLowVolumeTipsVisible(boolean visible) {
        lowVolumeTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLowVolumeRerecordVisible(boolean visible) {
        lowVolumeRerecordTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // end region
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 18 the screen shows a toast and finishes before any view or recorder is set
        // up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finish();
            ToastUtil.show(LocaleResources.getString(""));
            return;
        }

        if (!parseIntent()) {
            throw new InvalidParameterException("Intent params error!");
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_single_record_single_live2);

        initViews();
        setListeners();

        messageManager = new MessageManager(messageReceiver);
        recorder = new VideoRecorder(this);
        // imagePath is the app files directory as a string, and videoPath is that string with any
        // ".jpg" removed; onFrame writes the JPEG to imagePath, PhotoUploadTask reads it, and
        // recording, upload and playback all use videoPath.
        imagePath = getFilesDir() + "";
        videoPath = imagePath.replace(".jpg", "");
        // Kept false so onResume plays no tips sound before the photo step is confirmed.
        musicPending = false;
    }

    /**
     * The extras are in seconds and are stored in milliseconds; for example, video_min_time 5
     * gives 5000, and missing extras give 7000 and 15000.
     */
    private boolean parseIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            minDuration = intent.getIntExtra("video_min_time", 7) * 1000;
            maxDuration = intent.getIntExtra("video_max_time", 15) * 1000;
        } else {
            minDuration = 7 * 1000;
            maxDuration = 15 * 1000;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (suspended) {
            return;
        }
        // The permission result arrives through the callback: a grant starts the preview and
        // call-state listening, and a denial shows a toast and closes the screen.
        PermissionHelper.request(SingleRecordSingleLiveActivity.this, new PermissionCallback() {

            @Override
            public void onGranted() {
                if (recorder != null) {
                    recorder.startPreview(videoView);
                    // The TelephonyManager and its listener are built once and registered again on
                    // each start, because onStop unregisters them.
                    if (telephonyManager == null) {
                        telephonyManager = (TelephonyManager) getApplicationContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        phoneStateListener = new PhoneStateListener() {
                            @Override
                            public void onCallStateChanged(int state, String incomingNumber) {
                                // Any reported change of call state stops the recorder.
                                recorder.stopRecord(false);
                            }
                        };
                    }
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } else {
                    finish();
                }
            }

            @Override
            public void onDenied() {
                finish();
                ToastUtil.show(LocaleResources.getString(""));
            }
        });

        // This runs right after the request, not inside onGranted, so a recording the recorder
        // still reports as active is resumed whatever the permission outcome.
        if (recorder.isRecording()) {
            recorder.resumeRecording();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistered before the suspended check, so call-state listening stops even during
        // review.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (suspended) {
            return;
        }

        // Leaving the screen stops an active recording before it stops the preview.
        if (recorder.isRecording()) {
            recorder.stopRecord(false);
        }
        recorder.stopPreview();
    }

    @Override
    public void onDestroy() {

        // Teardown order: player, recorder, low-volume timeout, then socket receiver, volume
        // monitor, tips audio and the cover bitmap from onCover.
        releaseVideoPlayer();

        if (recorder != null) {
            recorder.release();
        }

        cancelTimeout();
        super.onDestroy();

        if (messageManager != null) {
            messageManager.unRegister();
        }

        // This clears volumeMonitor, so the releaseVolumeMonitor call below finds nothing left to
        // release.
        if (volumeMonitor != null) {
            volumeMonitor.release();
            volumeMonitor = null;
        }

        releaseVolumeMonitor();
        stopAllAudio();
        RecordUtils.recycle(coverBitmap);

        // 允许屏幕关闭
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //region player
    private void releaseVideoPlayer() {
        if (player != null) {
            // The listener and view are detached before stopping, so no more onPlayEvent calls
            // reach this activity while it tears down.
            player.setPlayListener((PlayEventListener) null);
            player.setPlayerView((EMLiveVideoView2) null);
            if (player.isPlaying()) {
                player.stopPlay(true);
            }

            player.release();
            // Cleared so the next startPlayback builds a new StreamPlayer.
            player = null;
        }
    }

    private void releaseVolumeMonitor() {
        if (volumeMonitor != null) {
            volumeMonitor.release();
            volumeMonitor = null;
        }
    }
    //endregion

    //region views
    public void initViews() {

        // Must run after setContentView and before setListeners, which uses these fields.
        playButton = findViewById(R.id.play);
        playProgressBar = (ProgressBar) findViewById(R.id.play_progress);
        videoView = (EMLiveVideoView) findViewById(R.id.video_view);
        coverView = (ImageView) findViewById(R.id.cover);
        photoTipView = (TextView) findViewById(R.id.tipPhoto);
        videoTipView = findViewById(R.id.tipVideo);
        recordProgressView = (TextView) findViewById(R.id.recordProgress);
        takePhotoButton = findViewById(R.id.takePhoto);
        reTakePhotoButton = findViewById(R.id.reTakePhoto);
        takePhotoOkButton = findViewById(R.id.takePhotoOk);
        recordCheckBox = (CheckBox) findViewById(R.id.record);
        reRecordButton = findViewById(R.id.reRecord);
        recordOkButton = findViewById(R.id.recordOk);
        loadingView = findViewById(R.id.loading);
        // Returning true consumes every touch sent to the loading view, so touches on it are not
        // passed on to views beneath it.
        loadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        volumeView = (EMRecordVolumeView) findViewById(R.id.record_volume_view);
        speakerIcon = (ImageView) findViewById(R.id.video_tips_audio);
        videoTipsTitle = (TextView) findViewById(R.id.video_tips_title);
        videoTipsMessage = (TextView) findViewById(R.id.video_tips_message);
        startCountView = (TextView) findViewById(R.id.record_start_count);
        playProgressGroup = findViewById(R.id.play_progress_group);
        playTimeView = (TextView) findViewById(R.id.play_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        checkGroupView = findViewById(R.id.check_group);
        checkGroupTitleView = (TextView) findViewById(R.id.check_group_title);
        checkGroupMessageView = (TextView) findViewById(R.id.check_group_message);
        bottomBar = (ViewGroup) findViewById(R.id.bottom);
        lowVolumeTipsView = (TextView) findViewById(R.id.low_volume_tips);
        lowVolumeRerecordTipsView = (TextView) findViewById(R.id.low_volume_rerecord_tips);

        // Runs after the first layout, when the message view has a measured width for fitText; the
        // listener then removes itself, so the fitting and highlighting happen once.
        videoTipsMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                RecordUtils.fitText(videoTipsMessage, videoTipsMessage.getWidth(), getVideoTipText(), 2);
                // The VideoConfig message is highlighted inside the tip text with the highlight
                // colour.
                videoTipsMessage.setText(RecordUtils.highlight(getVideoTipText(),
                        VideoConfig.getInstance().getMessage(), R.color.emsingle_high_light));

                if (videoTipsMessage != null) {
                    videoTipsMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Prefers the text the layout already put in the view and falls back to VideoConfig's subtitle
     * when that text is null or empty.
     */
    private String getVideoTipText() {
        CharSequence text = videoTipsMessage.getText();

        if (text != null && !TextUtils.isEmpty(text)) {
            return text.toString();
        }

        return VideoConfig.getInstance().getSubtitle();
    }

    /**
     * Buttons report to onClick, while the record checkbox reports to onCheckedChanged, where
     * checking starts recording and unchecking stops it.
     */
    public void setListeners() {
        playButton.setOnClickListener(this);
        // The playback bar only displays position; updatePlayProgress sets it.
        playProgressBar.setEnabled(false);
        takePhotoButton.setOnClickListener(this);
        reTakePhotoButton.setOnClickListener(this);
        takePhotoOkButton.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
        reRecordButton.setOnClickListener(this);
        recordOkButton.setOnClickListener(this);

        if (coverView != null) {
            coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
        }

        RecordUtils.bindTips(speakerIcon, videoTipsTitle, VideoConfig.getInstance().getHint());
        titleBar.setTitleText(LocaleResources.getString(""));
    }

    //endregion

    @Override
    public void onFrame(Bitmap bitmap) {

        // A new frame sets photoState back to 0, so the next takePhotoOk uploads this image rather
        // than treating an earlier upload as done.
        photoState = 0;
        coverView.setImageBitmap(bitmap);
        showPhotoState(true);
        // Saved at JPEG quality 100 to imagePath, which PhotoUploadTask decodes and uploads.
        RecordUtils.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public void onCover(final Bitmap bitmap) {
        // The assignment is posted to the UI thread, so coverBitmap is only written on the main
        // thread, where showVideoCover reads it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverBitmap = bitmap;
            }
        });
    }

    @Override
    public void onProgress(int current) {

        // Progress reports that arrive after recording has stopped are ignored.
        if (!recorder.isRecording()) {
            return;
        }

        // 满足最短时间，开放确定按钮
        if (current >= minDuration) {
            // Example with the default limits: at current 7000 the checkbox is enabled so the user
            // can stop; at 15000 performClick unchecks it, which goes through onCheckedChanged to
            // stopRecord(true).
            if (!recordCheckBox.isEnabled()) {
                recordCheckBox.setEnabled(true);
            }

            // 开始录制到最大时间
            if (current >= maxDuration && recordCheckBox.isEnabled()) {
                recordCheckBox.performClick(); // 关闭录制
            }
        }

        recordProgressView.setText(RecordUtils.formatRecordTime(current));
    }

    @Override
    public void onRecordComplete(String message, boolean success) {

        // The live low-volume hint is hidden whenever a recording ends.
        setLowVolumeTipsVisible(false);

        if (success) {
            // A good take switches to review mode, and if the monitor judged the take quiet, a
            // re-record hint is added.
            setRecordMode(true);
            if (volumeMonitor != null && volumeMonitor.isVolumeLow()) {
                setLowVolumeRerecordVisible(true);
            }
        } else {
            // A failed take resets the checkbox, hides the timer and meter and cancels the pending
            // timeout, leaving the live preview ready for another try.
            resetRecordUi();
            recordProgressView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            cancelTimeout();
            ToastUtil.show(LocaleResources.getString(""));
        }
    }

    /**
     * Restores the checkbox label and enabled state, then unchecks it through
     * RecordUtils.setCheckedSilently with this activity passed in.
     */
    private void resetRecordUi() {

        recordCheckBox.setText(LocaleResources.getString(""));
        if (!recordCheckBox.isEnabled()) {
            recordCheckBox.setEnabled(true);
        }
        RecordUtils.setCheckedSilently(recordCheckBox, false, SingleRecordSingleLiveActivity.this);
    }

    @Override
    public void onCameraError() {
        ToastUtil.show(LocaleResources.getString(""));
        finish();
    }

    @Override
    public void onAudioData(byte[] sample, int offset, int length, long presentationTimeUs) {
        // The level computed from the raw audio sample is fed to VolumeMonitor, which drives the
        // meter view.
        int values = RecordUtils.calculateVolume(sample, length);
        volumeMonitor.onVolume(values);

        // After the first non-zero sample since lowVolumeAlerted was reset, if the monitor does
        // not report low volume, the flag is set and the hint is hidden; the hide goes through
        // uiHandler, which runs on the main looper.
        if (!lowVolumeAlerted && values > 0) {
            initVolumeMonitor();
            lowVolumeAlerted = !volumeMonitor.isVolumeLow();
            if (lowVolumeAlerted) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLowVolumeTipsVisible(false);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // RecordUtils.handleClick sees every click before it is dispatched by id.
        RecordUtils.handleClick(v);
        if (id == R.id.takePhoto) {
            // The captured frame comes back later in onFrame.
            recorder.takePhoto();
        } else if (id == R.id.reTakePhoto) {
            showPhotoState(false);
            // 取消封面提交
            if (photoState == 1 && uploadTask != null && !uploadTask.isCancelled()) {
                uploadTask.cancel(true);
            }
        } else if (id == R.id.takePhotoOk) {
            // Photo flow example: the first tap with photoState 0 starts the upload; on success
            // onImageReady sets 2 and clicks this button again, which lands in case 2.
            switch (photoState) {

                case 0:
                    startPhotoCapture();
                    break;

                case 1:
                    // 提交中
                    ToastUtil.show(LocaleResources.getString(""));
                    break;

                case 2:
                    // 提交完毕
                    titleBar.setTitleText(LocaleResources.getString(""));
                    // Case 2 moves on to recording, with the checkbox disabled until onCompletion
                    // of the tips sound. When isVolumeEnough is true, the progress dialog runs
                    // first and calls onProgressFinished; otherwise the sound starts at once.
                    showRecordedState();
                    if (isVolumeEnough()) {
                        showProgressDialog();
                    } else {
                        onProgressFinished();
                    }
                    setRecordEnabled(false);
                    break;

                default:
                    break;
            }
        } else if (id == R.id.reRecord) {
            // 取消录像提交
            if (recordState == 1 && uploadCall != null && !uploadCall.isCanceled()) {
                uploadCall.cancel();
            }
            // 停止播放视频
            releaseVideoPlayer();
            // 隐藏播放进度条
            hidePlayProgress();
            // 切换预览模式
            setRecordMode(false);

        } else if (id == R.id.recordOk) {
            // A review clip that is playing is stopped and detached before this tap's action is
            // chosen.
            if (player != null) {
                setPreviewVisible(true);
                player.setPlayListener((PlayEventListener) null);
                if (player.isPlaying()) {
                    player.stopPlay(false);
                    hidePlayProgress();
                }
            }

            switch (recordState) {

                case 0:
                    // The video upload starts only while the socket connection is up; otherwise a
                    // toast is shown.
                    if (KaihuSDK.isServerConnected()) {
                        uploadVideo();
                    } else {
                        ToastUtil.show(LocaleResources.getString(""));
                    }
                    break;

                case 1:
                    // 提交中
                    ToastUtil.show(LocaleResources.getString(""));
                    break;

                case 2:
                    // 提交完毕
                    Intent intent = new Intent();
                    // The result carries imageUrl from the photo step, videoUrl from the video
                    // upload, and, under keepbelowindex, whether the volume monitor judged the
                    // take quiet.
                    intent.putExtra("image", imageUrl);
                    intent.putExtra("video", videoUrl);
                    boolean keepBelow = volumeMonitor != null && volumeMonitor.isVolumeLow();
                    intent.putExtra("keepbelowindex", keepBelow);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }
        } else if (id == R.id.play) {
            startPlayback();
        }

    }

    /**
     * True when the music stream's volume fraction is below VideoConfig's dim alpha; for example,
     * volume 3 of 15 is 0.2, so with a threshold of 0.5 the result is true and the progress dialog
     * is shown.
     */
    private boolean isVolumeEnough() {
        initAudioManager();
        return VideoConfig.getInstance().getDimAlpha() > ((float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The play button and cover are shown and hidden together; both hide while a clip plays.
     */
    private void setPreviewVisible(boolean visible) {
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The player is created lazily with the application context and reused. Each start rebinds the
     * view and listener, which earlier stops cleared, and stops any previous play before starting
     * videoPath; exceptions are only logged.
     */
    private void startPlayback() {

        if (player == null) {
            player = new StreamPlayer(AppContextHolder.getContext());
            player.setConfig(new PlayerConfig());
        }

        try {
            player.setPlayerView(videoView);
            player.setPlayListener(this);
            player.stopPlay(false);
            if (VideoConfig.getInstance().isAutoHide()) {
                player.setAutoHide(true);
            }
            player.startPlay(videoPath, 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setRecordEnabled(boolean enabled) {
        // Changes the checkbox only when it exists and its enabled state differs.
        if (recordCheckBox != null && recordCheckBox.isEnabled() != enabled) {
            recordCheckBox.setEnabled(enabled);
        }
    }

    private void showProgressDialog() {
        EMProgressDialogFragment f = new EMProgressDialogFragment();
        f.show(getSupportFragmentManager(), f.getClass().getName());
        // The dialog reports back through onProgressFinished.
        f.setCallback(this);
    }

    private void initAudioManager() {
        // Cached until abandonAudioFocus clears it.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        try {
            // Checking disables the box, which onProgress enables again at minDuration, and starts
            // recording; unchecking, by the user or by onProgress at maxDuration, stops it, and
            // the outcome arrives in onRecordComplete.
            if (isChecked) {
                setRecordEnabled(false);
                recordCheckBox.setText(LocaleResources.getString(""));
                startRecording();
            } else {
                recorder.stopRecord(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only one countdown runs at a time, because a new animator is built only when none exists;
     * the value falls linearly from seconds to 0 over seconds*1000 ms, so 4 gives 4000 ms.
     */
    private void startCountdown(int seconds) {
        if (countAnimator == null) {
            countAnimator = ValueAnimator.ofInt(seconds, 0);
            countAnimator.addUpdateListener(this);
            countAnimator.addListener(this);
            countAnimator.setInterpolator(new LinearInterpolator());
            countAnimator.setDuration(seconds * 1000);
            countAnimator.start();
        }
    }

    /**
     * If the animator is running, cancel() delivers onAnimationCancel and onAnimationEnd to this
     * activity before the listeners are removed; the field is then cleared so startCountdown can
     * build a new animator.
     */
    private synchronized void cancelCountdown() {
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator.removeUpdateListener(this);
            countAnimator.removeListener(this);
            countAnimator = null;
        }
    }

    private void startRecording() {

        // A failed start unchecks the box and shows a toast; a successful one shows the timer and
        // meter, starts the countdown and starts the volume monitor.
        if (recorder.startRecord(videoPath)) {

            startRecordUi();
            // Example: a retry count of 3 gives a 4-second countdown, shown as 3, 2, 1 and then
            // the final text (see onAnimationUpdate).
            startCountdown(VideoConfig.getInstance().getRetryCount() + 1);

            if (volumeMonitor != null) {
                volumeMonitor.setRecording(true);
                volumeMonitor.start();
            }

        } else {
            RecordUtils.setCheckedSilently(recordCheckBox, false, SingleRecordSingleLiveActivity.this);
            ToastUtil.show(LocaleResources.getString(""));
        }
    }

    //region UI
    private void showPhotoState(boolean show) {

        // Going back to capture restores the configured mask; show true keeps the frame that
        // onFrame put on the cover.
        if (!show) {
            coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
        }

        photoTipView.setVisibility(show ? View.GONE : View.VISIBLE);
        takePhotoButton.setVisibility(show ? View.GONE : View.VISIBLE);
        reTakePhotoButton.setVisibility(show ? View.VISIBLE : View.GONE);
        takePhotoOkButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showRecordedState() {
        // Uses the fixed mask drawable, not the configured mask id.
        coverView.setImageResource(R.drawable.mask);

        reTakePhotoButton.setVisibility(View.GONE);
        takePhotoOkButton.setVisibility(View.GONE);

        videoTipView.setVisibility(View.VISIBLE);
        recordCheckBox.setVisibility(View.VISIBLE);
    }

    private void startRecordUi() {
        recordProgressView.setText(RecordUtils.formatRecordTime(0L));
        recordProgressView.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.VISIBLE);
        // Creates the monitor here, so it exists when startRecording checks it right after.
        initVolumeMonitor();

        recordCheckBox.setEnabled(false);
    }

    private void initVolumeMonitor() {
        if (volumeMonitor == null) {
            volumeMonitor = VolumeMonitor.create(volumeView);
        }
    }

    private void setRecordMode(boolean isRecordMode) {

        // suspended follows the mode, so lifecycle callbacks do not restart the preview while a
        // take is under review.
        suspended = isRecordMode;

        if (isRecordMode) {
            recorder.stopPreview();
        } else {
            recorder.startPreview(videoView);
        }

        videoTipView.setVisibility(isRecordMode ? View.GONE : View.VISIBLE);

        if (!isRecordMode) {
            recordCheckBox.setText(LocaleResources.getString(""));
        }

        if (!isRecordMode) {
            setLowVolumeRerecordVisible(false);
        }

        recordCheckBox.setVisibility(isRecordMode ? View.GONE : View.VISIBLE);

        if (isRecordMode) {
            recordProgressView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);

            // Entering review stops volume sampling and drops the pending low-volume message.
            cancelTimeout();
        }

        if (isRecordMode) {
            // showVideoCover acts only once onCover has supplied a bitmap.
            showVideoCover();
            showSuccessTip();
        } else {
            hideTip();
            showMaskCover();
        }

        playButton.setVisibility(isRecordMode ? View.VISIBLE : View.GONE);
        reRecordButton.setVisibility(isRecordMode ? View.VISIBLE : View.GONE);
        recordOkButton.setVisibility(isRecordMode ? View.VISIBLE : View.GONE);
    }

    private void cancelTimeout() {
        // Stops volume sampling and removes any pending TIME_OUT_WHAT message, so the hint cannot
        // appear afterwards.
        if (volumeMonitor != null) {
            volumeMonitor.stop();
        }

        if (uiHandler != null) {
            uiHandler.removeMessages(TIME_OUT_WHAT);
        }
    }

    private void showSuccessTip() {
        checkGroupMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        showParamsTip(LocaleResources.getString(""),
                LocaleResources.getString(""), R.color.emsingle_white_CCCCCC);
    }

    private void hideTip() {
        // Acts only while the group is visible, and puts back the lighter bottom-bar colour that
        // showParamsTip replaced.
        if (checkGroupView != null && checkGroupView.getVisibility() == View.VISIBLE) {
            checkGroupView.setVisibility(View.GONE);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.emsingle_black_40));
        }
    }

    private void showRetryTip() {
        checkGroupMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        showParamsTip(LocaleResources.getString(""),
                VideoConfig.getInstance().getTitle(), R.color.emsingle_yellow_EB8E3B);
    }

    private void showParamsTip(String title, String message, int msgColor) {
        // Shared by the success and retry tips: darkens the bottom bar, shows the group and sets
        // title, message and message colour.
        bottomBar.setBackgroundColor(getResources().getColor(R.color.emsingle_black_80));
        checkGroupView.setVisibility(View.VISIBLE);
        checkGroupTitleView.setText(title);
        checkGroupMessageView.setText(message);
        checkGroupMessageView.setTextColor(getResources().getColor(msgColor));
    }

    private void showMaskCover() {
        // The tag records which image the cover holds, so repeated calls skip reloading; this
        // helper and showVideoCover swap the tag between them.
        if (coverView != null && !"TAG_MASK_COVER".equals(coverView.getTag())) {
            coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
            coverView.setVisibility(View.VISIBLE);
            coverView.setTag("TAG_MASK_COVER");
        }
    }

    private void showVideoCover() {
        if (coverView != null && coverBitmap != null && !"TAG_VIDEO_COVER".equals(coverView.getTag())) {
            coverView.setImageBitmap(coverBitmap);
            coverView.setVisibility(View.VISIBLE);
            coverView.setTag("TAG_VIDEO_COVER");
        }
    }
    //endregion

    //region play events
    @Override
    public void onPlayEvent(int event, Bundle param) {

        // Events are matched by StreamPlayer's numeric codes: 2003 switches to the playing layout,
        // 2005 carries position and duration in the bundle, and 2006 restores the review layout.
        switch (event) {

            case 2003: {
                setPreviewVisible(false);
                showPlayProgress();
                showRetryTip();
                break;
            }

            case 2005: {
                int current = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");
                updatePlayProgress(current, duration);
                break;
            }

            case 2006: {

                // 播放结束
                setPreviewVisible(true);
                hidePlayProgress();
                showSuccessTip();
                // On 2006 the player is stopped if needed and detached but kept, so startPlayback
                // can reuse it.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stopPlay(false);
                    }
                    player.setPlayListener((PlayEventListener) null);
                    player.setPlayerView((EMLiveVideoView2) null);
                }
                break;
            }
        }
    }

    /**
     * 更新播放进度
     *
     * @param progress 当前播放进度
     * @param duration 总时长
     */
    private void updatePlayProgress(int progress, int duration) {
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max.
        playProgressBar.setMax(duration);
        playProgressBar.setProgress(progress);
        playTimeView.setText(RecordUtils.formatRecordTime(progress));
        totalTimeView.setText(RecordUtils.formatRecordTime(duration));
    }

    /**
     * 隐藏播放进度条
     */
    private void hidePlayProgress() {
        // Changes visibility only when the group is not already gone.
        if (playProgressGroup != null && playProgressGroup.getVisibility() != View.GONE) {
            playProgressGroup.setVisibility(View.GONE);
        }
    }

    private void showPlayProgress() {
        // Reset to 0 so the position from a previous play is not shown.
        playProgressBar.setProgress(0);
        playProgressGroup.setVisibility(View.VISIBLE);
    }
    //endregion

    @Override
    public void onBackPressed() {

        try {
            // Back always asks for confirmation, and any exception from showing the dialog is
            // logged.
            showExitDialog(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showExitDialog(Context context) {

        // The dialog cannot be cancelled from outside; the positive button finishes without
        // setting a result, and the negative one only dismisses.
        new AlertDialog.Builder(context).setMessage(LocaleResources.getString("")).setCancelable(false)
                .setPositiveButton(LocaleResources.getString(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SingleRecordSingleLiveActivity.this.finish();
                            }
                        })
                .setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    //region upload photo

    private void startPhotoCapture() {
        // The overlay blocks input until onImageReady or the failure branch of PhotoUploadTask
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        photoState = 1;
        uploadTask = startPhotoUpload();
    }

    private void uploadVideo() {
        loadingView.setVisibility(View.VISIBLE);
        recordState = 1;
        // Success goes to onVideoUploaded and failure to onUploadFailed, which sets recordState
        // back to 0.
        uploadCall = UploadManager.uploadVideo(videoPath, new UploadListener() {
            @Override
            public void onUploadSuccess(String imageUrl, String videoUrl) {
                onVideoUploaded(imageUrl, videoUrl);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                onUploadFailed(errorMsg);
            }
        });
    }

    /**
     * Static and given the activity, so PhotoUploadTask can call it through its weak reference.
     * photoState is set to 2 before the click, so takePhotoOk runs case 2.
     */
    public static void onImageReady(SingleRecordSingleLiveActivity activity, String imageUrl) {
        activity.loadingView.setVisibility(View.GONE);
        activity.photoState = 2;
        activity.imageUrl = imageUrl;
        activity.takePhotoOkButton.performClick();

        // 复制图片地址到剪贴板
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                // The URL is placed on the clipboard as plain text with no label.
                cmb.setPrimaryClip(ClipData.newPlainText(null, activity.imageUrl));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onVideoUploaded(String imageUrl, String videoUrl) {
        // Only videoUrl is stored, so the image URL returned to the caller stays the one from the
        // photo step; recordState 2 makes the click below finish with the result.
        recordState = 2;
        this.videoUrl = videoUrl;

        if (recordOkButton != null) {
            recordOkButton.performClick();
        }
    }

    public void onUploadFailed(String errorMsg) {
        // Back to 0 so the next recordOk tap uploads again.
        recordState = 0;
        loadingView.setVisibility(View.GONE);
        ToastUtil.show(LocaleResources.getString(""));
    }

    public AsyncTask startPhotoUpload() {
        // Returns the running task so a reTakePhoto tap can cancel it.
        return new PhotoUploadTask(this).execute("");
    }

    /**
     * Static with a weak reference, so the task does not keep the activity reachable; both the
     * background work and the result delivery stop early if the activity is gone or finishing.
     */
    private static class PhotoUploadTask extends AsyncTask<String, Void, String> {

        WeakReference<SingleRecordSingleLiveActivity> activityRef;

        PhotoUploadTask(SingleRecordSingleLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            SingleRecordSingleLiveActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                // An empty result goes down the failure branch in onPostExecute.
                return "";
            }

            Hashtable<String, String> parames = new Hashtable<>();
            String s = "";

            try {
                // The two upload styles depend on VideoSessionStore: one puts uid, hashcode and
                // type=3 in the query string and calls HttpUploader.upload, the other sends the
                // bare URL with the hash to uploadWithHash. Both decode imagePath with
                // BitmapFactory and convert it with ImageLoader.toByteArray.
                if (!VideoSessionStore.getInstance().isHeaderAuth()) {
                    String mUrl = VideoSessionStore.getInstance().getUploadUrl() + "?uid=" + VideoSessionStore.getInstance().getUid() + "&hashcode=" + VideoSessionStore.getInstance().getHashCode() + "&type=3";
                    // 只记录地址，不记录 uid 与 hashcode
                    Logger.log("===CTAKE PHOTO1===", VideoSessionStore.getInstance().getUploadUrl() + ">>>>>>");
                    byte[] b = ImageLoader.toByteArray(BitmapFactory.decodeFile(activity.imagePath));
                    s = HttpUploader.upload(mUrl, parames, b);
                } else {
                    String mUrl = VideoSessionStore.getInstance().getUploadUrl();
                    Logger.log("===CTAKE PHOTO1===", mUrl + ">>>>>>");
                    byte[] b = ImageLoader.toByteArray(BitmapFactory.decodeFile(activity.imagePath));
                    s = HttpUploader.uploadWithHash(mUrl, parames, b, VideoSessionStore.getInstance().getHashCode());
                }

                Logger.log("===CTAKE PHOTO2===", s + ">>>>>>");
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception turns into an empty result and so into the failure branch.
                s = "";
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            SingleRecordSingleLiveActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String returnString = result;
            // An empty or literal "401" response hides the overlay and sets photoState back to 0,
            // so the next tap uploads again.
            if (TextUtils.isEmpty(returnString) || ("401").equals(returnString)) {
                activity.loadingView.setVisibility(View.GONE);
                activity.photoState = 0;
                ToastUtil.show(LocaleResources.getString(""));
            } else {
                // Otherwise the raw response is saved and its Result field read; a parse error
                // leaves url empty, and onImageReady still runs with "".
                VideoSessionStore.getInstance().saveResult(returnString);

                String url = "";
                try {
                    JSONObject obj = new JSONObject(returnString);
                    url = obj.optString("Result");
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

                SingleRecordSingleLiveActivity.onImageReady(activity, url);
            }
        }
    }
    //endregion

    //region org note
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the tips audio and releases focus, tears down a playing clip and cancels
        // the countdown, which through onAnimationCancel also unchecks the record box.
        stopAllAudio();
        pausePlayback();
        cancelCountdown();
    }

    private void pausePlayback() {

        // Acts only while a clip is playing, releasing the player and restoring the review layout.
        if (player != null && player.isPlaying()) {
            releaseVideoPlayer();
            hidePlayProgress();
            showSuccessTip();
            setPreviewVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMedia();
    }

    @Override
    public void onProgressFinished() {
        // Called by the progress dialog or directly from onClick when isVolumeEnough is false.
        musicPending = true;
        resumeMedia();
    }

    private void resumeMedia() {
        // Restarts the tips sound from the beginning: request focus, release any old player,
        // create a new one.
        if (musicPending) {
            requestAudioFocus();
            releaseMediaPlayer();
            playSpeakerSound();
        }
    }

    private void playSpeakerSound() {
        mediaPlayer = MediaPlayer.create(this, VideoConfig.getInstance().getTipsResId());
        // Completion goes to onCompletion, which enables the record checkbox.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        startSpeakerAnimation();
    }

    private void startSpeakerAnimation() {
        if (speakerIcon != null) {
            if (isFinishing()) {
                return;
            }
            // Glide loads the running speaker drawable into the icon, with no disk cache and the
            // static image as placeholder; this is skipped once the activity is finishing.
            Glide.with(this).load(Integer.valueOf(R.drawable.speaker_running))
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.speaker_static)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).fitCenter())
                    .into(speakerIcon);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void stopSpeakerAnimation() {
        // Glide rejects loads for a destroyed activity, so the icon is reset only while the
        // activity is alive and not finishing.
        if (speakerIcon != null && !isDestroyed() && !isFinishing()) {
            Glide.with(this).clear(speakerIcon);
            speakerIcon.setImageResource(R.drawable.speaker_static);
        }
    }

    private void requestAudioFocus() {
        initAudioManager();

        // Focus is requested with no listener, so focus changes are not reported back;
        // abandonAudioFocus passes null to match.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // The completion listener is removed before the player is stopped and released, and
            // the field is cleared for the next create.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopAllAudio() {
        stopSpeakerAnimation();
        releaseMediaPlayer();
        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);

            // Cleared so initAudioManager fetches the service again next time.
            audioManager = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing musicPending keeps onResume from replaying the sound, and recording becomes
        // available.
        musicPending = false;
        setRecordEnabled(true);
        stopSpeakerAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shows one less than the animated value; for example, from 4 the view shows 3, 2, 1, then
        // at values 1 and 0 the final text in smaller type.
        int value = ((Integer) animation.getAnimatedValue()) - 1;
        String display = String.valueOf(value);

        if (value <= 0) {
            display = LocaleResources.getString("");
            startCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
        } else {
            startCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        }
        startCountView.setText(display);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The flag is reset at each start, so a new countdown can schedule the timeout again.
        countdownCancelled = false;
        startCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        startCountView.setVisibility(View.GONE);

        // On a natural end, lowVolumeAlerted is reset and the timeout is posted 5000 ms later;
        // cancelCountdown then clears the animator field.
        if (!countdownCancelled) {
            if (uiHandler != null) {
                lowVolumeAlerted = false;
                uiHandler.sendMessageDelayed(Message.obtain(uiHandler, TIME_OUT_WHAT), 5000);
            }
            cancelCountdown();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        countdownCancelled = true;
        // Cancelling the countdown also unchecks and re-enables the record checkbox.
        resetRecordUi();
        startCountView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        startCountView.setVisibility(View.GONE);
    }

    @Override
    public void onNetStatus(Bundle status) {
    }
    //endregion

}
