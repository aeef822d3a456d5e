/*
 * Runs the full-screen live quiz room: it plays a live video stream, carries channel chat, shows
 * timed questions and answer results, and handles revive cards, winner lists and exit. onCreate
 * reads the place and channel ids from the intent and opens three sessions (live controller, IM
 * manager, room presenter), whose callbacks land in this class and drive the views and dialogs.
 * Questions, results and finish notices wait in pending fields until the stream's own timestamp
 * reaches them or a 10 second fallback fires, whichever comes first. A horizontal drag slides the
 * chat layer and input controls off screen and back. onDestroy stops the player and leaves and
 * releases each session.
 */
package com.elveza.emlive.million.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.manager.IMChannelManager;
import com.elveza.android.im.manager.IMEventListener;
import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.CurrentChannel;
import com.elveza.android.im.IMManagerFactory;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.player.core.BasePlayer;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.helper.ActivityHelper;
import com.elveza.emlive.common.ui.ViewUtils;
import com.elveza.emlive.live.presenter.LiveController;
import com.elveza.emlive.live.presenter.impl.LiveChannelController;
import com.elveza.emlive.live.presenter.impl.LiveEnterHelper;
import com.elveza.emlive.live.presenter.impl.RealNameChecker;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.million.MillionCodes;
import com.elveza.emlive.million.model.MillionUiOption;
import com.elveza.emlive.million.presenter.MillionRoomPresenter;
import com.elveza.emlive.million.presenter2.MillionRoomPresenterImpl;
import com.elveza.emlive.million.util.AnswerOptionKeys;
import com.elveza.emlive.million.util.FlagStore;
import com.elveza.emlive.million.view.contract.MillionLiveView;
import com.elveza.emlive.million.view.fragment.FailDialog;
import com.elveza.emlive.million.view.fragment.HighScoreDialog;
import com.elveza.emlive.million.view.fragment.LateDialog;
import com.elveza.emlive.million.view.fragment.PuzzleSheetFragment;
import com.elveza.emlive.million.view.fragment.ReviveDialog;
import com.elveza.emlive.million.view.widget.MillionMessageLayout;
import com.elveza.emlive.million.view.widget.WinnerDialog;
import com.elveza.emlive.million.view.widget.WinnerListView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlivesdkandroid.StreamPlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AnimatorEndListener;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.MarsImManager;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTaskHandler;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.ScreenUtil;
import com.elribex.android.util.haitunutil.ClickThrottle;
import com.elribex.android.util.haitunutil.CountFormatUtils;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MillionLiveActivity extends BaseActivity implements View.OnClickListener,
        IMEventListener, LiveView, MillionLiveView, PuzzleSheetFragment.OnAnswerListener, PlayEventListener {

    private static final String TAG = "MillionLiveActivity";
    /**
     * Intent boolean extra key; when true, onCreate marks the real-name checker as certified, so
     * the show-edit button opens the keyboard without starting certification.
     */
    private static final String K_ENTER_TYPE = "EMRealNameCertificated";

    /**
     * Play id of the quiz round. It filters online-count messages, is passed to question
     * fragments, keys the FlagStore mark for revive use and is sent with answers.
     */
    private int placeId;
    /**
     * Initial revive card count from the "ph_count" extra, shown in hpText by initListeners until
     * the presenter reports a new count.
     */
    private int phCount;
    private int channelId;
    /**
     * Stream type passed with flvUrl to the player; set to 1 when the room state allows playback
     * and reused when playback is restarted.
     */
    private int streamType;
    private int screenWidth;
    /**
     * Passed to every question and result fragment: while false they get modes 1 and 2, once true
     * modes 0 and 3. The shown code only assigns true after the initial false, so a late, failed
     * or unanswered state lasts for the rest of the room.
     */
    private boolean lateSignal = false;
    /**
     * Lets onResume register swipeHelper on the first resume only, so later resumes don't register
     * the keyboard listener again.
     */
    private boolean resumed = false;

    private MillionUiOption uiOption;

    private LiveController liveController;

    protected IMChannelManager imManager;

    private MillionRoomPresenter presenter;

    /**
     * Carries the 10 second fallbacks for questions, results and finish notices, plus the
     * channel-closed callback; onDestroy clears it so none of these run after the activity is
     * gone.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private String flvUrl;
    private String shareUrl;
    private BasePlayer streamHelper;

    /**
     * Last value passed to updateOnlineCount; forwarded to each question and result fragment when
     * it is built.
     */
    private long elapsedTime = 0;
    /**
     * Timestamp read from the player on event 2008, compared with the times of pending questions,
     * results and finish notices.
     */
    private long streamUnixTime;
    /**
     * Finish notice waiting for the stream to reach its time; whichever of the timestamp match or
     * the 10 second fallback runs first clears it, so cancelQuestion runs once per notice.
     */
    private PlayFinishNotice pendingFinish;

    /**
     * Question received ahead of the stream; showQuestion nulls it, which stops the other release
     * path from showing it a second time.
     */
    private Question pendingQuestion;
    private QuestionResult pendingResult;

    /**
     * Winner info held between onWinnerListLoaded and onWinnerStateLoaded, which puts it in the
     * winner dialog.
     */
    private MillionWinner pendingWinner;
    /**
     * Set once the winner dialog is shown; from then on no further winner dialog is shown and no
     * further pendingWinner is captured.
     */
    private boolean winnerShown;

    /**
     * Second delayed-task queue, used for the wrong-answer handling and the firework timeout;
     * cleared in onDestroy alongside mainHandler.
     */
    private DelayedTaskHandler taskQueue = new DelayedTaskHandler();

    private KeyboardUtil.KeyboardHelper swipeHelper;

    /**
     * Drag state for handleSwipe: touchStartX/Y hold the ACTION_DOWN point, dragDeltaX/Y the total
     * movement since then, dragOffset the sum of movements actually applied to the sliding views,
     * and dragging turns true once the gesture passes 40 pixels sideways.
     */
    private int touchStartX = 0;
    private int dragDeltaX = 0;
    private int touchStartY = 0;
    private int dragDeltaY = 0;
    private boolean dragging = false;
    private int dragOffset = 0;
    /**
     * True while animateDanmu runs; a drag during that time re-reads dragOffset from danmuLayout's
     * x before moving.
     */
    private boolean offsetAnimating = false;
    /**
     * Set when isTouchBlocked rejects ACTION_DOWN; the MOVE and UP events of that gesture are then
     * ignored.
     */
    private boolean touchIgnored = false;
    /**
     * When true, a drag first checks whether it is steep enough sideways before sliding; cleared
     * at the end of each slide animation.
     */
    protected boolean scrollLocked = false;
    /**
     * True when the chat layer has been slid off to the right; it decides which drag direction is
     * accepted and whether resetScreenLayout shows after an animation.
     */
    protected boolean panelOpen = false;
    /**
     * Once set during a move, the rest of the gesture slides nothing; ACTION_UP clears it.
     */
    private boolean horizontalDrag = false;

    private View containerView;
    private EMLiveVideoView videoView;
    private TextView onlineText;
    private TextView hpText;
    private ProgressBar loadingBar;
    private RecyclerView messageRecycler;
    private EditText roomEditText;
    private ImageView sendIcon;
    private FrameLayout topLayout;
    private SimpleDraweeView fireBackground;
    private WinnerListView winnerListView;
    private WinnerDialog winnerDialog;
    private MillionMessageLayout danmuLayout;

    private View actionLayout;
    private View editBarLayout;
    private View resetScreenLayout;
    private EditText inputEditText;
    private ImageButton showEditButton;
    private ImageButton hideEditButton;

    private PuzzleSheetFragment puzzleFragment;
    private LateDialog lateDialog;
    private FailDialog failDialog;
    private ReviveDialog reviveDialog;
    private HighScoreDialog highScoreDialog;

    /**
     * Tracks real-name certification; consulted before opening the input keyboard and fed every
     * activity result.
     */
    private RealNameChecker realNameChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防止界面自动锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both ids default to -1 and the room aborts only when neither is positive, so one valid
        // id is enough to continue.
        placeId = getIntent().getIntExtra("placeId", -1);
        channelId = getIntent().getIntExtra("channelId", -1);

        phCount = getIntent().getIntExtra("ph_count", 0);
        uiOption = (MillionUiOption) getIntent().getSerializableExtra("million_ui_option");
        if (placeId <= 0 && channelId <= 0) {
            // Finishing here happens before any session is opened; onDestroy then sees
            // streamHelper null and skips all cleanup.
            finish();
            return;
        }
        // Built first, so in onDestroy its null check tells whether the rest of onCreate ran.
        streamHelper = new BasePlayer(this, true);
        liveController = new LiveChannelController(this);
        // The live controller, IM manager and presenter all enter the same channelId; onDestroy
        // leaves each of them in turn.
        liveController.enterChannel(channelId);
        imManager = IMManagerFactory.create(this);
        imManager.joinChannel(channelId);
        // CurrentChannel and MarsImManager hold process-wide room state; onDestroy resets the
        // MarsImManager side.
        CurrentChannel.setId(channelId);
        presenter = new MillionRoomPresenterImpl(this, placeId);
        presenter.enterChannel(channelId);
        realNameChecker = new RealNameChecker();
        // A caller that passes the certified flag skips the certification flow.
        if (getIntent().getBooleanExtra(K_ENTER_TYPE, false)) {
            realNameChecker.markCertified();
        }
        setContentView(R.layout.activity_million_live);
        ActivityHelper.setup(this);
        screenWidth = DensityUtil.getScreenWidth(AppContext.getContext());
        MarsImManager.setCurrentPlayId(placeId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        if (!resumed) {
            resumed = true;
            // swipeHelper is built in initListeners, so that must have run before the first
            // onResume or this call fails on null.
            swipeHelper.register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Drops pending fallbacks, wrong-answer and firework tasks so none touch views or the
        // presenter after destruction.
        taskQueue.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);

        // streamHelper is null only when onCreate returned early, in which case no controller, IM
        // manager or presenter exists to release.
        if (streamHelper == null) {
            return;
        }
        StreamPlayer mLivePlayer = streamHelper.getPlayer();
        if (mLivePlayer != null) {
            // The view is detached before the player is stopped and released.
            mLivePlayer.setPlayerView((EMLiveVideoView2) null);
            mLivePlayer.stopPlay(true);
            mLivePlayer.release();
        }

        liveController.leaveChannel(channelId);

        imManager.leaveChannel(channelId);
        imManager.release();

        presenter.release();
        MarsImManager.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the certifier first; results for the two listed request codes are
        // also handed to the social share SDK.
        realNameChecker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10104 || requestCode == 10103) {
            com.vellebex.android.socialsdk.SocialEntry.onShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    public void initData() {
        resetScreenLayout = findViewById(R.id.layoutResetScreen);
        actionLayout = findViewById(R.id.layoutAction);
        containerView = findViewById(R.id.container);
        videoView = (EMLiveVideoView) findViewById(R.id.videoView);
        onlineText = (TextView) findViewById(R.id.tvOnline);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        messageRecycler = (RecyclerView) findViewById(R.id.mRecyclerView);
        // roomEditText and inputEditText are looked up from the same view id, so both refer to one
        // EditText.
        roomEditText = (EditText) findViewById(R.id.editText);
        sendIcon = (ImageView) findViewById(R.id.btnSend);
        topLayout = (FrameLayout) findViewById(R.id.layoutTop);
        danmuLayout = (MillionMessageLayout) findViewById(R.id.danmu_container);
        editBarLayout = findViewById(R.id.layoutEditbar);
        inputEditText = (EditText) findViewById(R.id.editText);
        showEditButton = (ImageButton) findViewById(R.id.btnShowEdit);
        hideEditButton = (ImageButton) findViewById(R.id.btnHiddenEdit);

        // Tapping the reset layout, shown only while the panel is open, slides the chat layer back
        // via settleDanmu.
        resetScreenLayout.setOnClickListener(this);
        fireBackground = (SimpleDraweeView) findViewById(R.id.fire_bg);
        hpText = (TextView) findViewById(R.id.tvHp);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        hpText.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        ViewUtils.fitStatusBar(this, new View[]{actionLayout});

        sendIcon.setOnClickListener(this);
        showEditButton.setOnClickListener(this);
        hideEditButton.setOnClickListener(this);

        puzzleFragment = new PuzzleSheetFragment();
        // Shows the intent's revive count before any presenter update arrives.
        updateReviveCount(phCount);
        danmuLayout.initAdataper(getSupportFragmentManager());

        // Binds the video view and routes player events to onPlayEvent and onNetStatus.
        streamHelper.setVideoView(videoView);
        streamHelper.setPlayerListener(this);

        inputEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The send icon shows the enabled image whenever the field is non-empty;
                // whitespace-only text counts as non-empty here and is rejected later by sendText.
                if (!TextUtils.isEmpty(s.toString())) {
                    sendIcon.setImageResource(R.drawable.btn_inputbox_enter_normal);
                } else {
                    sendIcon.setImageResource(R.drawable.btn_inputbox_enter_disable);
                }
            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is tracked for every editor action, not only send.
                Analytics.trackEvent("zx.million.room.send");
                // Only the send action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = v.getEditableText().toString();
                    sendText(text);
                    return true;
                }
                return false;
            }
        });

        // Keyboard show and hide events drive the input bar; the helper is registered in onResume.
        swipeHelper = new KeyboardUtil.KeyboardHelper(containerView, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onShow() {
                showInputBar();
            }

            @Override
            public void onHide() {
                hideInputBar();
            }
        });
        // A value of 1 hides the chat layer with its show-edit button, or the online counter; a
        // null option leaves all of them visible.
        if (uiOption != null) {
            if (uiOption.getShowImOption() == 1) {
                danmuLayout.setVisibility(View.GONE);
                showEditButton.setVisibility(View.GONE);
            }
            if (uiOption.getShowOnlineCntOpt() == 1) {
                onlineText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == sendIcon.getId()) {
            sendText(inputEditText.getText().toString());
        } else if (view.getId() == R.id.btnShowEdit) {
            // With the global auth check on, only an already authenticated user may type, and no
            // certification flow is started in that mode.
            if (LiveEnterHelper.useAuthCheck) {
                if (UserManager.getUser2() == null || !UserManager.getUser2().isAuth()) {
                    ToastUtil.show("没实名认证，换个账号试试吧");
                } else {
                    KeyboardUtil.showKeyboard(inputEditText);
                }
                return;
            }
            // Otherwise the local checker decides, and uncertified users are sent into
            // certification instead of the keyboard.
            if (realNameChecker.isCertified()) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                realNameChecker.startCertify(this);
            }
        } else if (view.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (view.getId() == R.id.ivShare || view.getId() == R.id.tvHp) {
            // The throttle is applied to hpText whether the share icon or hpText was clicked.
            ClickThrottle.throttle(this.hpText, 1000);
            // shareRoom does nothing until onShareUrlReady has supplied a URL.
            shareRoom();
        } else if (view.getId() == R.id.btnHiddenEdit) {
            hideKeyboard();
        } else if (view.getId() == R.id.layoutResetScreen) {
            settleDanmu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onPlayEvent(int code, Bundle bundle) {
        // Every event goes to the player helper before the switch below.
        streamHelper.onPlayEvent(code, bundle);
        switch (code) {
            // Event -2301 restarts playback with the same URL and stream type and shows the
            // loading bar until event 2004 hides it.
            case -2301:
                loadingBar.setVisibility(View.VISIBLE);
                streamHelper.stop();
                streamHelper.play(flvUrl, streamType);
                break;
            case 2004:
                loadingBar.setVisibility(View.GONE);
                break;
            case 2007:
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case 2008:
                // Event 2008 carries the stream's own timestamp; pending items whose time lies
                // within 1000 of it are released now, ahead of their 10 second fallbacks. Example:
                // streamUnixTime 50700 against a question time of 50000 gives a gap of 700, so the
                // question shows; a gap of 1200 leaves it waiting.
                streamUnixTime = bundle.getLong("EVT_PLAY_STREAM_UNIX_TIME");
                Log.d(TAG, "onPlayEvent: " + streamUnixTime);
                if (pendingQuestion != null && Math.abs(streamUnixTime - pendingQuestion.getTime()) <= 1000) {
                    showQuestion(pendingQuestion);
                }
                // A result is matched by the time of the question it belongs to.
                if (pendingResult != null && Math.abs(streamUnixTime - pendingResult.getQuestionInfo().getTime()) <= 1000) {
                    showResult(pendingResult);
                }
                // A matched finish notice cancels the question and is cleared so the fallback
                // skips it.
                if (pendingFinish != null && Math.abs(streamUnixTime - pendingFinish.getTime()) <= 1000) {
                    presenter.cancelQuestion();
                    pendingFinish = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReviveCountUpdated(int reviveCount) {
        updateReviveCount(reviveCount);
    }

    @Override
    public void onShareUrlReady(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 更新hp数代码逻辑抽取
     */
    private void updateReviveCount(int reviveCount) {
        // The count is inserted into a fixed label; both the intent count and presenter updates go
        // through here.
        hpText.setText(String.format("复活卡 %s", reviveCount));
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        streamHelper.onExtraEvent(bundle);
    }

    @Override
    public void onEnterChannelSucceed(Channel channel) {

    }

    @Override
    public void onEnterChannelFailed(int errCode, String msg) {
        Log.d(TAG, "onEnterChannelFailed msg: " + msg);
        // A failed live-controller entry closes the room.
        finish();
    }

    @Override
    public void onMillionEnterChannelSucceed(MillionChannel result) {
        Log.d(TAG, "onMillionEnterChannelSucceed channelId: " + result.getId());
        // States 0, 2 and 3 close the room; 1 and 4 start the FLV stream; any other state leaves
        // the room open without playback.
        switch (result.getState()) {
            case 0:
            case 2:
            case 3:
                finish();
                break;
            case 1:
            case 4:
                flvUrl = result.getFlvDownstreamAddress();
                streamType = 1;
                streamHelper.play(flvUrl, streamType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMillionEnterChannelFailed(int state, String msg) {
        Log.d(TAG, "onMillionEnterChannelSucceed code: " + state + " msg:" + msg);
    }

    @Override
    public void onEnterIMChannelSucceed(IntegratedUser imChannel) {
        Log.d(TAG, "onEnterIMChannelSucceed id: " + imChannel.getId());
    }

    @Override
    public void onEnterIMChannelFailed(String error, int code, boolean isJoin) {
        Log.d(TAG, "onEnterIMChannelFailed message: " + error);
    }

    @Override
    public void onSendGiftSucceed(SendGiftCache cache, long publishedTime, long money, boolean isBatchGift) {
        Log.d(TAG, "onSendGiftSucceed: ");
    }

    @Override
    public void onSendGiftFailed(SendGiftCache sendGiftCache, int errCode, String errMsg) {
        Log.d(TAG, "onSendGiftFailed: ");
    }

    @Override
    public void onShareRewardSucceed(GetShareRewardResponse response) {
        Log.d(TAG, "onShareRewardSucceed: ");
    }

    @Override
    public void onLiveFinishActivityStart() {
        Log.d(TAG, "onLiveFinishActivityStart: ");
    }

    @Override
    public void hideScreenshotWindow() {
        Log.d(TAG, "hideScreenshotWindow: ");
    }

    @Override
    public void onStopLiveFailed(int err) {
        Log.d(TAG, "onStopLiveFailed: ");
    }

    @Override
    public void onStopLiveSucceed(int liveId) {
        Log.d(TAG, "onStopLiveSucceed: ");
    }

    @Override
    public void onGetGiftBatchSendOption(List<Integer> list) {
        Log.d(TAG, "onGetGiftBatchSendOption: ");
    }


    @Override
    public void onReceiveMessage(int who, final Object what) {
        Log.d(TAG, "onReceiveMessage: " + who + ", " + what);

        // Only kinds 100 and 33 are handled; other kinds are logged only.
        switch (who) {
            case 100: {
                LvbIM_ChannelMessage msg = (LvbIM_ChannelMessage) what;
                LvbIM_UserInfo sender = msg.Sender;
                String content = msg.Content;
                onReceiveTextMessage(sender, content);
                break;
            }
            case 33:
                // Closing work is posted to the main looper because it hides the keyboard and
                // finishes the activity.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChannelClosed((LvbIM_Channel) what);
                    }
                });
                break;
        }
    }

    @Override
    public void onSendMessageSucceed(String msg) {
        Log.d(TAG, "onSendMessageSucceed msg: " + msg);
        // The keyboard closes as soon as a send succeeds.
        hideKeyboard();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The input is cleared on the UI thread.
                Editable text = inputEditText.getEditableText();
                if (null != text) {
                    text.clear();
                }

            }
        });
        try {
            // The sent string is parsed back into a UserMessage and only type 0 text is added
            // locally as "me", since showRemoteMessage drops the user's own messages coming back
            // from the channel.
            UserMessage message = JsonUtil.fromJson(msg, UserMessage.class);
            if (message.getType() == 0) {
                User user = UserManager.getUser2();
                if (user != null) {
                    appendMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user.getLevel(), user.getId(),
                            user.getAvatarUrl(), message.getContent(), false, null));
                } else {
                    // Without a logged-in user the local copy gets level -1 and no id or avatar.
                    appendMessage(ChatMessageItem.createUserMessage(getString(R.string.me), -1, null,
                            null, message.getContent(), false, null));
                }
            }

        } catch (Exception e) {
            // A parse error is only logged; the input has already been cleared.
            LogUtil.debug(TAG, "parse user message exception:" + e.getMessage());
        }
    }

    @Override
    public void onSendMessageFailed(String msg) {
        Log.d(TAG, "onSendMessageFailed msg: " + msg);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Only type 0 messages produce the failure toast; parse errors are ignored.
                    UserMessage message = JsonUtil.fromJson(msg, UserMessage.class);
                    if (message.getType() == 0) {
                        showSendFailed();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onLeaveChannelSucceed() {
        Log.d(TAG, "onLeaveChannelSucceed: ");
    }

    @Override
    public void onLeaveChannelFailed(String msg) {
        Log.d(TAG, "onLeaveChannelFailed: ");
    }

    @Override
    public void onIMConnected(boolean reconnectSuccess, boolean open) {
        Log.d(TAG, "onIMConnected: ");
    }

    @Override
    public void onSocketNotStable(int code) {
        Log.d(TAG, "onSocketNotStable: ");
    }

    @Override
    public void onIMNotStarted() {
        Log.d(TAG, "onIMNotStarted: ");
    }

    protected void onChannelClosed(LvbIM_Channel lvbIM_channel) {
        //服务器通知关闭指定id的房间
        if (channelId == lvbIM_channel.ChannelID.intValue()) {
            hideKeyboard();
            finish();
        }
    }

    private void sendText(String text) {
        // Text that is empty after trimming is refused with a toast; otherwise the untrimmed text
        // is sent.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(getString(R.string.can_not_send_empty_message));
            return;
        }
        if (imManager != null) {
            UserMessage userMessage = new UserMessage();
            // Chat is wrapped as type 0 JSON, the same type onReceiveTextMessage and the send
            // callbacks treat as chat.
            userMessage.setType(0);
            userMessage.setContent(text);
            imManager.sendMessage(channelId, JsonUtil.toJson(userMessage));
        } else {
            LogUtil.warn("messageManager is null send msg fail");
            // Without an IM manager the failure path runs at once.
            onSendMessageFailed(text);
        }
    }

    private final void appendMessage(ChatMessageItem message) {
        danmuLayout.addData(message);
    }

    private final void onReceiveTextMessage(LvbIM_UserInfo sender, String msg) {
        LogUtil.debug(TAG, "em_im onReceiveTextMessage:" + msg);
        // Non-JSON content, a null parse result and any type other than 0 are dropped.
        if (!JsonUtil.isJson(msg)) {
            return;
        }

        UserMessage response = JsonUtil.fromJson(msg, UserMessage.class);
        if (response == null ) {
            return;
        }

        int type = response.getType();
        LogUtil.debug(TAG, "em_im onReceiveTextMessage:" + msg + " type:" + type);
        switch (type) {
            case 0:
                showRemoteMessage(sender, response.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveOnlineUserCountMessage(WealthSummitPCU result) {
        // Counts for other play ids are ignored.
        if (result == null || result.getPlayId() != placeId) {
            return;
        }
        Log.d(TAG, "onReceiveOnlineUserCountMessage peopleNum:" +
                result.getPcuCount());
        updateOnlineCount(result.getPcuCount());
    }

    @UiThread
    private void showSendFailed() {
        ToastUtil.show(getString(R.string.send_message_failed));
    }

    private void showRemoteMessage(LvbIM_UserInfo sender, String msg) {
        // Messages from the current account are skipped, since onSendMessageSucceed already added
        // them locally.
        if (sender == null || isSelf(sender.IntegratedSysUserID)) {
            return;
        }
        appendMessage(ChatMessageItem.createUserMessage(sender.Nickname, sender.Level.intValue(), sender.IntegratedSysUserID, msg));
    }

    private boolean isSelf(String channelUid) {
        // Without an account nothing counts as the user's own.
        return AccountManager.getAccount() != null && TextUtils.equals(AccountManager.getAccount().getUid(), channelUid);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, before the children see it, a touch outside the input bar closes
        // the keyboard; the event still goes on to the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            consumeTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no child consumed; returning true keeps MOVE and UP events coming
        // here, which handleSwipe needs.
        handleSwipe(event);
        return consumeTouch(event);
    }

    public boolean consumeTouch(MotionEvent event) {
        if (inputVisible && isOutsideInputBar(event)) {
            hideKeyboard();
        }
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses containerView's window token, so the keyboard closes whichever field has focus.
        inputManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
    }

    private boolean inputVisible = false;

    protected void showInputBar() {
        inputVisible = true;
        // The bar swap and focus request happen only when the bar was hidden, so repeated onShow
        // calls don't re-request focus.
        if (editBarLayout.getVisibility() != View.VISIBLE) {
            showEditButton.setVisibility(View.GONE);
            editBarLayout.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
        }
        // The winner list is hidden while typing and restored in hideInputBar.
        if (winnerListView != null && winnerListView.getParent() != null) {
            winnerListView.setVisibility(View.GONE);
        }
        // The hide button is offered only while a question fragment is attached.
        if (puzzleFragment != null && puzzleFragment.isAdded()) {
            hideEditButton.setVisibility(View.VISIBLE);
        }
    }

    protected void hideInputBar() {
        inputVisible = false;
        if (editBarLayout.getVisibility() != View.GONE) {
            editBarLayout.setVisibility(View.GONE);
            showEditButton.setVisibility(View.VISIBLE);
        }
        if (winnerListView != null && winnerListView.getParent() != null) {
            winnerListView.setVisibility(View.VISIBLE);
        }
        hideEditButton.setVisibility(View.GONE);
    }

    protected boolean isOutsideInputBar(MotionEvent event) {
        int[] inputBarPosi = {0, 0};
        editBarLayout.getLocationOnScreen(inputBarPosi);
        int inputBarLeft = inputBarPosi[0];
        int inputBarTop = inputBarPosi[1];
        int inputBarRight = inputBarPosi[0] + editBarLayout.getWidth();
        int inputBarBottom = inputBarPosi[1] + editBarLayout.getHeight();
        // Strict comparisons count the bar's border as outside. Example: a bar with top 1500 and
        // height 120 treats y 1560 as inside and y 1500 or 1620 as outside.
        return (event.getX() > inputBarLeft && event.getX() < inputBarRight
                && event.getY() > inputBarTop && event.getY() < inputBarBottom) == false;
    }

    protected void handleSwipe(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isTouchBlocked returns false, so this branch is never taken.
                if (isTouchBlocked(event)) {
                    touchIgnored = true;
                    return;
                }
                // A new gesture records its origin, clears drag state and re-enables chat list
                // scrolling.
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                touchIgnored = false;
                resetDrag();
                break;
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                if (touchIgnored) {
                    return;
                }
                // The release threshold is a quarter of the screen height. Example: on a 2000
                // pixel tall screen the threshold is 500, so a drag of 600 completes and one of
                // 400 snaps back.
                if (Math.abs(dragOffset) >= (int) (ScreenUtil.getScreenHeight(AppContext.getContext()) * 0.25)) {
                    int displacement = Math.abs(dragOffset);
                    // The remaining distance is divided by the screen width and scaled by 200.
                    // Example: height 2000, width 1000, offset 600 give (2000 - 600) / 1000 * 200
                    // = 280 ms; it goes negative only if the drag exceeds the screen height, and
                    // animateDanmu then returns without animating.
                    long duration = (long) ((ScreenUtil.getScreenHeight(AppContext.getContext()) - displacement)
                            * 1f / DensityUtil.getScreenWidth(AppContext.getContext()) * 200);
                    // A rightward drag while closed finishes off screen at the screen height and
                    // marks the panel open; a leftward drag while open returns it to 0 and marks
                    // it closed.
                    if (dragOffset > 0 && !panelOpen) {
                        panelOpen = true;
                        animateDanmu(dragOffset, ScreenUtil.getScreenHeight(AppContext.getContext()), duration,
                                new AccelerateInterpolator());
                    } else if (dragOffset < 0 && panelOpen) {
                        panelOpen = false;
                        animateDanmu(ScreenUtil.getScreenHeight(AppContext.getContext()) + dragOffset, 0, duration,
                                new DecelerateInterpolator());
                    }

                } else {
                    // Short drags snap back in 200 ms to where they started: 0 when closed, the
                    // screen height when open.
                    if (dragOffset > 0 && !panelOpen) {
                        animateDanmu(dragOffset, 0, 200, new DecelerateInterpolator());
                    } else if (dragOffset < 0 && panelOpen) {
                        animateDanmu(ScreenUtil.getScreenHeight(AppContext.getContext()) + dragOffset, ScreenUtil.getScreenHeight(AppContext.getContext()), 200, new DecelerateInterpolator());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchIgnored) {
                    return;
                }
                // dx is the movement since the previous MOVE and dragDeltaX the total since DOWN.
                // Example: down at x 100, then moves to 150 and 170 give dx 50 then 20, with
                // dragDeltaX 50 then 70.
                int dx = x - touchStartX - dragDeltaX;
                dragDeltaX = x - touchStartX;
                dragDeltaY = y - touchStartY;
                // While open only leftward totals slide, while closed only rightward ones.
                if ((panelOpen && dragDeltaX > 0) || (!panelOpen && dragDeltaX < 0)) {
                    return;
                }
                // Sliding starts after more than 40 pixels sideways and stays on for the rest of
                // the gesture.
                if (dragging || Math.abs(dragDeltaX) > 40) {
                    if (scrollLocked && !horizontalDrag) {
                        // A move whose sideways total is at most twice its vertical total sets
                        // horizontalDrag and ends sliding for this gesture; a steeper sideways
                        // move starts dragging and freezes chat list scrolling. Example: 50
                        // sideways and 30 vertical gives 50 <= 60, so sliding stops.
                        if (Math.abs(dragDeltaX) <= Math.abs(dragDeltaY) * 2) {
                            horizontalDrag = true;
                            dragging = false;
                            return;
                        } else {
                            dragging = true;
                            ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
                        }
                    } else {
                        dragging = true;
                    }
                }
                if (!dragging || horizontalDrag) {
                    return;
                }
                // During an animation the applied offset is re-read from danmuLayout's x, so the
                // drag continues from where the views actually are.
                if (offsetAnimating) {
                    dragOffset = (int) danmuLayout.getX();
                }
                // While closed, a move that would push the total offset below 0 is dropped,
                // keeping the layer from sliding left of its rest position.
                if (dragOffset + dx < 0 && !panelOpen) {
                    return;
                }
                // The views and dragOffset advance by the same dx, so dragOffset matches the
                // distance applied.
                moveDanmu(dx);
                dragOffset += dx;
                break;
        }
    }

    /**
     * 将错位收拾利索
     */
    private void settleDanmu() {
        // Starts from the screen height plus dragOffset, which resetDrag has zeroed after the last
        // animation, and slides back to 0 in 200 ms.
        panelOpen = false;
        animateDanmu(ScreenUtil.getScreenHeight(AppContext.getContext()) + dragOffset,
                0.0f, 200,
                new DecelerateInterpolator());
    }

    private void resetDrag() {
        dragging = false;
        dragDeltaX = 0;
        // Also runs at the end of every slide animation, which re-enables chat list scrolling.
        dragOffset = 0;
        ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(true);
    }

    private void animateDanmu(float start, float end, long duration, Interpolator i) {
        // Only negative durations are rejected; a duration of 0 still animates.
        if (duration < 0) {
            LogUtil.error(TAG, "getClearLiveAnim time == 0");
            return;
        }
        ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(i);
        set.playTogether(buildSlideAnimators(start, end));
        set.setDuration(duration);
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                offsetAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offsetAnimating = false;
                scrollLocked = false;
                resetDrag();
                // The reset layout shows only when the layer ends off screen, giving a tap target
                // that brings it back.
                resetScreenLayout.setVisibility(panelOpen ? View.VISIBLE : View.GONE);
            }
        });
        set.start();
    }

    private void moveDanmu(int delta) {
        // The chat layer and the three input controls move by the same delta so they stay aligned;
        // buildSlideAnimators animates the same four views.
        danmuLayout.setX(danmuLayout.getX() + delta);

        editBarLayout.setX(editBarLayout.getX() + delta);
        showEditButton.setX(showEditButton.getX() + delta);
        hideEditButton.setX(hideEditButton.getX() + delta);
        ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }

    private List<Animator> buildSlideAnimators(float start, float end) {
        List<Animator> animatorList = new ArrayList<>();
        // All four views animate translationX between the same start and end and are played
        // together in animateDanmu.
        animatorList.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", start, end));


        animatorList.add(ObjectAnimator.ofFloat(editBarLayout, "translationX", start, end));
        animatorList.add(ObjectAnimator.ofFloat(showEditButton, "translationX", start, end));
        animatorList.add(ObjectAnimator.ofFloat(hideEditButton, "translationX", start, end));

        return animatorList;
    }

    @Override
    public void onLate(boolean lateSignal) {
        // The field becomes true on any call; the argument only decides whether the late dialog is
        // shown.
        this.lateSignal = true;
        if (!lateSignal) {
            return;
        }
        // The late dialog is created once and reused.
        if (lateDialog == null) {
            lateDialog = LateDialog.newInstance();
        }
        lateDialog.show(getSupportFragmentManager(), "late_dialog");
    }

    @Override
    public void onReceiveQuestion(Question question, boolean error, boolean complement) {
        // An error flag marks the user late before the question is shown.
        if (error) {
            this.lateSignal = true;
        }
        // Complement questions show at once; others wait for the timestamp match in onPlayEvent or
        // 10 seconds, whichever comes first.
        if (complement) {
            showQuestion(question);
        } else {
            this.pendingQuestion = question;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable shows whatever question is pending when it fires, and does
                    // nothing if onPlayEvent already showed and cleared it.
                    if (pendingQuestion != null) {
                        showQuestion(pendingQuestion);
                    }
                }
            }, 10000);
        }
    }

    @Override
    public void onReceiveQuestionResult(QuestionResult result, boolean complement) {
        // Uses the same two-path release as questions: immediate for complements, otherwise
        // timestamp match or 10 second fallback.
        if (complement) {
            showResult(result);
        } else {
            pendingResult = result;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingResult != null) {
                        showResult(pendingResult);
                    }
                }
            }, 10000);
        }
    }

    @Override
    public void onPlayFinish(PlayFinishNotice finish) {
        // Either this fallback or the timestamp match in onPlayEvent cancels the question;
        // whichever runs second finds null and does nothing.
        pendingFinish = finish;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingFinish != null) {
                    presenter.cancelQuestion();
                    pendingFinish = null;
                }
            }
        }, 10000);
    }

    private void showQuestion(Question question) {
        LogUtil.info(TAG, "showQuestionNow" + question.toString() + ", " + System.currentTimeMillis());
        Log.d(TAG, "showQuestionNow" + question.getTime());
        // Mode 0 for late users and 1 otherwise; each question builds a new fragment that replaces
        // the field.
        puzzleFragment = PuzzleSheetFragment.newInstance(placeId, lateSignal, lateSignal ? 0 : 1, question, elapsedTime);
        puzzleFragment.setOnAnswerListener(this);
        puzzleFragment.showIn(getSupportFragmentManager(), R.id.puzzle_container);
        // Clearing the pending question stops the other release path from showing it again.
        pendingQuestion = null;
        hideKeyboard();
    }

    private void showResult(QuestionResult result) {
        LogUtil.info(TAG, "showAnswerNow" + result.toString() + ", " + System.currentTimeMillis());
        Log.d(TAG, "showAnswerNow" + result.getQuestionInfo().getTime());
        // Mode 3 for late users and 2 otherwise; the answer-count option defaults to 0 without a
        // UI option.
        puzzleFragment = PuzzleSheetFragment.newInstance(placeId, lateSignal, lateSignal ? 3 : 2, result, elapsedTime,
                uiOption != null ? uiOption.getShowAnswerCntOpt() : 0);
        puzzleFragment.setOnAnswerListener(this);
        puzzleFragment.showIn(getSupportFragmentManager(), R.id.puzzle_container);
        pendingResult = null;
        hideKeyboard();
    }

    @Override
    public void onUserStateReceived(MillionUserState userState, boolean isRelive) {
        // Any user-state update marks the user late, whether or not a dialog follows.
        lateSignal = true;
        if (!isRelive) {
            return;
        }

        // Top state 1 builds a new high-score dialog each time; the fail dialog is built once and
        // reused.
        if (userState.getTopState() == 1) {
            highScoreDialog = HighScoreDialog.newInstance(userState);
            highScoreDialog.show(getSupportFragmentManager(), "high_score_dialog");
        } else {
            if (failDialog == null) {
                failDialog = FailDialog.newInstance(userState);
            }
            failDialog.show(getSupportFragmentManager(), "fail_dialog");
        }
    }

    @Override
    public void onAnswerWrong(String msg) {
        // The decision runs after 1 second on taskQueue.
        taskQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A revive is offered only when a card is left and FlagStore has no mark for this
                // placeId; marking first means a later wrong answer in the same round takes the
                // else branch.
                if (presenter.getReliveCount() > 0 && !FlagStore.isMarked(placeId)) {
                    FlagStore.mark(placeId);
                    showReviveDialog();
                    presenter.reliveCard();
                    // The count is re-read after reliveCard so the label shows the presenter's
                    // value.
                    updateReviveCount(presenter.getReliveCount());
                } else {
                    // With no revive the presenter refreshes and the user is marked late.
                    presenter.refreshQuestion();
                    lateSignal = true;
                }
            }
        }, 1000);
    }

    @Override
    public void onNoAnswer() {
        // Same outcome as the no-revive branch of onAnswerWrong, without the delay.
        presenter.refreshQuestion();
        lateSignal = true;
    }

    private void showReviveDialog() {
        // The revive dialog is created once and reused.
        if (reviveDialog == null) {
            reviveDialog = ReviveDialog.newInstance();
        }
        reviveDialog.show(getSupportFragmentManager(), "revive_dialog");
    }

    @Override
    public void onWinnerListLoaded(final List<MillionWinner> millionWinnerList, int winNum, MillionWinner winnerInfo, boolean useReward) {
        // Winner info is captured only while no winner dialog has been shown; onWinnerStateLoaded
        // later pairs pendingWinner with the user state.
        if (winnerInfo != null && !winnerShown) {
            pendingWinner = winnerInfo;
            presenter.requestNextQuestion();
        }
        // The list shows only when it is non-empty and winNum is positive.
        if (millionWinnerList != null && millionWinnerList.size() > 0 && winNum > 0) {
            ensureWinnerList();
            winnerListView.refreshSuccess(millionWinnerList, winNum, placeId);
            // Fireworks start only when not already visible, so repeated loads inside the 10
            // second window don't stack hide timers.
            if (fireBackground.getVisibility() != View.VISIBLE) {
                fireBackground.setVisibility(View.VISIBLE);
                showFireWork();
            }
        }
    }

    @Override
    public void onWinnerStateLoaded(MillionUserState userState) {
        // pendingWinner is cleared after use and is passed on even when null.
        showWinnerDialog(pendingWinner, userState);
        pendingWinner = null;
    }

    @Override
    public void onWinnerListFailed(String winList) {
        // The list view is created and attached so it can show the error state.
        ensureWinnerList();
        winnerListView.refreshErr(winList);
    }

    @Override
    public void onWinnerListNetworkError() {
        ensureWinnerList();
        winnerListView.refreshNetworkErr();
    }

    private void showWinnerDialog(MillionWinner info, MillionUserState userState) {
        // Two guards: the once-only flag and a dialog that is already attached.
        if (winnerShown) {
            return;
        }
        if (winnerDialog != null && winnerDialog.isAdded()) {
            return;
        }
        winnerDialog = WinnerDialog.newInstance(info, userState);
        if (!winnerDialog.isAdded()) {
            // The flag is set before showing, so later calls return at the first guard.
            winnerShown = true;
            winnerDialog.show(getSupportFragmentManager(), "showWinnerDialog");
        }
    }

    private void ensureWinnerList() {
        // Created once, full size with an 80 dp top margin.
        if (winnerListView == null) {
            winnerListView = new WinnerListView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtil.dp2px(80.0F);
            winnerListView.setLayoutParams(params);
        }
        // Re-attached to topLayout whenever it has been detached.
        if (winnerListView.getParent() == null) {
            topLayout.addView(winnerListView);
        }
    }

    /**
     * 显示是否退出的对话框
     */
    private void showExitDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        builder.title(R.string.tishi).titleColor(ContextCompat.getColor(this, R.color.black)).content(R.string.million_sure_exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming finishes the activity; onDestroy does the cleanup.
                        finish();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .negativeText(R.string.cancel).cancelable(false);

        builder.build().show();
    }

    public void updateOnlineCount(long startTime) {
        // The value is kept in elapsedTime for later fragments and displayed in formatted form.
        this.elapsedTime = startTime;
        onlineText.setText(CountFormatUtils.format(startTime));
    }

    @Override
    public void onAnswerSelected(String questionUniqueKey, String answerOption, String newAnswerOption) {
        // placeId is sent as a string; the last argument is derived from placeId and the original
        // option by AnswerOptionKeys, while newAnswerOption is passed as is.
        presenter.submitAnswer(placeId + "", questionUniqueKey, newAnswerOption, AnswerOptionKeys.optionKey(placeId, answerOption));
    }

    private void showFireWork() {
        fireBackground.setImageResource(R.drawable.bg_fire_work);
        hideFireWorkLater();
    }

    private void hideFireWorkLater() {
        // After 10 seconds the firework hides and the winner list is dismissed if it was ever
        // created.
        taskQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                fireBackground.setVisibility(View.GONE);
                if (winnerListView != null) {
                    winnerListView.dismiss();
                }
            }
        }, 10 * 1000);
    }

    private void shareRoom() {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // Share type 2 is mapped through MillionCodes before the share screen opens.
        EMShareAssistActivity.start(this, shareUrl, MillionCodes.getShareType(2), null);
    }

    // Gesture blocking is currently disabled.
    private boolean isTouchBlocked(MotionEvent event) {
        // Returning false means every ACTION_DOWN starts a tracked gesture and touchIgnored stays
        // false.
        return false;
    }

    @Override
    protected void adjustStatusBar() {

    }

    @Override
    public void onRequestFailed(String errMsg) {

    }
}
