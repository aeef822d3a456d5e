/*
 * Plays a recorded broadcast (or a channel looked up by id) inside a live-room style screen, with
 * chat, gifts, danmaku, follow and share controls on top. Arguments choose the entry path in
 * initData. A RecordEntity goes through password, charge or cached-file checks before
 * RecordPresenter fetches fresh data. A channel id creates the player at once and loads the record
 * afterwards. Player callbacks (onPlayEvent, onNetStatus) drive the loading views, the seek bar,
 * the video scaling mode and playback through the record's segments. When the last segment ends,
 * the record detail page opens and the activity finishes. Playback waits for the VOD message
 * presenter to report its message list before startPlayback runs, and the lifecycle flags
 * isPaused, isStopped and isClosed gate every start and pause.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.ContributionNavigator;
import com.elveza.emlive.common.gift.GiftManager;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.screenshot.ScreenshotHelper;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.home.url.HomeUrls;
import com.elveza.emlive.live.RecentLiveCache;
import com.elveza.emlive.live.presenter.RecordPresenter;
import com.elveza.emlive.live.presenter.VodMessagePresenter;
import com.elveza.emlive.live.presenter.impl.RecordPresenterImpl;
import com.elveza.emlive.live.presenter.impl.VodMessagePresenterImpl;
import com.elveza.emlive.live.view.RecordView;
import com.elveza.emlive.live.view.VodMessageView;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.view.adapter.VodViewerAdapter;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.gift.BaseGiftView;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.room.SetPasswordDialog;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.player.PendingRegistry;
import com.elveza.emlive.player.PrePlayEvents;
import com.elveza.emlive.player.core.ControlledPlayer;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.emlive.user.remark.RemarkNameManager;
import com.elveza.emlive.user.view.UserInfoView;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.BirthdayUtil;
import com.elribex.android.util.DisplayUtil;
import com.elribex.android.util.ScreenshotUtil;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.haitunutil.ClickThrottle;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.ScreenUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the record, VOD message and user presenters, the listener for the seek bar,
 * player, danmaku, password dialog and screenshots, and the click handler for its own controls.
 */
public class VodPlayFragment extends AbstractRtmpFragment implements SeekBar.OnSeekBarChangeListener, RecordView,
        VodMessageView, DanmaView.DanmuClickListener, SetPasswordDialog.OnDialogMenuClickListener, UserInfoView, PlayEventListener,
        ScreenshotUtil.Callback {
    /**
     * Static, so it is shared by every instance: onConfigurationChanged sets it when the landscape
     * layout is applied, and onDestroy resets it to false.
     */
    public static boolean isLandscape;

    private View chatViewUp;
    private View mediaController;//分享播放暂停按钮容器
    private RelativeLayout giftLayout;//礼物视图
    private RelativeLayout changeToLandLayout;//直播间上的切换成横屏按钮容器

    private BaseGiftView giftView;
    private ProgressWheel loadingWheel;

    //೧ 主播模块相关变量
    private PersonSheetDialog personSheetDialog;
    private VodViewerAdapter viewerAdapter;

    private ImageButton changeToPortButton;//全屏模式下退出全屏按钮
    private ImageButton changeToLandButton;//直播间变成横屏按钮
    private ImageButton pauseButton;
    private ImageButton shareButton;
    private ImageButton screenshotButton;
    private SeekBar progressSeekBar;
    private TextView curTimeText;//视频当前播放进度
    private TextView segmentsText;//视频段数
    private TextView totalTimeText;//视频最大长度

    /**
     * Last total passed to showTime, in the same units as the player's progress. updateSeekTime
     * only shows a dragged position once this is above zero.
     */
    private int totalDuration;
    private boolean isFullScreen;
    private String playUrl;
    /**
     * Password entered in the password dialog; it is sent with every later getRecordEntity
     * request, including the retry after binding a phone.
     */
    private String password;
    private Anchor anchor;

    //೧ 视频资源
    private RecordEntity recordEntity;

    private UserPresenter userPresenter;
    private RecordPresenter recordPresenter;
    private VodMessagePresenter progressPresenter;
    private ControlledPlayer player;
    private ScreenshotHelper screenshotHelper;

    //೧画面资源
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * 1 while the portrait layout is in use and 2 after setFullScreen(true). onNetStatus and
     * isLandscapeLayout branch on it.
     */
    private int orientationMode = 1;
    private int lastPlayState = -1;
    private int lastSeekPosition = -1;

    //೧ Video 播放相关变量
    private int segmentIndex = 0;//当前播放视频段数
    /**
     * Scale mode handed to the player by applyPlayMode: 2 for wide video shown in portrait with
     * the rotate button, 1 otherwise.
     */
    private int playMode = 1;
    private boolean isPlaying = false;//是否正在播放
    /**
     * Starts as true so that the first resumePlay from onStart takes the start-playback branch.
     */
    private boolean isPaused = true;
    private boolean isSeeking = false;//是否正在拖动进度条
    /**
     * Set by the pause button. While it is true, resumePlay leaves the player paused after the app
     * returns to the foreground.
     */
    private boolean isUserPaused = false;//是否用户点了暂停
    private boolean isDestroyed = false;
    private boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are created here, before initData runs, because initData can already issue
        // getRecordEntity requests.
        recordPresenter = new RecordPresenterImpl(this);
        userPresenter = new UserPresenterImpl(this);
        progressPresenter = new VodMessagePresenterImpl(this);
        GiftManager.getInstance().init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vod_play;
    }

    @Override
    protected void initView(View viewRoot) {
        super.initView(viewRoot);
        bindViews(viewRoot);
    }

    @Override
    protected void initData() {
        super.initData();
        initViews();

        Bundle bundle = getArguments();
        // Chooses between opening a known RecordEntity and loading one by channel id.
        int vodType = bundle.getInt("extra_vod_play_type");

        if (vodType == LiveConfig.VOD_TYPE_RECORD) {
            RecordEntity recordEntity = (RecordEntity) bundle.getSerializable("extra_record_entity");
            if (recordEntity == null) {
                return;
            }
            channelId = recordEntity.getId();
            this.recordEntity = recordEntity;

            //如果房间是密码房，并且不是自己的房间，先展示密码弹框
            if (recordEntity.getViewType() == 1 && !recordEntity.getAnchor().getId().equals(UserManager.getUid())) {
                //弹出输入密码弹窗
                bindChannel((Channel) recordEntity);
                super.showPasswordDialog();
            } else if (recordEntity.isChargeNotPaid() && (UserManager.getUser() == null || !recordEntity.getAnchor().getId().equals(UserManager.getUser().getId()))) {
                bindChannel((Channel) recordEntity);
                handleChargeNotPaid();
            } else {
                // With cached record files, playback starts from the cached entity right away.
                // onGetRecordEntitySucceed later only swaps in the fresh entity, without
                // restarting the player.
                if (recordEntity.getRecordFileSet() != null && recordEntity.getRecordFileSet().size() > 0) {
                    preparePlayer(recordEntity);     //有缓存，先快速显示
                }
                recordPresenter.getRecordEntity(channelId, password);   //发请求，拿直播间信息
            }
        } else {
            // Clears the base view state before the record is known. The player is created here
            // because loadChannel only binds data and requests the record.
            bindChannel((Channel) null);//初始化之前先清掉数据

            player = new ControlledPlayer(AppContext.getContext());
            loadChannel(bundle.getInt("extra_channel_id"));
            player.setVideoView(videoView);
            player.setPlayerListener(this);
        }
    }

    /**
     * Shows the charge dialog. Once payment succeeds, the record is fetched again with an empty
     * password, and onGetRecordEntitySucceed takes over from there.
     */
    private void handleChargeNotPaid() {
        showChargeDialog(recordEntity, channelId, new ChargeCallback() {
            @Override
            public void onCharged(RecordEntity onRecordEntityEntity) {
                recordPresenter.getRecordEntity(channelId, "");
            }
        });
    }

    @Override
    protected void bindChannel(Channel onRecordEntityEntity) {
        super.bindChannel(onRecordEntityEntity);
        // Keeps the play/share controls hidden until refreshPlayerUi has a record to show them
        // for.
        mediaController.setVisibility(View.INVISIBLE);
    }

    //ꔷ ============================================================================================
    //ꔷ 视频播放控制代码块
    //ꔷ ============================================================================================

    private void preparePlayer(RecordEntity result) {
        //渲染开始之前如果有预播放的对象
        PrePlayEvents preExistedPlayer = PendingRegistry.take(result.getVideoRecordFilesByIndex(0));
        if (preExistedPlayer != null) {
            player = (ControlledPlayer) preExistedPlayer.getPlayer();
            preExistedPlayer.replayMissedEvents(this);
        } else {
            player = new ControlledPlayer(AppContext.getContext());
        }
        player.setVideoView(videoView);
        player.setPlayerListener(this);

        // loadRecord binds the entity and sets up progress tracking. Playback itself starts later,
        // from resumePlay or the message-list callbacks.
        loadRecord(result);
    }

    @Override
    protected ChatMsgAdapter createChatMsgAdapter() {
        ChatMsgAdapter chatMsgAdapter = new ChatMsgAdapter(getActivity(), new ArrayList<>());
        chatMsgAdapter.setFragmentManager(getFragmentManager());
        chatMsgAdapter.setIsLive(isLive());
        chatMsgAdapter.setChannelId(channelId);
        chatMsgAdapter.setReportUserPresenter(reportUserPresenter);
        chatMsgAdapter.setIsVod(true);
        return chatMsgAdapter;
    }

    @Override
    protected void initUserEnterManager(UserEnterManager userEnterManager) {
        userEnterManager.setReportUserPresenter(reportUserPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 10 is the request code onNeedBindPhone uses. Result 1 means the phone was bound
            // and the record is fetched again; any other result closes the screen.
            case 10:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    recordPresenter.getRecordEntity(channelId, password);
                } else {
                    getActivity().finish();
                }
                break;
            case 996:
                // Forwards the screenshot permission result so ScreenshotUtil can call back
                // onScreenshotCaptured or onScreenshotFailed.
                ScreenshotUtil.getInstance().onActivityResult(requestCode, resultCode, data, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.screenshotHelper != null) {
            this.screenshotHelper.refresh();
        }
        // When isLifecycleIgnored is set, foreground and background transitions do not touch
        // playback.
        if (!isLifecycleIgnored) {
            resumePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isLifecycleIgnored) {
            pausePlay();
        }
        // Set after pausing, so that a message-list callback arriving while in the background
        // cannot start playback; resumePlay clears it again.
        isStopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches and stops the player before the presenters are destroyed, so that no player
        // callback reaches a half-torn-down fragment.
        releasePlayer();
        ShareBusEvent shareBusEvent = new ShareBusEvent(4, 0);
        EventBus.getDefault().post(shareBusEvent);
        isLandscape = false;
        if (this.screenshotHelper != null) {
            this.screenshotHelper.release();
        }
        if (this.personSheetDialog != null) {
            this.personSheetDialog.dismiss();
        }
        if (this.userPresenter != null) {
            this.userPresenter.destroy();
        }
        if (this.recordPresenter != null) {
            this.recordPresenter.destroy();
        }
        if (this.progressPresenter != null) {
            this.progressPresenter.destroy();
        }
    }

    @Override
    protected void resumePlay() {
        // Only acts after a pause. A started player is resumed unless the user paused it. A player
        // that never started is started once a URL exists. isStopped is cleared first because
        // startPlayback refuses to run while it is set.
        if (this.isPaused) {
            if (this.isPlaying) {
                if (!this.isUserPaused) {
                    player.resumePlayback();
                }
            } else if (player != null && !TextUtils.isEmpty(playUrl)) {
                this.isStopped = false;
                startPlayback();
            }
        }
        this.isPaused = false;
        this.isStopped = false;
    }

    @Override
    protected void pausePlay() {
        // The paused flag is recorded even after close, so state stays consistent. The player
        // itself is only touched while it is open and playing.
        this.isPaused = true;

        if (!isClosed) {
            if (this.isPlaying) {
                player.pausePlayback();
            }
        }
    }

    @Override
    protected void stopPlay() {
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shape_host_top_layout:
            case R.id.avatar_publisher:
                Analytics.trackEvent("zx.zb.room.pic");
                // The anchor sheet is only shown when refreshPublisherInfo has built it and it is
                // not already on screen. The incremented dialogTagIndex gives each show a distinct
                // fragment tag.
                if (this.personSheetDialog != null && !this.personSheetDialog.isAdded()) {
                    this.personSheetDialog.isAtPersonForbid(true);
                    this.personSheetDialog.show(getFragmentManager(), String.valueOf(LiveConfig.dialogTagIndex++));
                    StatisticsManager.getInstance().putButtonData("zbhf.zbym");
                }
                break;
            case R.id.mediacontroller_pause:
                this.togglePlayPause();
                break;
            case R.id.vod_share_btn:
                // Blocks repeated taps on the share button for 1000 ms, so the share sheet opens
                // once.
                ClickThrottle.throttle(shareButton, 1000);
                //埋点
                this.shareRecord();
                break;
            case R.id.publisher_ticket_view:
                if (this.anchor != null) {
                    ContributionNavigator.openContribution(getContext(), this.anchor.getId());
                }
                break;
            case R.id.user_follow_btn:
                this.onFollowClicked();
                break;
            case R.id.vod_screenshot_btn:
                // Screenshots are refused below Lollipop with a toast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ToastUtil.show(R.string.sdk_not_support);
                    return;
                }
                ClickThrottle.throttle(screenshotButton, 500);
                // The exit-fullscreen button and viewer list are hidden before capture.
                // restoreAfterScreenshot and showViewerList bring them back when capture fails or
                // the preview dialog closes.
                if (this.isFullScreen) {
                    this.changeToPortButton.setVisibility(View.GONE);
                }
                this.liveTopLayout.hideViewerList();
                ScreenshotUtil.getInstance().takeScreenshot(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation only changes the layout for wide video or while already in fullscreen. Tall
        // video keeps the portrait layout whatever the device does.
        if (!isLandscapeLayout()) {
            return;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setFullScreen(false);
                applyPortraitLayout();
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setFullScreen(true);
                applyLandscapeLayout();
                isLandscape = true;
                break;
            default:
                break;
        }
    }

    /**
     * Skips the request when the fragment is detached, since getActivity can then be null.
     */
    private void setRequestedOrientation2(boolean isLandscape) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            // Landscape uses the sensor variant, so either landscape direction is accepted;
            // portrait is fixed.
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void applyPortraitLayout() {
        // Views swiped off screen by the clear gesture are animated back first, so the new layout
        // is not applied to hidden views.
        if (isCleared) {
            isCleared = false;
            showClearedViews();
        }
        adjustPortraitViews();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        // Portrait margins: the upper chat area sits 144dp above the bottom, the chat list leaves
        // 88dp on the right, and the bottom bar is 70dp tall. Landscape uses 42dp, 200dp and 35dp.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(144.0F));
        chatViewUp.requestLayout();

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams1.setMargins(0, 0, DensityUtil.dp2px(88.0F), 0);

        ((RelativeLayout.LayoutParams) this.bottomLayout.getLayoutParams()).height = DensityUtil.dp2px(70.0F);
        bottomLayout.requestLayout();


        liveTopLayout.setCloseBtnState(true);
        liveTopLayout.onViewerListChange2Portrait();
        giftDisplayManager.setInPortMode();
    }

    private void applyLandscapeLayout() {
        if (isCleared) {
            isCleared = false;
            showClearedViews();
        }

        // The landscape counterpart of applyPortraitLayout, with the same views and smaller
        // vertical spacing so that chat fits the shorter screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(42.0F));
        chatViewUp.requestLayout();

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        layoutParams1.setMargins(0, 0, DensityUtil.dp2px(200.0F), 0);

        ((RelativeLayout.LayoutParams) this.bottomLayout.getLayoutParams()).height = DensityUtil.dp2px(35.0F);
        bottomLayout.requestLayout();

        giftDisplayManager.setInLandMode();

        liveTopLayout.setCloseBtnState(false);
        liveTopLayout.onViewerListChange2Land();
        adjustLandscapeViews();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The player sees every event first, so its internal state is current before this fragment
        // reacts.
        player.onPlayEvent(event, param);

        switch (event) {
            // Each known event code is routed to one handler: 2003 to onPlayerFirstFrame, 2004 to
            // onPlayerPrepared, 2005 to progress, 2006 to segment end, and 2007 to the loading
            // wheel. Other codes only reach the player.
            case 2003:
                onPlayerFirstFrame();
                break;
            case 2004:
                onPlayerPrepared();
                break;
            case 2005:
                updatePlayProgress(param);
                break;
            case 2006:
                handlePlayEnd();
                break;
            case 2007:
                showLoadingWheel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        player.onExtraEvent(status);
        // Records with screen type 1 keep their layout regardless of the reported video size.
        if (recordEntity != null && recordEntity.getScreenType() == 1) {
            return;
        }
        int width = status.getInt("VIDEO_WIDTH");
        int height = status.getInt("VIDEO_HEIGHT");
        // The first report, or the first after resetVideoSize zeroed the size, is always stored.
        // After that, a new size is only taken when the orientation flips. For example, stored
        // 720x1280 with reported 1280x720 updates the layout, while 1280x720 followed by 1920x1080
        // does not.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = width;
            videoHeight = height;
            updateVideoLayout();
        } else {
            if (orientationMode == 1) {
                if (videoWidth < videoHeight && width > height) {
                    videoWidth = width;
                    videoHeight = height;
                    updateVideoLayout();
                } else if (videoWidth > videoHeight && width < height) {
                    videoWidth = width;
                    videoHeight = height;
                    updateVideoLayout();
                }
            } else {
                // landscape mode
                if (videoWidth > videoHeight && width < height) {
                    videoWidth = width;
                    videoHeight = height;
                    setRequestedOrientation2(false);
                }
            }
        }
    }

    /**
     * Wide video in portrait gets scale mode 2 and a rotate button placed by layoutLandButton from
     * the video size. Other video gets mode 1 and no rotate buttons.
     */
    private void updateVideoLayout() {
        if (isLandscapeLayout()) {
            setPlayMode(2);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortButton.setVisibility(View.GONE);
            layoutLandButton(changeToLandLayout, videoWidth, videoHeight);
        } else {
            setPlayMode(1);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for both programmatic and user changes, so the time label follows the thumb while
        // dragging.
        updateSeekTime(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isSeeking stops updatePlayProgress from moving the thumb while the user drags it.
        progressPresenter.onStartSeek(seekBar.getProgress());
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();
        // The released position goes to the player and to the message presenter. Gift animations
        // are reset, because they belong to the position that was left.
        player.setRenderMode(position);
        giftDisplayManager.reset();
        progressPresenter.onStopSeek(position);
        isSeeking = false;
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Refreshes the stored anchor from the fetched user, then rebuilds the publisher panel
        // with the follow-button update.
        anchor.updateFromUser(user);
        refreshPublisherInfo(true);
    }

    @Override
    public void onGetUserInfoFailed() {
    }

    @Override
    public void onAddFollowSucceed(String message) {
        ToastUtil.show(message);
        // Both the anchor flag and the button are updated, so that onFollowClicked picks cancel on
        // the next tap.
        recordEntity.getAnchor().setIsFollow(true);
        liveTopLayout.setFollowButtonVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String errorMessage) {
        liveTopLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onCancelFollowSucceed(String message) {
        // Unfollowing shows the follow button again, and the anchor flag is cleared so that the
        // next tap follows.
        liveTopLayout.setFollowButtonText(R.string.followed);

        ToastUtil.show(message);
        recordEntity.getAnchor().setIsFollow(false);
        liveTopLayout.setFollowButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelFollowFailed(String errorMessage) {
        liveTopLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        liveTopLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        liveTopLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onGetRecordEntitySucceed(RecordEntity onRecordEntityEntity) {
        // A visible password dialog means this response confirms the password: playback is
        // prepared only now. With no entity yet (the channel-id path), the player already exists
        // and only the data is bound. With a cached entity that had no files, the player is
        // prepared now. Otherwise the cached entity is already playing and is only replaced.
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.dismiss();
            onPasswordConfirmed();
            preparePlayer(onRecordEntityEntity);
        } else if (recordEntity == null) {
            loadRecord(onRecordEntityEntity);
        } else if (recordEntity.getRecordFileSet() == null || recordEntity.getRecordFileSet().size() == 0) {
            preparePlayer(onRecordEntityEntity);
        } else {
            this.recordEntity = onRecordEntityEntity;
        }

        // These UI updates run for every branch above, so header, viewer list and chat always
        // reflect the fresh response.
        userPresenter.refresh();
        liveTopLayout.setPublisherView(onRecordEntityEntity, true);
        updateViewerCount();
        chatPresenter.setAnchorId(onRecordEntityEntity.getAnchor().getId());

        viewerAdapter.setUsers(onRecordEntityEntity.getTopUsers());
        viewerAdapter.notifyDataSetChanged();
        chatView.setVisibility(View.VISIBLE);

        RecentLiveCache.recordPlayedAnchor(onRecordEntityEntity.getAnchor());
    }

    @Override
    public void onNeedBindPhone(String error) {
        ToastUtil.show(error);
        // Opens the phone-binding page with request code 10; onActivityResult handles its result.
        Navigator.startForResult(getActivity(), HomeUrls.getBindPhoneUrl(), 10);
    }

    @Override
    public void onGetRecordEntityFailed(String error) {
        // Failure only closes the screen when nothing is bound yet. A cached entity keeps playing.
        if (recordEntity == null) {
            getActivity().finish();
            ToastUtil.show(error);
        }
    }

    @Override
    public void onGetRecordEntityNetworkError() {
        if (recordEntity == null) {
            getActivity().finish();
            ToastUtil.showNetworkError();
        }
    }

    @Override
    public void onGetShareReward(GetShareRewardResponse getShareRewardResponse) {
        if (getShareRewardResponse != null && getShareRewardResponse.getData() != null) {
            // The dialog is shown only when the response marks a reward. The server message is
            // used if it has text, and a default string otherwise.
            if (!getShareRewardResponse.getData().isReward()) {
                return;
            }
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(getShareRewardResponse.getMessage()) ? getShareRewardResponse.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onPasswordRequired(String msg) {
        ToastUtil.show(msg, 2);
        super.showPasswordDialog();
    }

    @Override
    public void onChargeRequired(String error) {
        handleChargeNotPaid();
    }

    @Override
    public void onPasswordError(String token) {
        ToastUtil.show(token, 2);
        // Clears the wrong input and leaves the dialog open for another try.
        passwordDialog.clearPassword();
    }

    @Override
    public void onRefreshScreenshot() {
        if (this.screenshotHelper != null) {
            this.screenshotHelper.refresh();
        }
    }

    @Override
    public void onGetMessageListSucceed(boolean isVodSdkCallback) {
        // Playback starts once the message list is loaded, whether loading succeeded or failed. It
        // is posted to the handler so that it runs on the main thread, and the attached and
        // lifecycle checks are repeated there because the fragment may have detached meanwhile.
        if (isVodSdkCallback && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isLifecycleIgnored) {
                        startPlayback();
                    }
                }
            });
        }
    }

    @Override
    public void onGetMessageListFailed(boolean isVodSdkCallback) {
        LogUtil.i("VodPlayFragment", "em_vod onGetMessageListFailed");
        if (isVodSdkCallback && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isLifecycleIgnored) {
                        startPlayback();
                    }
                }
            });
        }
    }

    @Override
    public void onImEvent(int type, Object data) {
        // Type 100 carries a channel message, which is cast and delivered on the main thread.
        // Every other type goes to the shared handleImEvent.
        if (type != 100) {
            handleImEvent(type, data);
            return;
        }
        final LvbIM_ChannelMessage message = (LvbIM_ChannelMessage) data;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onReceiveChannelMessage(message.Sender, message.Content);
                }
            }
        });
    }

    @Override
    public void onClearMessages() {
        // After the chat is cleared, the room notice is added back as a system message so it stays
        // the first line.
        chatPresenter.clear();
        if (notice != null) {
            chatPresenter.addMessage(ChatMessageItem.createSystemMessage(notice));
        }
    }

    @Override
    public void onGetMessages(final List<ChatMessageItem> messageItems) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    chatPresenter.addMessages(messageItems);
                }
            }
        });
    }

    public void dispatchTouch(MotionEvent event) {
        handleTouch(event);
    }

    /**
     * Hit test for the media controller strip: its top-left comes from its on-screen location, and
     * its width is taken as the full screen width. For example, a controller at y=1700 and 120px
     * tall accepts touches with 1700 < y < 1820 anywhere across the screen.
     */
    private boolean isTouchInFragment(MotionEvent event) {
        int[] location = new int[2];
        mediaController.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int bottom = y + mediaController.getHeight();
        int right = x + ScreenUtils.getScreenWidth();
        if (event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < bottom) {
            return true;
        }
        return false;
    }

    @Override
    protected void onClearTranslate(int deltaX) {
        // Each drag step moves the overlays by the same delta, and chat scrolling is turned off
        // while they move, so the drag is not taken as a chat scroll.
        liveTopLayout.setTranslation(deltaX);
        bottomLayout.setX(bottomLayout.getX() + deltaX);
        giftView.setX(giftView.getX() + deltaX);
        giftLayout.setX(giftLayout.getX() + deltaX);
        operateLayout.setX(operateLayout.getX() + deltaX);
        chatView.setX(chatView.getX() + deltaX);
        noticeLayout.setX(noticeLayout.getX() + deltaX);

        translateViews(deltaX);

        danmaView.setTranslate(deltaX);
        ((ScrollSpeedLinearLayoutManger) chatView.getRecyclerView()
                .getLayoutManager()).setScrollEnabled(false);
    }

    /**
     * Builds one translationX animator per overlay, matching the views that onClearTranslate
     * moves, so that finishing or undoing the gesture moves them all together.
     */
    @Override
    protected List<Animator> getClearAnimators(float from, float to) {
        List<Animator> animators = new ArrayList<>();
        animators.addAll(liveTopLayout.getClearAnimators(from, to));
        animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(operateLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(chatView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(noticeLayout, "translationX", from, to));

        animators.addAll(buildTranslateAnimators(from, to));

        animators.add(danmaView.getClearAnimators(from, to));

        return animators;
    }

    /**
     * Moves the controller's label, share and pause buttons, and the screenshot button when it
     * exists.
     */
    private void translateViews(int deltaX) {
        View vodPlayText = mediaController.findViewById(R.id.vod_play_txt);
        vodPlayText.setX(vodPlayText.getX() + deltaX);
        shareButton.setX(shareButton.getX() + deltaX);
        pauseButton.setX(pauseButton.getX() + deltaX);
        if (screenshotButton != null) {
            screenshotButton.setX(screenshotButton.getX() + deltaX);
        }
    }

    private List<Animator> buildTranslateAnimators(float from, float to) {
        List<Animator> animators = new ArrayList<>();

        View vodPlayText = mediaController.findViewById(R.id.vod_play_txt);
        animators.add(ObjectAnimator.ofFloat(vodPlayText, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(shareButton, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(pauseButton, "translationX", from, to));
        if (screenshotButton != null) {
            animators.add(ObjectAnimator.ofFloat(screenshotButton, "translationX", from, to));
        }

        return animators;
    }

    @Override
    protected void showClearedViews() {
        // Slides the overlays back from one screen width off to the right to their resting
        // position over 200 ms.
        startClearAnimation(DisplayUtil.getScreenWidth(getContext()), 0.0F, 200L, new DecelerateInterpolator());
    }

    @Override
    protected void startClearAnimation(float from, float to, long time, Interpolator interpolator) {
        // A negative duration is rejected before an AnimatorSet is built.
        if (time < 0) {
            LogUtil.d("VodPlayFragment", "getClearLiveAnim time == 0");
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(getClearAnimators(from, to));
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    @Override
    protected boolean isTouchConsumed(MotionEvent ev) {
        // Touches on chat are not consumed, so the clear gesture and its animation do not start
        // from the chat list. isChatViewTouched records the hit for the base class.
        if (isTouchChatView(ev)) {//横屏的时候点击直播chat view，不消化，不执行显示关闭的动画
            isChatViewTouched = true;
            return false;
        }

        return isTouchChatView(ev) || liveTopLayout.isChannelViewerFocus(ev) || isTouchInFragment(ev);
    }

    @Override
    protected boolean isLive() {
        return false;
    }

    /**
     * loadRecord(null) first clears the player UI and state, so that nothing from an earlier
     * record shows while the request runs.
     */
    private void loadChannel(int channelId) {
        this.channelId = channelId;
        loadRecord(null);
        recordPresenter.getRecordEntity(channelId, password);
    }


    private void loadRecord(RecordEntity recordEntity) {
        bindRecord(recordEntity);
        refreshPlayerUi();
        resetPlayState();
        // The size from the entity is applied after resetPlayState zeroed it, so updateVideoLayout
        // works from the record's own dimensions.
        if (recordEntity != null) {
            videoWidth = recordEntity.getWidth();
            videoHeight = recordEntity.getHeight();
            updateVideoLayout();
        }
        // The VOD id falls back to channelId when no entity is bound.
        int vodId = this.recordEntity != null ? this.recordEntity.getId() : channelId;
        if (this.recordEntity != null) {
            // The presenter starts from the first segment's duration and also gets the sum of all
            // segments. For example, segments of 60000 and 30000 give a current duration of 60000
            // and a total of 90000.
            int initialProgress = this.recordEntity.getVideoRecordFileDurationByIndex(0);
            progressPresenter.setCurrentDuration(initialProgress);
            LogUtil.i("VodPlayFragment", "em_vod set CurrentDuration:" + initialProgress);
        }
        if (recordEntity != null) {
            progressPresenter.setTotalDuration(this.getTotalDuration(this.recordEntity == null ? null : this.recordEntity));
            // The start time is formatted as eight digits, year then month then day, and passed as
            // the record's subdirectory together with the anchor and VOD ids.
            CharSequence subDirSequence = DateFormat.format("yyyyMMdd", recordEntity.getStartTime());
            String subDir = subDirSequence != null ? subDirSequence.toString() : null;
            progressPresenter.setRecordInfo(recordEntity.getAnchor().getId(), vodId, subDir);
        }
    }

    /**
     * Adds up every segment duration in list order; an empty list yields 0.
     */
    private int getTotalDuration(@NonNull RecordEntity recordEntity) {
        int totalDuration = 0;
        List<Integer> durationList = recordEntity.getVideoRecordFileDuration();
        for (Integer segDuration :
                durationList) {
            totalDuration += segDuration;
        }
        LogUtil.i("VodPlayFragment", "em_vod has:" + durationList.size() + " periods, total duration is:" + totalDuration);
        return totalDuration;
    }


    private void resetPlayState() {
        progressPresenter.reset();
        // The size is zeroed before isPortraitFullScreen runs, so that check depends only on
        // orientationMode. Unless portrait is already requested while in fullscreen mode, the
        // activity is asked for portrait.
        resetVideoSize();
        playMode = 1;
        changeToLandLayout.setVisibility(View.GONE);
        changeToPortButton.setVisibility(View.GONE);

        if (!isPortraitFullScreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Clears the play flags, then keeps the entity and the anchor. It returns false with no URL
     * when the entity, its files or its anchor are missing. Otherwise it starts from segment 0 and
     * returns true.
     */
    private boolean bindRecord(RecordEntity recordEntity) {
        isPlaying = false;
        isSeeking = false;
        isUserPaused = false;
        this.recordEntity = recordEntity;
        if (this.recordEntity != null) {
            anchor = this.recordEntity.getAnchor();
        }
        if (this.recordEntity == null || this.recordEntity.getVideoRecordFiles() == null || this.recordEntity.getVideoRecordFiles()
                .size() == 0 || this.recordEntity.getAnchor() == null) {
            segmentIndex = 0;
            playUrl = null;
            return false;
        }
        segmentIndex = 0;
        channelId = this.recordEntity.getId();
        playUrl = this.recordEntity.getVideoRecordFilesByIndex(segmentIndex);
        return true;
    }

    private void refreshPlayerUi() {
        refreshPublisherInfo(false);

        if (recordEntity != null) {
            updateViewerCount();
            updateSegmentCount(recordEntity.getVideoRecordFiles().size());
        }

        // The chat is cleared and rebound to the current channel each time, and the room notice is
        // added back at the top.
        chatPresenter.clear();
        chatPresenter.setChannelId(channelId);

        if (notice != null) {
            chatPresenter.addMessage(ChatMessageItem.createSystemMessage(notice));
        }

        giftDisplayManager.reset();
        // The seek bar is reset and disabled only while nothing plays; onPlayerPrepared enables it
        // again.
        if (player == null || !player.isPlaying()) {
            progressSeekBar.setProgress(0);
            progressSeekBar.setEnabled(false);
            curTimeText.setText(R.string.vod_progress_placeholder);
            totalTimeText.setText(R.string.vod_progress_placeholder);
        }
        if (recordEntity != null) {
            mediaController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the anchor's user info and rebuilds the anchor sheet. With true (the user-info
     * response path) it updates the follow button; with false it sets the loading background from
     * the avatar instead. Nothing happens when no anchor is bound.
     */
    private void refreshPublisherInfo(boolean updateFollowButtonOnly) {
        String publisherId;
        if (anchor != null) {
            publisherId = anchor.getId();
            userPresenter.getUserInfo(publisherId);
            personSheetDialog = PersonSheetDialog.newInstance(publisherId, publisherId, anchor.getUser(), channelId);
            personSheetDialog.setReportUserPresenter(reportUserPresenter);
            liveTopLayout.setPublisherView(anchor, false);
            personSheetDialog.isAtPersonForbid(true);
            //updateFollowButtonOnly等于true的时候是网络请求接口回来，需要更新关注主播的按钮
            if (updateFollowButtonOnly) {
                updateFollowButton();
            } else {
                waitView.setBlurBackground(recordEntity.getAnchor().getAvatarUrl());
            }
            bindAnchor(channelId, anchor.getId());
        }
    }

    /**
     * The follow button is hidden for the viewer's own recording and for anchors already followed,
     * and shown otherwise. Without an account or an anchor id it is left as is.
     */
    private void updateFollowButton() {//如果是别人的源，并且没有关注，显示关注主播按钮，自己的源以及已经关注的，就不显示关注按钮
        if (AccountManager.getAccount() != null && anchor != null && !TextUtils.isEmpty(anchor.getId())) {
            if (anchor.getId().equals(AccountManager.getAccount().getUid()) || anchor.isIsFollow()) {
                liveTopLayout.setFollowButtonVisibility(View.GONE);
            } else if (!anchor.isIsFollow()) {
                liveTopLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoading() {
        prepareLoadingView();
        if (waitView != null) {
            waitView.showLoadingView();
            // Sets the text that appears when loading takes too long.
            waitView.setLoadingTooSlowView(AppContext.getContext().getString(R.string.vodplay_loading_too_slow));
        }
    }

    private void hideLoading() {
        if (waitView != null) {
            waitView.hiddenLoadingView();
        }
    }

    public void setWaitViewPlaying() {
        if (waitView != null) {
            waitView.setWaitViewStatusLivePlaying();
        }
    }

    private void showLoadingWheel() {
        if (loadingWheel != null && loadingWheel.getVisibility() != View.VISIBLE) {
            loadingWheel.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingWheel() {
        if (loadingWheel != null && loadingWheel.getVisibility() != View.GONE) {
            loadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * The stored playMode is applied again before each start, because the player may be new or
     * reused.
     */
    private void applyPlayMode() {
        player.setScaleMode(playMode);
    }

    private void setPlayMode(int mode) {
        playMode = mode;
        applyPlayMode();
    }

    private void startPlayback() {
        // No start when the activity is finishing, the fragment is stopped, or there is no URL.
        // Every start path relies on this guard.
        if (getActivity().isFinishing() || isStopped || TextUtils.isEmpty(playUrl)) {
            return;
        }

        applyPlayMode();

        // HLS record files are played with type 3 and other files with type 2.
        if (recordEntity != null && recordEntity.isRecordFileHLS()) {
            player.play(playUrl, 3);
        } else {
            player.play(playUrl, 2);
        }
        isPlaying = true;
    }

    /**
     * The player is stopped and its listener and view are detached, so it neither calls back into
     * this fragment nor draws to its view. isPlaying is cleared so that resumePlay starts afresh.
     */
    private void releasePlayer() {
        hideLoadingWheel();
        isPlaying = false;

        if (player != null) {
            player.stop();
            player.setPlayerListener(null);
            player.setVideoView(null);
        }
    }

    /**
     * Plays the next segment if there is one. After the last segment the player is released
     * (unless close already did that), and the record detail page opens.
     */
    private void handlePlayEnd() {
        if (hasNextSegment()) {
            playNextSegment();
        } else {
            if (!this.isClosed) {
                releasePlayer();
            }

            openRecordDetail();
        }
    }

    /**
     * Opens the detail page, then finishes this activity so that going back does not return to the
     * finished playback.
     */
    private void openRecordDetail() {
        Navigator.openRecordDetail(getActivity(), recordEntity);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onPlayerPrepared() {
        hideLoadingWheel();
        progressSeekBar.setEnabled(true);
    }

    private void onPlayerFirstFrame() {
        setWaitViewPlaying();
        hideLoadingWheel();
        hideLoading();
    }

    private void updatePlayProgress(Bundle status) {
        int progress = status.getInt("EVT_PLAY_PROGRESS");
        int duration = status.getInt("EVT_PLAY_DURATION");

        // While the user drags, the thumb and labels are left alone, but the presenter still
        // receives the progress.
        if (!isSeeking && progressSeekBar != null) {
            progressSeekBar.setMax(duration);
            progressSeekBar.setProgress(progress);
            showTime(progress, duration);
        }
        progressPresenter.onProgress(progress);
    }

    private void updateSeekTime(int position) {
        if (totalDuration > 0) {
            showTime(position, totalDuration);
        }
    }

    /**
     * Stores the total for updateSeekTime and shows both values as whole seconds. For example,
     * 125400 and 600000 become 125 and 600 seconds before formatting.
     */
    private void showTime(int cur, int total) {
        totalDuration = total;
        String curTime = BirthdayUtil.formatSeconds(cur / 1000);
        String totalTime = BirthdayUtil.formatSeconds(total / 1000);

        curTimeText.setText(curTime);
        totalTimeText.setText(totalTime);
    }

    /**
     * True while the index is before the last entry. With 3 durations, indices 0 and 1 have a next
     * segment and index 2 does not.
     */
    private boolean hasNextSegment() {
        return recordEntity != null &&
                recordEntity.getVideoRecordFileDuration() != null &&
                segmentIndex < recordEntity.getVideoRecordFileDuration().size() - 1;
    }

    private void playNextSegment() {
        ToastUtil.show(R.string.vod_tip_play_next);

        // Moves to the next segment's URL and tells the presenter that segment's duration. The
        // current stream is stopped before startPlayback opens the new one.
        segmentIndex++;
        playUrl = recordEntity.getVideoRecordFilesByIndex(segmentIndex);
        int duration = recordEntity.getVideoRecordFileDurationByIndex(segmentIndex);
        progressPresenter.onSegmentChanged(duration);

        LogUtil.e(playUrl + ", " + duration);

        if (player != null) {
            // Stop the current playing first
            player.stop();
        }
        startPlayback();//播放下一段视频
    }

    private void updateSegmentCount(int count) {
        // The segment label only appears when there are at least two segments; for example, 3
        // fills the label's format with 3.
        if (count < 2) {
            segmentsText.setVisibility(View.GONE);
        } else {
            segmentsText.setVisibility(View.VISIBLE);
            segmentsText.setText(String.format(AppContext.getContext()
                    .getString(R.string.vod_segments), count));
        }
    }

    private void updateViewerCount() {
        // The viewer count is only shown for view type 0.
        if (recordEntity.getViewType() == 0) {
            liveTopLayout.setViewerCount(recordEntity.getViewerCount());
        }
    }

    private void onFollowClicked() {
        liveTopLayout.showFollowLoading();
        // The current follow flag chooses between cancelling and adding a follow. The button shows
        // loading until a follow callback updates it.
        if (recordEntity.getAnchor().isIsFollow()) {
            userPresenter.cancelFollow();
        } else {
            userPresenter.addFollow(recordEntity.getAnchor().getId());
        }
        StatisticsManager.getInstance().putButtonData("zbhf.gzzb");
    }

    private void togglePlayPause() {
        // Flips the user-pause flag after switching the player and the icon, so the flag always
        // matches what the button shows.
        if (!isUserPaused) {
            hideLoadingWheel();
            player.pausePlayback();
            pauseButton.setBackgroundResource(R.drawable.mediacontroller_play_button);
        } else {
            player.resumePlayback();
            pauseButton.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        }
        isUserPaused = !isUserPaused;
    }

    private void shareRecord() {
        Analytics.trackEvent("zx.zb.room.share");
        if (recordEntity == null) {
            return;
        }
        // Empty share fields fall back to the anchor's nickname with a fixed suffix, and to a
        // default intro string. The anchor avatar is the share image.
        String shareTitle = recordEntity.getShareTitle();
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = recordEntity.getAnchor().getNickname() + "的直播";
        }
        String shareIntro = recordEntity.getShareIntro();
        if (TextUtils.isEmpty(shareIntro)) {
            shareIntro = getString(R.string.share_people);
        }
        String shareImageUrl = recordEntity.getAnchor().getAvatarUrl();

        SocialShareScene sceneInfo = new SocialShareScene(3,
                getString(R.string.app_name), shareTitle, shareIntro, shareImageUrl, recordEntity.getShareUrl());
        sceneInfo.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.SocialEntry.shareTo(getActivity(), sceneInfo, null, this.recordEntity.getSharedDescribe());
    }

    private void bindViews(View rootView) {
        // Base views come first because later setup reads fields that initBaseViews fills.
        initBaseViews();
        bindControls(rootView);

        //vod play
        loadingWheel = (ProgressWheel) rootView.findViewById(R.id.play_loading);
        giftView = (BaseGiftView) rootView.findViewById(R.id.gift_view);
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.gift_layout);
        changeToLandLayout = (RelativeLayout) rootView.findViewById(R.id.change_to_land_layout);
        changeToLandButton = (ImageButton) rootView.findViewById(R.id.change_to_land_btn);
        changeToPortButton = (ImageButton) rootView.findViewById(R.id.change_to_port_btn);
        chatViewUp = rootView.findViewById(R.id.chat_view_up);
    }

    private void initGiftView() {
        giftView.setCommonShowView(giftLayout);
        giftView.setChannelId(channelId);
        // The gift view gets an empty anchor id, management disabled and @-mentions blocked.
        giftView.setAnchorId("");
        giftView.setReportUserPresenter(reportUserPresenter);
        giftView.isAtPersonForbid(true);
        giftView.setIsManager(false);
        giftView.setFragmentManager(getChildFragmentManager());
    }

    private void bindControls(View rootView) {
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        progressSeekBar.setPadding(0, 0, 0, 0);

        mediaController = rootView.findViewById(R.id.media_controller);
        pauseButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_pause);
        curTimeText = (TextView) rootView.findViewById(R.id.mediacontroller_text_cur_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.mediacontroller_text_total_time);
        segmentsText = (TextView) rootView.findViewById(R.id.mediacontroller_text_segments);
        shareButton = (ImageButton) rootView.findViewById(R.id.vod_share_btn);
        screenshotButton = (ImageButton) rootView.findViewById(R.id.vod_screenshot_btn);
    }

    private void initViews() {
        showLoading();
        initPublisherPanel();
        initViewerList();
        initGiftView();
        bindListeners();

        // Created after initGiftView, so the manager wraps a fully configured gift view.
        this.giftDisplayManager = new GiftDisplayManager(giftView);

        changeToLandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation2(true);
            }
        });
        changeToPortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation2(false);
            }
        });
    }

    private void bindListeners() {
        videoView.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
    }

    private void initViewerList() {
        viewerAdapter = new VodViewerAdapter(getContext(), new ArrayList<>());
        viewerAdapter.setFragmentManager(getFragmentManager());
        // The viewer adapter receives channelId as its source type.
        viewerAdapter.setSourceType(channelId);
        viewerAdapter.setReportUserPresenter(reportUserPresenter);
        liveTopLayout.setViewerAdapter(viewerAdapter);
    }

    private void initPublisherPanel() {
        liveTopLayout.setFollowButtonVisibility(View.GONE);
        liveTopLayout.setPublisherClickListener(this);
        liveTopLayout.setUserFollowButtonClickListener(this);
        liveTopLayout.setTicketViewClickListener(this);
    }

    /**
     * Fullscreen shows only the exit button and uses scale mode 1. Leaving fullscreen brings back
     * the rotate button and mode 2 for wide video; for example, 1280x720 shows the button, while
     * 720x1280 hides it and uses mode 1.
     */
    private void setFullScreen(boolean fullscreen) {
        orientationMode = fullscreen ? 2 : 1;

        if (fullscreen) {
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.VISIBLE);
            isFullScreen = true;
            setPlayMode(1);
        } else {
            changeToPortButton.setVisibility(View.GONE);
            isFullScreen = false;
            if (videoWidth > videoHeight) {
                changeToLandLayout.setVisibility(View.VISIBLE);
                setPlayMode(2);
            } else {
                changeToLandLayout.setVisibility(View.GONE);
                setPlayMode(1);
            }
        }
    }

    private boolean isPortraitFullScreen() {
        // True when the activity asks for portrait even though isLandscapeLayout holds.
        return (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && isLandscapeLayout();
    }

    private boolean isLandscapeLayout() {
        // Wide video counts as landscape unless the record has screen type 1; otherwise only
        // fullscreen mode does. For example, 1280x720 with screen type 0 is landscape, and with
        // screen type 1 it is landscape only when orientationMode is 2.
        if (videoWidth > videoHeight && (recordEntity == null || recordEntity.getScreenType() != 1)) {
            return true;
        }
        return orientationMode == 2;
    }

    @Override
    public void onScreenshotCaptured(Bitmap screenBitmap) {
        // A new helper is made for each capture, and onStart, onRefreshScreenshot and onDestroy
        // act on the latest one.
        screenshotHelper = new ScreenshotHelper(getActivity());
        screenshotHelper.show(screenBitmap, this, true, true);
    }

    @Override
    public void onScreenshotFailed(@NonNull Exception e) {
        restoreAfterScreenshot();
        this.liveTopLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onScreenshotSaved(final String screenshotPath) {
        // Toasts and helper updates are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotHelper != null) {
                    screenshotHelper.setSavedPath(screenshotPath);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotHelper.onSaved();
            }
        });
    }

    @Override
    public void onScreenshotNotSaved() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotHelper != null) {
                    screenshotHelper.onSaveFailed();
                }
            }
        });
    }

    @Override
    public void onScreenshotDialogDismissed() {
        this.liveTopLayout.showViewerList();
        restoreAfterScreenshot();
    }

    private void restoreAfterScreenshot() {
        // Brings the exit-fullscreen button and the landscape close-button state back after 60 ms,
        // on a handler bound to the calling thread, and only when still in fullscreen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    changeToPortButton.setVisibility(View.VISIBLE);
                    liveTopLayout.setCloseBtnState(false);
                }
            }
        }, 60L);
    }

    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        // Any open danmaku user sheet is dismissed before a new one is built.
        if (danmuPersonDialog != null) {
            danmuPersonDialog.dismiss();
        }
        // Users for whom SpannableUtil's id check returns true open no sheet.
        if (SpannableUtil.isSNH48(danmaku.getUserId())) {
            return;
        }
        // The sheet shows the danmaku's avatar, identity and level, with the remark name in place
        // of the nickname when one is stored.
        danmuPersonDialog = PersonSheetDialog.newInstance(danmaku.getUserId(), "", new UserHeadInfo(danmaku.getAvatar(), danmaku
                .getIdentity(), danmaku.getLevel(), RemarkNameManager.getInstance()
                .getName(danmaku.getUserId(), danmaku.getNickname())), channelId);
        danmuPersonDialog.setReportUserPresenter(reportUserPresenter);
        danmuPersonDialog.isAtPersonForbid(true);
        if (danmuPersonDialog.isAdded()) {
            return;
        }
        danmuPersonDialog.show(getFragmentManager(), String.valueOf(LiveConfig.dialogTagIndex++));
    }

    /**
     * Finishes the activity and then releases the player. isClosed then makes pausePlay leave the
     * player alone and handlePlayEnd skip releasing it again.
     */
    public void close() {
        getActivity().finish();
        releaseAndClose();
    }

    private void releaseAndClose() {
        releasePlayer();
        isClosed = true;
    }

    @Override
    public void onCloseClicked() {
        Analytics.trackEvent("zx.zb.room.close");
        close();
    }

    @Override
    public void onCancelMenuClick() {
        // Cancelling the password prompt leaves the screen, since the record cannot be played
        // without it.
        passwordDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onSureMenuClick(String password) {
        // The password is kept for later requests, and the record is requested with it.
        // onGetRecordEntitySucceed or onPasswordError handles the outcome.
        this.password = password;
        recordPresenter.getRecordEntity(channelId, password);
    }

    @Override
    public void onUserStateChanged(boolean changed) {
    }
}
