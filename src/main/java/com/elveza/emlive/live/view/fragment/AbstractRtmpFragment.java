/*
 * Builds the shared room screen in code and leaves the room-specific parts to a subclass through
 * the abstract methods. The lifecycle fixes the order: onCreate listens for login-state
 * broadcasts, onCreateView inflates getLayoutId and calls initView, and onViewCreated calls
 * initData, which starts the UserEnterManager. initBaseViews, bindChannel and bindAnchor are left
 * for the subclass to call; the two bind methods use the views and chat presenter that
 * initBaseViews makes and the manager from initData, so they must come after both. handleTouch,
 * fed with touch events by the subclass, drives the clear gesture through onClearTranslate,
 * startClearAnimation and showClearedViews. onDestroy undoes what onCreate and initData started.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.screenshot.ScreenshotHelper;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.presenter.ChatPresenter;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.widget.LiveTopLayout;
import com.elveza.emlive.live.widget.WaitView;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.room.SetPasswordDialog;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.LiveMessageLayout;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the room pages (live and replay): lays the video, the waiting view, the top bar with
 * the anchor and viewers, the bullet comments, the notice, the chat and the bottom bar over the
 * subclass's layout; runs the chat, the "user entered" banners, the password and payment
 * dialogs, and the gesture that swipes the overlays aside (clears the room) and back.
 */
public abstract class AbstractRtmpFragment extends Fragment implements View.OnClickListener,
        LiveTopLayout.OnCloseClickListener, ScreenshotHelper.Callback {

    private static final String TAG = "AbstractRtmpFragment";

    protected int channelId;
    /**
     * Bound to the main looper, so posts run on the UI thread; onDestroy drops any that are still
     * pending.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected RelativeLayout rootLayout;
    protected EMLiveVideoView videoView;
    protected WaitView waitView;
    protected LiveTopLayout liveTopLayout;
    protected DanmaView danmaView;
    protected TextView noticeLayout;
    protected String notice;
    protected LiveMessageLayout chatView;
    protected ChatPresenter chatPresenter;
    protected LinearLayout operateLayout;
    protected LinearLayout bottomLayout;
    protected GiftDisplayManager giftDisplayManager;
    protected SetPasswordDialog passwordDialog;
    protected PersonSheetDialog danmuPersonDialog;
    protected ReportUserPresenter reportUserPresenter;
    protected UserEnterManager userEnterManager;

    /**
     * handleTouch sets and clears it: true while the overlays are swiped aside.
     */
    protected boolean isCleared;
    /**
     * Set by onCloseClicked before playback is stopped.
     */
    protected boolean isClosed;
    protected boolean isStopped;
    protected boolean isLifecycleIgnored;
    /**
     * handleTouch resets it on each ACTION_DOWN.
     */
    protected boolean isChatViewTouched;

    /**
     * Raw screen x of the last ACTION_DOWN; the swipe that restores a cleared room is measured
     * from it.
     */
    private float touchDownX;
    /**
     * Raw x of the previous event, so each move applies only the step since then.
     */
    private float lastTouchX;
    /**
     * How far the overlays are moved to the right in the current drag; kept at 0 or above.
     */
    private float dragged;
    /**
     * Whether the current touch sequence moves the overlays; decided on ACTION_DOWN.
     */
    private boolean dragging;

    /** Broadcasts that the viewer was logged out (as the live pages' base activity hears them). */
    private static final String ACTION_LOG_OUT = "com.elveza.android.im.event.ACTION_LOG_OUT";
    private static final String ACTION_AUTO_LOGIN_FAILED = "com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED";

    private final BroadcastReceiver userStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same call, always with true.
            onUserStateChanged(true);
        }
    };

    protected abstract int getLayoutId();

    /** The viewer's login state has changed (logged out, or the automatic login failed). */
    public abstract void onUserStateChanged(boolean changed);

    protected abstract ChatMsgAdapter createChatMsgAdapter();

    protected abstract void initUserEnterManager(UserEnterManager userEnterManager);

    protected abstract void resumePlay();

    protected abstract void pausePlay();

    protected abstract void stopPlay();

    protected abstract boolean isLive();

    /** Moves the overlays by deltaX while the clear gesture drags them. */
    protected abstract void onClearTranslate(int deltaX);

    /** The animations that move the overlays from one horizontal offset to another. */
    protected abstract List<Animator> getClearAnimators(float from, float to);

    /** Brings the overlays back after the room was cleared. */
    protected abstract void showClearedViews();

    /**
     * Called by handleTouch on release, from the current offset to either 0 or the full width.
     */
    protected abstract void startClearAnimation(float from, float to, long time, Interpolator interpolator);

    /** Whether a touch belongs to a control, so that it starts no clear gesture. */
    protected abstract boolean isTouchConsumed(MotionEvent ev);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_LOG_OUT);
        filter.addAction(ACTION_AUTO_LOGIN_FAILED);
        // The local broadcast manager delivers only broadcasts sent through it within the app; the
        // receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(userStateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // initView runs before the view is returned, so subclass overrides can find their views;
        // the inflated root must be a RelativeLayout, since initView casts it.
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so initData can attach the entering banners to rootLayout.
        initData();
    }

    protected void initView(View viewRoot) {
        rootLayout = (RelativeLayout) viewRoot;
    }

    protected void initData() {
        userEnterManager = new UserEnterManager(rootLayout, getChildFragmentManager());
        initUserEnterManager(userEnterManager);
        // channelId is still 0 here unless a subclass set it earlier; bindChannel and bindAnchor
        // later reset the manager with the real channel.
        userEnterManager.start(channelId, null);
    }

    /** Adds the overlays that every room page has to the page's layout. */
    protected void initBaseViews() {
        Context context = requireContext();
        float density = getResources().getDisplayMetrics().density;
        videoView = new EMLiveVideoView(context);
        // Indexes 0 and 1 put the video, then the waiting view, under every other overlay,
        // whatever the page's layout already holds.
        rootLayout.addView(videoView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        waitView = new WaitView(context);
        rootLayout.addView(waitView, 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        liveTopLayout = new LiveTopLayout(context);
        // Generated ids are needed because later siblings are placed against this view by
        // RelativeLayout rules.
        liveTopLayout.setId(View.generateViewId());
        liveTopLayout.setOnCloseClickListener(this);
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(liveTopLayout, top);

        danmaView = new DanmaView(context);
        // The bullet comments report clicks only when the subclass implements their listener.
        if (this instanceof DanmaView.DanmuClickListener) {
            danmaView.setDanmuClickListener((DanmaView.DanmuClickListener) this);
        }
        RelativeLayout.LayoutParams danmu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (120 * density));
        danmu.addRule(RelativeLayout.BELOW, liveTopLayout.getId());
        rootLayout.addView(danmaView, danmu);

        // The bottom bar is added before the chat, whose ABOVE rule needs its id.
        bottomLayout = new LinearLayout(context);
        bottomLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (70 * density));
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomLayout, bottom);

        chatView = new LiveMessageLayout(context);
        chatView.setId(View.generateViewId());
        RelativeLayout.LayoutParams chat = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (180 * density));
        chat.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        // The 88 dp right margin leaves a strip at the end for operateLayout, which is aligned to
        // that side above the bottom bar.
        chat.setMargins(0, 0, (int) (88 * density), 0);
        rootLayout.addView(chatView, chat);
        // The presenter gets a fresh empty list, so a page starts with no chat lines.
        List<ChatMessageItem> messages = new ArrayList<>();
        ChatMsgAdapter adapter = createChatMsgAdapter();
        chatPresenter = new ChatPresenter(chatView, messages, adapter);

        noticeLayout = new TextView(context);
        noticeLayout.setTextColor(Color.rgb(0xFF, 0xD7, 0x00));
        // Hidden until bindChannel finds a non-empty title.
        noticeLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        noticeParams.addRule(RelativeLayout.ABOVE, chatView.getId());
        rootLayout.addView(noticeLayout, noticeParams);

        operateLayout = new LinearLayout(context);
        operateLayout.setOrientation(LinearLayout.VERTICAL);
        operateLayout.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams operate = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        operate.addRule(RelativeLayout.ALIGN_PARENT_END);
        operate.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        rootLayout.addView(operateLayout, operate);
    }

    /** Shows the channel's data (or clears it for null) before the channel is played. */
    protected void bindChannel(Channel channel) {
        // A null channel clears only the notice; channelId, the top bar and the banners keep their
        // previous values.
        if (channel == null) {
            notice = null;
            noticeLayout.setVisibility(View.GONE);
            return;
        }
        // initBaseViews and initData must have run, since liveTopLayout, noticeLayout and
        // userEnterManager are used here.
        channelId = channel.getId();
        liveTopLayout.setPublisherView(channel, false);
        notice = channel.getTitle();
        noticeLayout.setText(notice);
        // Null and empty titles both hide the notice.
        noticeLayout.setVisibility(notice == null || notice.isEmpty() ? View.GONE : View.VISIBLE);
        if (channel.getAnchor() != null) {
            // Without an anchor the banners keep their previous channel and anchor.
            userEnterManager.reset(channelId, channel.getAnchor().getId());
        }
    }

    /** The room's anchor is known: the chat and the "user entered" banners are bound to it. */
    protected void bindAnchor(int channelId, String anchorId) {
        chatPresenter.setAnchorId(anchorId);
        userEnterManager.reset(channelId, anchorId);
    }

    /** A chat message that someone sent in the channel. */
    protected void onReceiveChannelMessage(LvbIM_UserInfo sender, String content) {
        if (sender == null) {
            return;
        }
        // Level is a boxed value that may be missing; a missing level counts as 0.
        int level = sender.Level != null ? sender.Level : 0;
        chatPresenter.addMessage(ChatMessageItem.createUserMessage(sender.Nickname, level,
                sender.IntegratedSysUserID, content));
    }

    /** IM events of the room: chat items are shown, the rest logged. */
    protected void handleImEvent(int type, Object data) {
        if (data instanceof ChatMessageItem) {
            chatPresenter.addMessage((ChatMessageItem) data);
        } else {
            LogUtil.log(TAG, "im event " + type + " not shown");
        }
    }

    protected void showPasswordDialog() {
        // A dialog that is still attached is not shown a second time.
        if (passwordDialog != null && passwordDialog.isAdded()) {
            return;
        }
        passwordDialog = new SetPasswordDialog();
        if (this instanceof SetPasswordDialog.OnDialogMenuClickListener) {
            passwordDialog.setOnDialogMenuClickListener((SetPasswordDialog.OnDialogMenuClickListener) this);
        }
        // After the state is saved a show would fail, so the dialog is then made but not shown; as
        // it is never added, the next call makes a new one.
        if (!getChildFragmentManager().isStateSaved()) {
            passwordDialog.show(getChildFragmentManager(), "password_dialog");
        }
    }

    /** The password was accepted: the keyboard it opened is closed. */
    protected void onPasswordConfirmed() {
        Activity activity = getActivity();
        if (activity != null && rootLayout != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the root's window token, so it closes whichever field
            // opened it.
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /**
     * A record that must be paid for: the viewer may go to the recharge page or leave. The
     * callback is told only when the payment has gone through.
     */
    protected void showChargeDialog(RecordEntity record, int channelId, ChargeCallback callback) {
        final Activity activity = getActivity();
        // No dialog for a gone or finishing activity, as it could not be shown there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Not cancelable, so the two buttons are the only way out and both finish the activity, OK
        // after opening the recharge page; a null record gives a dialog with no message.
        new AlertDialog.Builder(activity)
                .setMessage(record != null ? record.getName() : null)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.openRecharge(activity);
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** The waiting view is put in front of the video before loading starts. */
    protected void prepareLoadingView() {
        if (waitView != null) {
            waitView.setVisibility(View.VISIBLE);
        }
    }

    protected void adjustPortraitViews() {
        danmaView.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
    }

    protected void adjustLandscapeViews() {
        danmaView.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.GONE);
    }

    /** Places the rotate button at the lower right corner of the video, as it is fitted to the width. */
    protected void layoutLandButton(RelativeLayout landLayout, int videoWidth, int videoHeight) {
        // Zero or negative video sizes give no shape to fit (and a zero width would divide by
        // zero), so nothing is moved.
        if (videoWidth <= 0 || videoHeight <= 0 || rootLayout == null) {
            return;
        }
        // Before the first layout the root has no size yet, so the screen's size is used.
        int width = rootLayout.getWidth() > 0 ? rootLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = rootLayout.getHeight() > 0 ? rootLayout.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The height of the video fitted to the width: 1080 px wide and a 1920 by 1080 video give
        // 1080 * 1080 / 1920 = 607 px.
        int shownHeight = width * videoHeight / videoWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) landLayout.getLayoutParams();
        // The fitted video is centred, so its bottom edge is at (height + shownHeight) / 2; the
        // button's top goes there less its own height, e.g. (2340 + 607) / 2 - 100 = 1373, and
        // never above 0. landLayout must sit in a RelativeLayout.
        params.topMargin = Math.max(0, (height + shownHeight) / 2 - landLayout.getHeight());
        landLayout.setLayoutParams(params);
    }

    protected boolean isTouchChatView(MotionEvent ev) {
        if (chatView == null || chatView.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        // Raw event coordinates are screen positions, so the chat's position is taken on screen
        // too; the edges count as inside.
        chatView.getLocationOnScreen(location);
        return ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + chatView.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + chatView.getHeight();
    }

    /**
     * The clear gesture: a drag to the right moves the overlays along and, past a quarter of the
     * width, clears the room; a swipe to the left brings a cleared room back.
     */
    protected void handleTouch(MotionEvent event) {
        // Falls back to the screen width before the first layout.
        int width = rootLayout != null && rootLayout.getWidth() > 0 ? rootLayout.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isChatViewTouched = false;
                touchDownX = event.getRawX();
                lastTouchX = touchDownX;
                dragged = 0;
                // No drag starts in a cleared room or on a control.
                dragging = !isCleared && !isTouchConsumed(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int delta = (int) (event.getRawX() - lastTouchX);
                    // The overlays never move left of their place: with 10 px dragged, a step of
                    // -30 becomes -10, leaving 0.
                    if (dragged + delta < 0) {
                        delta = (int) -dragged;
                    }
                    if (delta != 0) {
                        onClearTranslate(delta);
                        dragged += delta;
                    }
                }
                // Updated on every move, also when not dragging, so the next step is measured from
                // here.
                lastTouchX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With a 1080 px width the limit is 270 px: a drag of 300 animates from 300 to
                    // 1080 and clears the room, while a drag of 200 animates back to 0.
                    boolean clear = dragged > width / 4f;
                    startClearAnimation(dragged, clear ? width : 0, 200, new DecelerateInterpolator());
                    isCleared = clear;
                } else if (isCleared && touchDownX - event.getRawX() > width / 8f) {
                    isCleared = false;
                    showClearedViews();
                }
                // Reset on up and cancel alike, so the next drag needs a new ACTION_DOWN.
                dragging = false;
                break;
            default:
                break;
        }
    }

    /** The close button of the top bar: the page is left. */
    @Override
    public void onCloseClicked() {
        // isClosed is already true when stopPlay runs.
        isClosed = true;
        stopPlay();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(userStateReceiver);
        // Null removes every pending callback and message of the handler.
        handler.removeCallbacksAndMessages(null);
        // Null when the view was never created, since initData makes it.
        if (userEnterManager != null) {
            userEnterManager.stop();
        }
        super.onDestroy();
    }
}
