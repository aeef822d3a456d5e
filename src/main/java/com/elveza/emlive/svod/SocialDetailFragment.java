/*
 * Shows the detail page for one social record, taking the record, id and type from fragment
 * arguments or a later Intent. A record loader is called 500 ms after each refresh, and the loaded
 * record is pushed into the header, comment list, gift label and bottom action bar. The header is
 * picked by record type, and the S-vod type adds an auto-play video header that can resume at a
 * seek position. The fields record, socialId and socialType are shared by loading and binding.
 * commentShowing follows whether the bottom comment input is open, and lastOffset caches the last
 * comment-list visibility so app-bar scrolling does not redo the layout each time.
 */
package com.elveza.emlive.svod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.ui.ViewUtils;
import com.elveza.emlive.live.widget.SocialDetailBottomActionView;
import com.elveza.emlive.live.widget.SocialDetailCommentInfoView;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.bus.event.BusEvent;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.google.android.material.appbar.AppBarLayout;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTaskHandler;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.ScreenUtils;
import com.elveza.live.ui.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SocialDetailFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SocialDetailBottomActionView.BottomActionViewListener,
        SocialDetailCommentInfoView.CommentViewClickListener, SmallVideoCallback,
        OnVodCoverClickListener {

    /**
     * The Bundle must be set, because readArguments calls getArguments() without a null check. It
     * is read with the keys seek_value, in_detail_type, is_from_small_video_play, social_id,
     * social_type and channel.
     */
    public static SocialDetailFragment newInstance(Bundle args) {
        SocialDetailFragment fragment = new SocialDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set to true when the page opens in comment mode or the keyboard appears, and set back to
     * false by initHook. It is public, so callers such as dismissCommentIfShown can test it.
     */
    public boolean commentShowing = false;

    private SocialDetailCommentInfoView commentInfoView;
    private SocialDetailBottomActionView bottomActionView;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBarLayout;
    private FrameLayout headerContainer;
    private FrameLayout sVodHeaderContainer;//for S_vod
    private View titleBarDivider;
    private View deletedView;
    private TextView giftNumTitle;
    private View childView;
    private View toolbarContainer;

    private RecordEntity record;
    private String socialId;
    /**
     * The value -1 means the type is not known yet: no typed header is built and comments are not
     * refreshed until onRecordLoaded supplies a type.
     */
    private int socialType;
    /**
     * 入口打开页面的时候是否将评论页面定位起来1 直接定位到输入界面 0 ：
     */
    private boolean inDetailType;

    /**
     * 来自小视频播放页面
     */
    private boolean fromSmallVideoPlay;

    /**
     * 在小视频播放页面返回到社区详情页 需要设置已播放时长后 重新加载地址继续播放
     */
    private int seekValue;

    /**
     * Created in initHelpers with this fragment passed in, and released in onDestroy.
     */
    private RecordLoader presenter;

    /**
     * Holds the delayed load posted by onRefresh. Both handlers are cleared in onDestroy so no
     * queued runnable can touch views after the fragment is destroyed.
     */
    private DelayedTaskHandler refreshTasks;
    private DelayedTaskHandler commentTasks;

    private TitleBar titleBar;
    private BaseSocialDetailHeader header;
    /**
     * S视频专用
     */
    private SocialSVodAutoPlayHeaderView autoPlayHeaderView;
    private KeyboardUtil.KeyboardWatcher keyboardWatcher;
    private OnVodDetailCloseListener closeListener;

    private boolean deleted = false;//是否删除过

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_fragment_new_social_detail, container, false);

        // The order matters: arguments fill record before loadAnchorUser reads it, helpers exist
        // before onRefresh posts to them, and refreshHeader guarantees a non-null header before
        // bindRecord calls header.setData.
        readArguments();
        loadAnchorUser();
        initHelpers();
        bindViews(view);
        setupViews(view);
        refreshHeader(socialType);
        setupAppBarListener();
        bindRecord();
        onRefresh();

        sessionData.setSessionOrder("page.lkqxq");

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these two request codes are handed to the social SDK's share handler.
        if(requestCode == 10104 || requestCode == 10103){
            com.vellebex.android.socialsdk.SocialEntry.onShareResult(requestCode,resultCode,data);
        }else if(47 == requestCode && Activity.RESULT_OK == resultCode){
            int recordId = data.getIntExtra("social_id", -1);
            int seek = data.getIntExtra("seek_value", 0);
            if (record != null && record.getDelState() == 0) {
                if (autoPlayHeaderView != null && recordId != -1 && seek > 0) {
                    autoPlayHeaderView.resumePlay();
                    autoPlayHeaderView.reStartPlaySeek(recordId, seek);
                }
            }
        }
    }

    /**
     * Re-reads the same extras as readArguments from a new Intent, then rebinds and reloads. It
     * needs the view to exist already, since bindRecord uses header and onRefresh uses
     * swipeRefresh. It does not rebuild the header or reload the anchor.
     */
    public void loadFromIntent(Intent intent){
        seekValue = intent.getIntExtra("seek_value", 0);

        inDetailType = intent.getBooleanExtra("in_detail_type", false);
        fromSmallVideoPlay = intent.getBooleanExtra("is_from_small_video_play", false);
        socialId = intent.getStringExtra("social_id");

        socialType = intent.getIntExtra("social_type", -1);
        record = (RecordEntity) intent.getSerializableExtra("channel");

        if (null != record) {
            record.setPlaying(false);
        }

        bindRecord();
        onRefresh();
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        // Back closes the comment input first, then finishes the host activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHook();
                getActivity().finish();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setDividerColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        titleBar.setTitle(R.string.social_detail_title);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setActionTextColor(R.color.colorAccent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a non-deleted record can still have an active player to pause. A deleted one was
        // stopped in showDeletedState.
        if (null != record && record.getDelState() == 0) {
            if (null != autoPlayHeaderView) {
                autoPlayHeaderView.pausePlay();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered in onDestroy.
        keyboardWatcher.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        refreshTasks.removeCallbacksAndMessages(null);
        commentTasks.removeCallbacksAndMessages(null);

        presenter.release();
        keyboardWatcher.unregister();
    }

    public void dismissCommentIfShown() {
        if (commentShowing) {
            initHook();
        }
    }

    /**
     * Touching outside the comment view while the input is open closes it. The method returns true
     * whatever the touch.
     */
    public boolean onTouchOutside(MotionEvent event) {
        if (ScreenUtils.isTouchOutside(event, commentInfoView)) {
            if (commentShowing) {
                initHook();
                return true;
            }
        }
        return true;
    }

    private void bindViews(View view) {
        commentInfoView = view.findViewById(R.id.rl_comment_info);
        bottomActionView = view.findViewById(R.id.rl_action_view);

        swipeRefresh = view.findViewById(R.id.social_swipe_refresh);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        headerContainer = view.findViewById(R.id.header_container);
        sVodHeaderContainer = view.findViewById(R.id.s_vod_header_containner);
        titleBarDivider = view.findViewById(R.id.titlebar_divider);

        deletedView = view.findViewById(R.id.deleted_view);
        giftNumTitle = view.findViewById(R.id.tv_gift_num_title);

        toolbarContainer = view.findViewById(R.id.toolbar_container);
        childView = view.findViewById(R.id.child_view);

        // Replaces the app bar's CoordinatorLayout behavior with FixBounceV26Behavior by writing
        // back its layout params.
        FixBounceV26Behavior appBarBehavior = new FixBounceV26Behavior(getContext());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(appBarBehavior);
        appBarLayout.setLayoutParams(layoutParams);
    }

    private void setupViews(View view) {
        initTitleBar(view);
        setupKeyboardWatcher(view);

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);

        bottomActionView.setBottomActionViewListener(this);
        commentInfoView.setCommentClickListener(this);
        commentInfoView.setFragmentManager(getFragmentManager());

        giftNumTitle.setOnClickListener(this);

        bottomActionView.setFragmentInfo(getActivity(), getFragmentManager());

        // Opening in detail mode shows the comment input at once and marks it as showing.
        if (inDetailType) {
            bottomActionView.showCommentLayoutNormal();
            commentShowing = true;
        }
    }

    /**
     * The first call always creates a base placeholder header (type -1), which is never added to
     * the container. Once a typed header replaces it, later calls return early, so the real header
     * is built at most once. Example: onCreateView with type -1 keeps the placeholder;
     * onRecordLoaded with type 3 finds isBaseHeader() true, builds the type-3 header and adds it;
     * the next reload returns at once.
     */
    private void refreshHeader(int socialType) {
        if (header == null) {
            header = BaseSocialDetailHeader.newInstance(getContext(), -1);
        } else if (!header.isBaseHeader()) {
            return;
        }
        if (socialType == -1) {
            return;
        }
        header = BaseSocialDetailHeader.newInstance(getContext(), socialType);
        header.setOnVodCoverClickedListener(this);
        header.setOnVodDetailCloseListener(closeListener);
        headerContainer.addView(header);

        // The S-vod header gets its own player view in a separate container. The title bar becomes
        // an untitled white back button, and the refresh list and gift label are moved below that
        // container. A bus event of type 6 is posted with this fragment as its data.
        if (header instanceof SVodSocialDetailHeader) {
            autoPlayHeaderView = (SocialSVodAutoPlayHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.social_s_vod_auto_play_view, null);
            autoPlayHeaderView.setActivity(getActivity());
            sVodHeaderContainer.setVisibility(View.VISIBLE);
            sVodHeaderContainer.addView(autoPlayHeaderView);
            //修改头部状态样式
            titleBar.setTitle("");
            titleBar.setLeftImageResource(R.drawable.btn_back_white);
            titleBarDivider.setVisibility(View.GONE);
            ViewUtils.fitStatusBar(getActivity(), new View[]{toolbarContainer});

            RelativeLayout.LayoutParams swipeRefreshLayoutParams = (RelativeLayout.LayoutParams) swipeRefresh.getLayoutParams();
            swipeRefreshLayoutParams.addRule(RelativeLayout.BELOW, R.id.s_vod_header_containner);
            swipeRefresh.setLayoutParams(swipeRefreshLayoutParams);

            RelativeLayout.LayoutParams viewRewardNumLayoutParams = (RelativeLayout.LayoutParams) giftNumTitle.getLayoutParams();
            viewRewardNumLayoutParams.addRule(RelativeLayout.BELOW, R.id.s_vod_header_containner);
            giftNumTitle.setLayoutParams(viewRewardNumLayoutParams);

            EventBus.getDefault().post(new BusEvent().setType(6).setData(this));

            header.findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openDownloadManager(getActivity());
                }
            });
        }
    }

    private void setupAppBarListener() {
        // Resetting the cache to -1 makes the first offset change always apply a layout.
        lastOffset = -1;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                adjustCommentLayout(commentInfoView.getVisibility());
                // Pull-to-refresh is allowed only while the app bar is fully expanded. Offsets
                // drop below 0 as it collapses.
                swipeRefresh.setEnabled(verticalOffset >= 0);
            }
        });
    }

    /**
     * Holds the last comment visibility passed to adjustCommentLayout, not an app-bar offset. The
     * value -1 matches no View visibility constant, so it forces the next call to run.
     */
    private int lastOffset = -1;

    private void setupKeyboardWatcher(View view) {
        // Keyboard show marks the comment input open. Keyboard hide runs initHook, which also
        // hides the bottom input.
        keyboardWatcher = new KeyboardUtil.KeyboardWatcher(view.getRootView(), new KeyboardUtil.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow() {
                showComment();
            }

            @Override
            public void onKeyboardHide() {
                initHook();
            }
        });
    }

    private void showComment() {
        commentShowing = true;
    }

    /**
     * Shared by the back button, outside touches, keyboard hide and dismissCommentIfShown to close
     * the comment input and clear the flag.
     */
    public void initHook() {
        commentShowing = false;
        bottomActionView.hideCommentOntouchOutside();
    }

    private void bindRecord() {
        // Nothing is bound until a record exists, either from the arguments or from
        // onRecordLoaded.
        if (null == record) {
            return;
        }

        header.setData(record);

        socialId = String.valueOf(record.getId());

        commentInfoView.setData(record);

        giftNumTitle.setText(String.format(getResources().getString(R.string.gift_num), record.getRewardCnt()));

        bottomActionView.setData(record);

        // The player gets data only when the record is not marked as playing. Incoming records are
        // set to not playing, and onRecordLoaded copies the old flag onto the reloaded record, so
        // a refresh does not restart running playback.
        if ((!record.isPlaying()) && (null != autoPlayHeaderView)) {
            autoPlayHeaderView.setData(record, seekValue);
            if(NetworkUtil.isMobileNetwork(AppContext.getContext())){
                ToastUtil.show(R.string.tip_play_net_title);
            }
        }

        if (record.getDelState() == 1) {
            showDeletedState();
        }
    }

    /**
     * With comments visible, childView simply scrolls away and has no minimum height. Otherwise it
     * exits until collapsed and takes the leftover screen height as its minimum. Example: screen
     * 2000, status bar 60, toolbar 150, bottom bar 120, S-vod container 0 gives 1670.
     */
    private void adjustCommentLayout(int newCommentVisibility) {
        //两次状态变化瞬间只允许存在最后一个状态，减少多余计算
        if (newCommentVisibility == lastOffset) {
            return;
        }
        lastOffset = newCommentVisibility;

        if (newCommentVisibility == View.VISIBLE) {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) childView.getLayoutParams();
            //设置scroll属性：此view在appbar折叠时，是否要滚动（隐藏）
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            childView.setMinimumHeight(0);
            childView.setLayoutParams(lp);
        } else {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) childView.getLayoutParams();
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            childView.setMinimumHeight(ScreenUtils.getScreenHeight() - headerHeight() - toolbarHeight()
                    - bottomActionView.getHeight() - sVodHeaderContainer.getHeight());
            childView.setLayoutParams(lp);
        }
    }

    /**
     * For the S-vod header 0 is returned, so the status bar is not subtracted in
     * adjustCommentLayout. The measured S-vod container height is subtracted there instead.
     */
    private int headerHeight() {
        int headerHeight = ViewUtils.getStatusBarHeight();
        if (header instanceof SVodSocialDetailHeader) {
            return 0;
        }
        return headerHeight;
    }

    /**
     * Same S-vod rule as headerHeight. Otherwise this returns the toolbar container's measured
     * height, which is 0 until it has been measured.
     */
    private int toolbarHeight() {
        int toolbarHeight = toolbarContainer.getMeasuredHeight();
        if (header instanceof SVodSocialDetailHeader) {
            return 0;
        }
        return toolbarHeight;
    }

    /**
     * 删除状态：隐藏底部操作栏和评论列表，S视频同时隐藏标题栏和播放头部
     */
    private void showDeletedState() {
        bottomActionView.setVisibility(View.GONE);

        header.setDeletedView();

        commentInfoView.setVisibility(View.GONE);
        deletedView.setVisibility(View.VISIBLE);

        titleBar.removeAllActions();

        if (null != autoPlayHeaderView) {
            titleBar.setVisibility(View.GONE);

            autoPlayHeaderView.stopPlay();
            sVodHeaderContainer.setVisibility(View.GONE);

            // Only S-vod records set this flag.
            if (!deleted) {
                deleted = true;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The spinner starts at once. The load runs 500 ms later, and the callbacks turn the
        // spinner off. Comments are refreshed here only when the type is known; otherwise
        // onRecordLoaded refreshes them once the type arrives.
        swipeRefresh.setRefreshing(true);
        refreshTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.load(socialId, socialType);
                if(socialType != -1) {
                    commentInfoView.onRefresh(socialId, socialType);
                }
            }
        }, 500);
    }

    private void initHelpers() {
        presenter = new RecordLoader(this);

        refreshTasks = new DelayedTaskHandler();
        commentTasks = new DelayedTaskHandler();
    }

    /**
     * Fetches the anchor's profile only when a record came from the arguments and the signed-in
     * user is not the anchor. Without a signed-in user nothing is fetched.
     */
    private void loadAnchorUser() {
        if (null != record) {
            String anchorId = record.getAnchor().getId();
            if (UserManager.getUser2() != null && !UserManager.getUser2().getId().equals(anchorId)) {
                SdkServices.getUserService().loadUserInfo(anchorId);
            }
        }
    }

    private void readArguments() {
        seekValue = getArguments().getInt("seek_value", 0);

        inDetailType = getArguments().getBoolean("in_detail_type");
        fromSmallVideoPlay = getArguments().getBoolean("is_from_small_video_play", false);

        socialId = getArguments().getString("social_id");
        socialType = getArguments().getInt("social_type", -1);
        record = (RecordEntity) getArguments().getSerializable("channel");

        if (null != record) {
            record.setPlaying(false);
        }
    }

    @Override
    public void onRecordLoaded(RecordEntity record) {
        // The fresh record inherits the playing flag and lastArea from the one it replaces, which
        // keeps the player state across reloads.
        swipeRefresh.setRefreshing(false);
        if (this.record != null) {
            record.setPlaying(this.record.isPlaying());
            record.setLastArea(this.record.getLastArea());
        }
        if (socialType == -1) {
            //第一次信息没有获取到的情况下需要将此信息同步下
            commentInfoView.onRefresh(socialId, record.getType());
        }
        // Id and type are taken from the server record before refreshHeader, so a typed header can
        // replace the placeholder before bindRecord fills it.
        this.record = record;
        socialId = String.valueOf(this.record.getId());
        socialType = this.record.getType();
        refreshHeader(socialType);
        // Comments count as visible only when the reply count is above 0, and this forces the
        // child layout to be recomputed.
        onCommentViewChanged(this.record.getSocialReplyCount() > 0 ? View.VISIBLE : View.GONE);
        bindRecord();
    }

    @Override
    public void onRecordLoadFailed(String msg) {
        swipeRefresh.setRefreshing(false);
        ToastUtil.show(msg);
    }

    @Override
    public void onRecordLoadFailed() {
        swipeRefresh.setRefreshing(false);
        ToastUtil.showDefault();
    }

    @Override
    public void onCommentReplyClicked(CommentInfo commentInfo) {
        // The record may still be loading; the reply input does not use the anchor.
        bottomActionView.showCommentLayout(socialType, commentInfo, record == null ? null : record.getAnchor().getId());
    }

    @Override
    public void onCommentReport(String commentId, int replyToId) {
        bottomActionView.reportComment(commentId, replyToId);
    }

    @Override
    public void onCommentRemoveClicked(String commentId) {
        bottomActionView.removeComment(commentId);
    }

    @Override
    public void onCommentViewChanged(int visibility) {
        // The cache is reset so the layout is recomputed even when the visibility has not changed.
        lastOffset = -1;
        adjustCommentLayout(visibility);
    }


    // 评论成功后将新评论加入列表并同步
    @Override
    public void onCommentSucceed(String requestId, int id, CommentParams info) {
        // The server-assigned id is written into the params first, so both the list entry and the
        // sync carry it.
        info.setCommentId(id);
        CommentInfo commentInfo = new CommentInfo(info);
        commentInfoView.onCommentAdd(commentInfo);
        CommentSyncHelper.onCommentAdded(commentInfo, socialId);
    }

    @Override
    public void onRemoveCommentSucceed(String recordId) {
        // The list is updated first, then the removal is synced for this socialId.
        commentInfoView.onCommentRemoved(recordId);
        CommentSyncHelper.onCommentRemoved(recordId, socialId);
    }
}
