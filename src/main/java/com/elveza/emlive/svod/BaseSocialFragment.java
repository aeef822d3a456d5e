/*
 * A base fragment that shows a vertical, pull-to-refresh, load-more feed of social records and
 * auto-plays video rows as they come into view. onCreateView runs initData, bindViews and
 * initViews in that order, and initViews builds the layout manager, the adapter and the
 * presenters, then the scroll listeners. Building the presenters starts the first refresh. Refresh
 * and load-more wait 500 ms on delayHandler and then call the subclass hooks loadRefreshData and
 * initHook. The playing entity, its view and its row position are kept together by
 * autoPlayVisibleVideo, checkScrollPlayback, the pause and resume callbacks and resetPlayState.
 * Publish results arrive on the EventBus and are shown through a tip view that slides in and out.
 */
package com.elveza.emlive.svod;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.elveza.emlive.R;
import com.elveza.emlive.RewardMoneyListener;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.BaseLinearLayoutManager;
import com.elveza.emlive.base.LoadMoreFooterView;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.QuickAdapterHelper;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.view.LikeCallback;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialUpdateEvent;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.live.ui.AnimatorEndListener;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.DelayedTaskHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSocialFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        RewardMoneyListener, LikeCallback,
        ConcernSocialAdapter.RetryListener, SocialFunctionDetailBottom.BottomActionListener, SocialEventCallback {
    private static final String TAG = "BaseSocialFragment";

    protected SocialPresenter presenter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ConcernSocialAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Blocks a second publish tip while one is on screen; it is set and cleared by the tip
     * animations and by onRetry.
     */
    private boolean isTipShowing = false;
    /**
     * Runs every delayed refresh, load-more and tip-hide task, so onDestroy can drop all of them
     * with one call.
     */
    protected DelayedTaskHandler delayHandler = new DelayedTaskHandler();
    private HomePresenter homePresenter;
    protected LayoutInflater layoutInflater;
    private AutoPlayVideoView currentPlayView;
    private RecordEntity currentPlayEntity;
    /**
     * Used only as the prefix for button statistics; every click handler skips the statistics call
     * while it is null or empty.
     */
    private String statPrefix = null;
    /**
     * Holds -1 while nothing plays, otherwise the adapter position of the playing row, with header
     * rows counted.
     */
    private int playingPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onSocialEvent gets events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(getLayoutId(), container, false);
        // initData runs first so subclass data is ready before initViews starts the first refresh.
        // bindViews must come before initViews because the layout manager and refresh setup use
        // the views it finds.
        initData();
        bindViews(view);
        initViews();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // currentPlayView is always set and cleared together with currentPlayEntity, so checking
        // the entity is enough.
        if (currentPlayEntity != null) {
            currentPlayView.stopPlay(currentPlayEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentPlayEntity != null) {
            currentPlayView.startPlay(currentPlayEntity);
        }
    }

    /**
     * Subclasses may override this to supply another footer; initAdapter attaches it to the
     * adapter with the value 5.
     */
    protected LoadMoreFooterView createAdapterConfig() {
        return new LoadMoreFooterView();
    }


    /**
     * 数据初始化
     */
    protected abstract void initData();

    /**
     * 初始化Presenters
     */
    protected void initPresenter() {
        presenter = new SocialPresenter(this);
        homePresenter = new UserPresenterImpl(null);
        // Starts the first load once the presenters exist: the spinner shows at once and
        // loadRefreshData runs 500 ms later.
        onRefresh();
    }

    protected void setupRefreshListener() {
        // The empty view's retry action goes through the same onRefresh path as a pull-to-refresh.
        QuickAdapterHelper.setDefaultEmptyView(adapter, getContext(),
                recyclerView, new QuickAdapterHelper.OnRefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

    /**
     * 刷新时数据加载
     */
    protected abstract void loadRefreshData();

    /**
     * 加载更多时数据加载
     */
    protected abstract void initHook();

    protected abstract int getLayoutId();

    /**
     * Subclass layouts must contain these two ids, because initViews uses both views without a
     * null check.
     */
    protected void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.base_social_recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_social_swipe);
    }

    /**
     * 为具体的fragment提供添加头的接口
     */
    protected void addExtraHeaders() {

    }

    /**
     * 为具体的fragment提供发布tip，方便自定义
     *
     * @return View
     */
    protected TextView getPublishTipView() {
        return null;
    }

    /**
     * 初始化相关viewse
     */
    protected void initViews() {
        // initPresenter must follow initLayoutManager, because onRefresh needs the swipe layout to
        // be set up. Scroll listeners come last because they read layoutManager and adapter.
        initLayoutManager();
        initAdapter();
        initPresenter();
        setupScrollListeners();
    }

    private void resetPlayState() {
        playingPosition = -1;
        currentPlayEntity = null;
        currentPlayView = null;
    }

    private void setupScrollListeners() {
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(final int velocityX, final int velocityY) {
                // A fling with no vertical speed does not scroll the list, so the play check runs
                // at once. Returning false leaves the fling to RecyclerView's default handling.
                if (velocityY == 0) {
                    autoPlayVisibleVideo();
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A video is chosen only once scrolling has stopped; while the list moves,
                // onScrolled can only stop a video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisibleVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkScrollPlayback();
            }
        });
    }

    protected void checkScrollPlayback() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Stops the video once the first visible row is more than 3 positions away. For example,
        // playing at 2 and first visible at 6 stops it. The play state is cleared along with
        // stopping the view.
        if (playingPosition != -1) {
            // Compares the first visible position with the playing position. For example, playing
            // at 2 with first visible at 6 gives a distance of 4, which is over 3, so the video
            // stops.
            if (Math.abs(playingPosition - firstVisibleItemPosition) > 3) {
                currentPlayView.stopPlay(currentPlayEntity);
                resetPlayState();
            }
        }
    }

    /**
     * Maps each attached child i to adapter position first + i and skips the footer slot and a
     * header at 0. For example, with 1 header and 4 items, the footer sits at 1 + 4 = 5. It starts
     * the first video row that passes the area check and stops the rows that fail it.
     */
    protected void autoPlayVisibleVideo() {
        int childCount = recyclerView.getChildCount();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < childCount; i++) {
            int position = firstVisibleItemPosition + i;
            if (position == adapter.getData().size() + adapter.getHeaderLayoutCount()) {
                continue;
            }
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {
                continue;
            }
            // Turns the adapter position into a data index and clamps it to the last item. For
            // example, with 1 header and 3 items, position 4 gives min(3, 2) = 2. A negative index
            // ends the whole scan.
            int index = Math.min(position - adapter.getHeaderLayoutCount(), adapter.getData().size() - 1);
            if (index < 0) {
                return;
            }
            final RecordEntity entity = (RecordEntity) adapter.getData().get(index);
            // Only records of type 2 carry a playable view; rows of any other type are passed
            // over.
            if (entity.getType() == 2) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
                if (vh == null) {
                    continue;
                }
                if (vh.itemView == null) {
                    continue;
                }
                final AutoPlayVideoView view = (AutoPlayVideoView) vh.itemView.findViewById(R.id.view_live);
                vh.itemView.findViewById(R.id.iv_social_live_play);
                if (view == null) {
                    continue;
                }
                int visibleAreaWidth = VisibleAreaUtil.visibleArea(view);
                int lastArea = entity.getLastArea();
                //完全显示才播放
                if (visibleAreaWidth > 0
                        && Math.abs(lastArea - visibleAreaWidth) < 100
                        && visibleAreaWidth >= 98) {
                    entity.setLastArea(visibleAreaWidth);
                    // Stops a different entity that is still playing before this one starts, so
                    // only one player is tracked.
                    if (currentPlayEntity != null && currentPlayEntity != entity) {
                        currentPlayView.stopPlay(currentPlayEntity);
                        resetPlayState();
                    }
                    // Returns on the first successful start, so later rows are left alone. If
                    // startPlay reports false, the scan moves on to the next child.
                    if (view.startPlay(entity)) {
                        currentPlayEntity = entity;
                        playingPosition = position;
                        currentPlayView = view;
                        return;
                    }
                } else if (view.stopPlay(entity)) {
                    resetPlayState();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (homePresenter != null) {
            homePresenter.release();
        }
        if (delayHandler != null) {
            // Drops pending refresh, load-more and tip-hide tasks, so none of them runs after
            // destroy.
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initLayoutManager() {
        layoutManager = new BaseLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Added before setupScrollListeners, so this listener runs ahead of the playback listener
        // on each scroll event.
        recyclerView.addOnScrollListener(new RecyclerScrollFrescoLoaderListener());
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdapter() {
        adapter = new ConcernSocialAdapter(getContext(), new ArrayList<RecordEntity>(), false);
        adapter.setOnLoadMoreListener(this);
        // BaseQuickAdapter asks for more data through onLoadMoreRequested when the list is within
        // five items of its end.
        adapter.setPreLoadNumber(5);
        adapter.setLoadMoreView(createAdapterConfig().attachAdapter(adapter, 5));
        // Headers are added before the adapter is attached. autoPlayVisibleVideo relies on the
        // header count to map positions to data.
        addExtraHeaders();
        adapter.setFunctionClickListener(this);
        adapter.setRetryListener(this);
        setupRefreshListener();
        adapter.setTrackingLabel(statPrefix);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // Only event type 19 is handled. A success with result 1 stamps the record with the time
        // from extra, binds it as PUBLISH_SUCC and shows a toast. A success with any other result
        // shows the server message in the tip, and a failure shows the default publish-failed
        // text.
        if (event.type == 19) {
            if (event.success) {
                RecordResponse response = (RecordResponse) event.data;
                String timeStamp = (String) event.extra;
                if (response.getResult() == 1) {
                    response.getData().setPublishTimeStamp(timeStamp);
                    adapter.onBindItem(response.getData(), RecordEntity.PUBLISH_SUCC);
                    ToastUtil.show(R.string.publish_success);
                } else {
                    showPublishTip(response.getMessage());
                }
            } else {
                showPublishTip((String) null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialUpdateEvent(SocialUpdateEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes go to the share SDK's result handler; any other result is
        // ignored here.
        if (requestCode == 10104
                || requestCode == 10103) {
            com.vellebex.android.socialsdk.SocialEntry.onShareResult(requestCode, resultCode, data);
        }
    }

    private synchronized void showPublishTip(String message) {
        final TextView view = getPublishTipView();
        // A subclass without a tip view opts out, and a tip already on screen makes the new
        // message disappear without showing.
        if (view == null || isTipShowing) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            view.setText(message);
        } else {
            view.setText(R.string.publishing_fail);
        }
        // Slides the tip down by its own height over 300 ms. The height is read when the method is
        // called, so a tip that has not been laid out yet moves by 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set when the animation starts. It is cleared by onRetry or when the tip has slid
                // back, so no other tip shows until then.
                isTipShowing = true;
            }
        });
        animator.start();

        // Posted on delayHandler so onDestroy cancels it. After 3000 ms the tip slides back over
        // 300 ms, and the flag clears when that animation ends.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animator.setDuration(300);
                animator.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isTipShowing = false;
                    }
                });
                animator.start();
            }
        }, 3000);
    }

    @Override
    public void onRefresh() {
        // The spinner appears at once, and the subclass load runs 500 ms later on delayHandler.
        swipeRefreshLayout.setRefreshing(true);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRefreshData();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initHook();
            }
        }, 500);
    }

    @Override
    public void onRewardClicked(String socialId, String receiverId) {
        // Opens the reward dialog only when the receiver is unknown or is someone other than the
        // signed-in user. The ".sl" statistic is logged whatever the receiver.
        if (TextUtils.isEmpty(receiverId) || !receiverId.equals(UserManager.getUserId())) {
            RewardSocialDialogFragment mRewardDialog = new RewardSocialDialogFragment();
            mRewardDialog.setRewardListener(this);
            mRewardDialog.setSocialId(socialId);
            mRewardDialog.setReceiverId(receiverId);
            mRewardDialog.show(getFragmentManager(), "social_reward_tag");
        }
        if (!TextUtils.isEmpty(statPrefix)) {
            StatisticsManager.getInstance().putButtonData(statPrefix + ".sl");
        }
    }

    @Override
    public void onLikeClicked(String socialId, int position, int likeCount, boolean isPraised, int type) {
        // isPraised picks between undoing and adding a like. The presenter reports back through
        // onReceiveLike or onReceiveCancelLike with a position for the adapter.
        if (isPraised) {
            presenter.cancelLike(socialId, likeCount, type);
        } else {
            presenter.like(socialId, position, likeCount, type);
        }
        if (!TextUtils.isEmpty(statPrefix)) {
            StatisticsManager.getInstance().putButtonData(statPrefix + ".dz");
        }
    }

    @Override
    public void onCommentClicked(String socialId, int commentCount, String title, RecordEntity entity) {
        Navigator.openComment(getContext(), socialId, commentCount, true, entity);
        if (!TextUtils.isEmpty(statPrefix)) {
            StatisticsManager.getInstance().putButtonData(statPrefix + ".pl");
        }
    }

    @Override
    public void onReceiveLike(int position) {
        adapter.updateLikeState(position, true);
    }

    @Override
    public void onReceiveCancelLike(int position) {
        adapter.updateLikeState(position, false);
    }

    @Override
    public void onShareClicked(Channel params) {

    }

    @Override
    public void onSocialAction(int action, int commentCount, int likeCount, String socialId) {

    }

    @Override
    public void onRetry(RecordEntity entity) {
        // Lets the next publish result show a tip even if the earlier one has not finished sliding
        // back.
        isTipShowing = false;
    }

    @Override
    public void onRewardMoneySucceed(RewardInfo rewardInfo) {
        adapter.onRewardAdded(rewardInfo);
    }
}
