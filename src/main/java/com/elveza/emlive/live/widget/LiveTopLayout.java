/*
 * Builds the top bar of a live-channel screen: publisher avatar and name, follow button, viewer
 * count, a horizontal viewer list, ticket text, close button and an animated hand hint. Callers
 * fill it from a Channel or Anchor through setPublisherView, then push viewer-count and ticket
 * updates and switch visibility for screenshot or small-video modes. animateToHide and
 * animateToShow slide the bar away and back. The hand hint loops through its own ripple, fade and
 * delay stages, with AlphaAnimHandler scheduling them. Every stage checks mIsAdAnimStop, which
 * stopAdHandAnim sets.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.AnimationEndListener;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.ConfigPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor ends in init, so the child-view fields are assigned before any public method
 * can run.
 */
public class LiveTopLayout extends RelativeLayout {

    /**
     * Duration in milliseconds shared by the TranslateAnimation and the ObjectAnimator in
     * animateTop.
     */
    private static final long OBJ_ANIMATION_TIME = 250L;
    private View mTopView;
    private RelativeLayout mRootView;
    private View mPublisherView;
    private AvatarLevelViewFresco mPublisherAvatar;
    private LoadingButton mUserFollowBtn;
    private TextView mPublisherNickName;
    private TextView mViewerCountView;
    private TextView mTicketInfoView;
    private ImageView mCloseBtn;
    private boolean isShowHeight;
    private boolean isShowDis;
    private TextView mtvAnchorHeightTip;
    private View mMissionCountDownLayout;
    private TextView mTvDistance;

    private UserInfoTipsView mInfoTipsView;
    private RecyclerView mViewerListView;
    private ImageView mScreenshotLogoView;
    private ImageView mAdHand;
    private View mAdHandView;
    private AnimationSet mHandAnim;
    private AnimationSet mHandAlphaAnimShow;
    private AnimationSet mHandAlphaAnimHide;
    private static final int ALPHA_ANIM = 1;
    private AlphaAnimHandler mHandler;
    private int mHandAnimCount = 0;//涟漪动画执行次数（一次执行结束+1，执行第三次准备停止）
    private int mHandAnimIndex = 1;//涟漪动画结束后透明度动画执行次数 （执行后置1，执行第三次置0）
    /**
     * Set only by stopAdHandAnim and never cleared here. After that, startHandAnim still shows
     * mAdHandView but starts no animation.
     */
    private boolean mIsAdAnimStop = false;
    private TranGradientDecoration mTranGradientDecoration;
    private Channel mChannel;
    private ViewStub mMissionCountDownViewStub;
    /**
     * True while the bar is slid away, so animateToShow reverses only a hide that actually
     * happened.
     */
    private boolean mIsTopAnim = false;
    /**
     * Highest ticket total shown so far; setTicket compares against it and ignores smaller values.
     */
    private long mTickets;
    private OnCloseClickListener mClickListener;

    public LiveTopLayout(Context context) {
        super(context);
        init();
    }

    public LiveTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Overrides View.getRootView to return the inflated live_top_root layout rather than the top
     * of the window's view tree.
     */
    @Override
    public RelativeLayout getRootView(){
        return mRootView;
    }

    /**
     * The name comes from UserNameFormatter, keyed by the anchor id and nickname. Ticket and
     * viewer-count views are set to GONE here, and callers that need them must make them visible
     * again.
     */
    public void setSecretView(Channel channel) {
        mPublisherNickName.setText(UserNameFormatter.getInstance().getDisplayName(channel.getAnchor().getId(), channel.getAnchor().getNickname()));
        mPublisherAvatar.setIdentify(channel.getAnchor().getIdentify(), true, channel.getAnchor().getLevel());
        String avatarUrl = channel.getAnchor().getAvatarUrl();
        mPublisherAvatar.setAvatarUrl(avatarUrl);
        mTicketInfoView.setVisibility(GONE);
        mViewerCountView.setVisibility(GONE);
    }

    public void setPublisherIdDisable() {

    }

    public void setFollowButtonVisibility(int visible) {
        mUserFollowBtn.setVisibility(visible);
    }

    public void setPublisherViewSmallVideo(Channel channel) {
        mChannel = channel;
        setSecretView(channel);
    }

    /**
     * Runs setSecretView first, which hides the viewer count. For channels whose type is not 2,
     * the viewer list and count are then shown again, unless viewType is 1 and the anchor is not
     * the signed-in user. For type 2 they stay as setSecretView left them.
     */
    public void setPublisherView(Channel channel, boolean showDistance) {
        mChannel = channel;
        setSecretView(channel);
        if (mChannel.getType() != 2) {
            if (mChannel != null && mChannel.getViewType() == 1 && !mChannel.getAnchor().getId().equals(
                UserManager.getUserId())){
                mViewerListView.setVisibility(View.GONE);
                mViewerCountView.setVisibility(View.GONE);
            } else {
                mViewerListView.setVisibility(View.VISIBLE);
                mViewerCountView.setVisibility(View.VISIBLE);
            }
        }

        // Resets the mTickets baseline to the anchor's total, so later setTicket calls only raise
        // it from here.
        final long ticket = channel.getAnchor().getTicket();
        mTicketInfoView.setText(
            Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticket)));
        mTickets = ticket;
        mInfoTipsView.showDistance(showDistance, channel.getAnchor().getId(), channel.getDistance());
    }

    public void closeUserInfoTipsView(){
        if(mInfoTipsView != null) {
            mInfoTipsView.closeHandle();
        }
    }

    /**
     * Anchor variant: sets name, identify and avatar, and writes the ticket text from the
     * application context. It does not touch mChannel, mTickets or any visibility.
     */
    public void setPublisherView(Anchor anchor, boolean showDistance) {
        mPublisherNickName.setText(UserNameFormatter.getInstance().getDisplayName(anchor.getId(), anchor.getNickname()));
        mPublisherAvatar.setIdentify(anchor.getIdentify(), true, anchor.getLevel());
        mPublisherAvatar.setAvatarUrl(anchor.getAvatarUrl());
        mTicketInfoView.setText(Html.fromHtml(
            String.format(AppContext.getContext().getString(R.string.live_ticket_info), anchor.getTicket())));
    }

    public LoadingButton getUserFollowButton() {
        return mUserFollowBtn;
    }

    public void setUserFollowButtonClickListener(OnClickListener onClickListener) {
        mUserFollowBtn.setOnClickListener(onClickListener);
    }

    public void showFollowLoading() {
        mUserFollowBtn.showLoading();
    }

    public void showButtonText() {
        mUserFollowBtn.showButtonText();
    }

    public void setPublisherClickListener(OnClickListener onClickListener) {
        mPublisherView.setOnClickListener(onClickListener);
        mPublisherAvatar.setOnClickListener(onClickListener);
    }

    public void setFollowButtonText(@StringRes int textId) {
        mUserFollowBtn.setButtonText(textId);
    }

    public void setViewerCount(int count) {
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), count));
    }

    /**
     * Example: with mTickets at 100, setTicket(90) changes nothing, and setTicket(120) shows 120
     * and stores it.
     */
    public void setTicket(long ticket) {
        if (ticket > mTickets) {
            mTicketInfoView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticket)));
            mTickets = ticket;
        }
    }

    public void setIsLive(boolean isLive) {
        if (isLive) {
            mPublisherNickName.setText(R.string.on_live);
        } else {
            mPublisherNickName.setText(R.string.on_vod);
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is sized to a
     * 13dp square first.
     */
    public void setTicketArrow() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_live_arrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dp2px(13.0F), DensityUtil.dp2px(13.0F));
            mTicketInfoView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setTicketViewClickListener(OnClickListener onClickListener) {
        mTicketInfoView.setOnClickListener(onClickListener);
    }

    public void setTicketInfoDisable() {
        mTicketInfoView.setEnabled(false);
        mTicketInfoView.setFocusable(false);
    }

    public void setViewerAdapter(RecyclerView.Adapter adapter) {
        mViewerListView.setAdapter(adapter);
    }

    /**
     * Edits the list's existing LayoutParams in place; requestLayout makes the new margins take
     * effect.
     */
    public void onViewerListChange2Portrait() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mViewerListView.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(5.0F), 0, DensityUtil.dp2px(5.0F), 0);
        mViewerListView.requestLayout();
    }

    /**
     * Same as the portrait change, except for a 54dp right margin instead of 5dp.
     */
    public void onViewerListChange2Land() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mViewerListView.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(5.0F), 0, DensityUtil.dp2px(54.0F), 0);
        mViewerListView.requestLayout();
    }

    /**
     * The ticket view moves left by its own width plus 10dp, and the top view moves up by its
     * height. Example: at 3x density, a 200px-wide ticket view ends at -(200+30) = -230px.
     */
    public void animateToHide() {
        mIsTopAnim = true;
        animateTop(0, -(mTicketInfoView.getWidth() + DensityUtil.dp2px(10.0F)), 0, -mTopView.getHeight());
    }

    /**
     * Plays the hide offsets in reverse, but only after animateToHide has run.
     */
    public void animateToShow() {
        if (mTicketInfoView == null) {
            return;
        }
        if (mIsTopAnim) {
            animateTop(-(mTicketInfoView.getWidth() + DensityUtil.dp2px(10.0F)), 0, -mTopView.getHeight(), 0);
            mIsTopAnim = false;
        }
    }

    /**
     * Uses two animation systems. TranslateAnimation moves only where the ticket view is drawn,
     * and setFillAfter keeps its last frame. ObjectAnimator changes mTopView's real translationY,
     * so its touch area moves with it.
     */
    private void animateTop(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
        ObjectAnimator oa = ObjectAnimator.ofFloat(mTopView, "translationY", fromY, toY);
        oa.setDuration(OBJ_ANIMATION_TIME);
        ta.setDuration(OBJ_ANIMATION_TIME);
        ta.setFillAfter(true);
        mTicketInfoView.startAnimation(ta);
        oa.start();
    }

    /**
     * Returns unstarted animators for the caller to play together. Each one moves the ticket view,
     * top view or hand image along the same translationX range.
     */
    public List<Animator> getClearAnimators(float startLocation, float endLocation) {
        List<Animator> animators = new ArrayList<Animator>(2);
        Animator animator = ObjectAnimator.ofFloat(mTicketInfoView, "translationX", startLocation, endLocation);
        animators.add(animator);
        animator = ObjectAnimator.ofFloat(mTopView, "translationX", startLocation, endLocation);
        animators.add(animator);
        animator = ObjectAnimator.ofFloat(mAdHand, "translationX", startLocation, endLocation);
        animators.add(animator);
        return animators;

    }

    /**
     * Shifts each of the three views by the same delta, but never past x = 0. Example: a view at x
     * = 20 moved by -50 is clamped to 0.
     */
    public void setTranslation(float translationDistance) {
        if (mTicketInfoView.getX() + translationDistance < 0) {
            mTicketInfoView.setX(0);
        } else {
            mTicketInfoView.setX(mTicketInfoView.getX() + translationDistance);
        }
        if (mTopView.getX() + translationDistance < 0) {
            mTopView.setX(0);
        } else {
            mTopView.setX(mTopView.getX() + translationDistance);
        }
        if (mAdHand.getX() + translationDistance < 0) {
            mAdHand.setX(0);
        } else {
            mAdHand.setX(mAdHand.getX() + translationDistance);
        }
    }

    /**
     * Restores an empty state: zero viewers, blank name, default avatar, and hidden follow button
     * and viewer list.
     */
    public void reset() {
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), 0));
        mPublisherNickName.setText("");
        mPublisherAvatar.setAvatarRes(R.drawable.avatar_default);
        mUserFollowBtn.setVisibility(GONE);
        mViewerListView.setVisibility(GONE);
    }

    public void setCloseBtnState(boolean show) {
        mCloseBtn.setVisibility(show?VISIBLE:GONE);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this layout.
     * The viewer list must be looked up and given its horizontal layout manager before
     * showItemDecoration adds the fade decoration to it.
     */
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.partial_rtmp_top, this, true);
        mHandler = new AlphaAnimHandler(this);
        mTopView = rootView.findViewById(R.id.user_view);
        mRootView = (RelativeLayout) rootView.findViewById(R.id.live_top_root);
        mPublisherView = rootView.findViewById(R.id.shape_host_top_layout);
        mPublisherAvatar = (AvatarLevelViewFresco) rootView.findViewById(R.id.avatar_publisher);
        mUserFollowBtn = (LoadingButton) rootView.findViewById(R.id.user_follow_btn);
        // The follow button starts hidden; setFollowButtonVisibility is the only way shown here to
        // reveal it.
        mUserFollowBtn.setVisibility(View.GONE);
        mPublisherNickName = (TextView) rootView.findViewById(R.id.publisher_nick_name);
        mViewerCountView = (TextView) rootView.findViewById(R.id.publisher_watchers_num);

        mCloseBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        // Close taps are forwarded only when setOnCloseClickListener has supplied a listener.
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener!=null)
                    mClickListener.onCloseClicked();
            }
        });
        mTicketInfoView = (TextView) rootView.findViewById(R.id.publisher_ticket_view);
        mViewerListView = (RecyclerView) rootView.findViewById(R.id.avatar_list_player);
        mScreenshotLogoView = (ImageView) rootView.findViewById(R.id.screenshot_logo);
        mAdHand = (ImageView) rootView.findViewById(R.id.ad_anim);
        mAdHandView = rootView.findViewById(R.id.ad_anim_view);
        mtvAnchorHeightTip = (TextView)rootView.findViewById(R.id.tv_anchor_height);
        mTvDistance = (TextView)rootView.findViewById(R.id.tv_anchor_distance);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mViewerListView.setLayoutManager(linearLayoutManager);
        showItemDecoration();
        mInfoTipsView = (UserInfoTipsView)rootView.findViewById(R.id.info_tips);
    }

    /**
     * Screenshot mode: hides the viewer list and close button as INVISIBLE, so they keep their
     * space, and shows the logo in their place.
     */
    public void hideViewerList() {
        mViewerListView.setVisibility(INVISIBLE);
        mScreenshotLogoView.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(INVISIBLE);
    }

    /**
     * Undoes hideViewerList after a 50ms delay posted on this view, not at once.
     */
    public void showViewerList() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewerListView.setVisibility(VISIBLE);
                mScreenshotLogoView.setVisibility(GONE);
                mCloseBtn.setVisibility(VISIBLE);
            }
        }, 50);
    }

    /**
     * Builds mTopView's bounds from its on-screen location and size, then tests the event's getX
     * and getY against them. A point on any edge does not count as inside.
     */
    public boolean isChannelViewerFocus(MotionEvent motionEvent) {
        int a[] = {0, 0};
        mTopView.getLocationOnScreen(a);
        int l = a[0];
        int t = a[1];
        int b = t + mTopView.getHeight();
        int r = l + mTopView.getWidth();
        return motionEvent.getX() > l && motionEvent.getX() < r && motionEvent.getY() > t && motionEvent.getY() < b;
    }

    /**
     * Ripple cycle: the first start sets mHandAnimCount to 1, and each end restarts it and adds
     * one. At the end that finds the count at 3, the fade-out plays instead, then ALPHA_ANIM goes
     * to mHandler. After a fade-in, the handler resets the count to 0, so the ripple then runs
     * four times before the next fade-out.
     */
    public void startHandAnim() {
        // A stored value of 0 for this key turns the hint off; when the key is unset the default 1
        // leaves it on.
        if (ConfigPreference.getInt("ad_view_anim_op", 1) == 0) {
            return;
        }
        mHandAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.anim_ad_view_set);
        mHandAnim.setRepeatCount(1);
        mAdHandView.setVisibility(View.VISIBLE);
        if (mIsAdAnimStop) {
            return;
        }
        mAdHand.startAnimation(mHandAnim);
        mHandAnimCount = mHandAnimCount + 1;
        mHandAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mHandAnimCount >= 3) {
                    mHandAlphaAnimHide = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.ad_view_alpha_hide);
                    if (mIsAdAnimStop) {
                        return;
                    }
                    mAdHand.startAnimation(mHandAlphaAnimHide);
                    mHandAlphaAnimHide.setAnimationListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The message carries ALPHA_ANIM boxed as an Integer in obj;
                            // handleMessage casts it back to int to match it.
                            Message message = new Message();
                            message.obj = ALPHA_ANIM;
                            mHandler.sendMessage(message);
                        }

                    });
                } else {
                    if (mIsAdAnimStop) {
                        return;
                    }
                    mAdHand.startAnimation(mHandAnim);
                    mHandAnimCount = mHandAnimCount + 1;
                }
            }

        });
    }

    /**
     * Uses the same config switch as startHandAnim, so nothing is stopped when the hint is
     * disabled.
     */
    public void stopAdHandAnim() {
        if (ConfigPreference.getInt("ad_view_anim_op", 1) == 0) {
            return;
        }
        mIsAdAnimStop = true;
        mAdHand.clearAnimation();
        mAdHandView.setVisibility(View.GONE);
        if (mHandler != null) {
            // Removing with a null token clears both queued messages and postDelayed runnables.
            // That includes the pending 1000ms fade-in and the 180000ms restart.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandAnim != null) {
            mHandAnim.cancel();
            mHandAnim = null;
        }
        if (mHandAlphaAnimShow != null) {
            mHandAlphaAnimShow.cancel();
            mHandAlphaAnimShow = null;
        }
        if (mHandAlphaAnimHide != null) {
            mHandAlphaAnimHide.cancel();
            mHandAlphaAnimHide = null;
        }

    }

    public void hideSmallVideoView() {
        mViewerListView.setVisibility(GONE);
        mTicketInfoView.setVisibility(GONE);
        mViewerCountView.setVisibility(GONE);
        mCloseBtn.setVisibility(GONE);
        mScreenshotLogoView.setVisibility(GONE);
    }

    /**
     * Static class holding the layout through a WeakReference, so queued delays do not keep the
     * view alive. The default Handler constructor binds it to the Looper of the thread that
     * created the layout.
     */
    private static class AlphaAnimHandler extends Handler {

        WeakReference<LiveTopLayout> mReference;

        AlphaAnimHandler(LiveTopLayout layout) {
            mReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveTopLayout liveTopLayout = mReference.get();
            // If the layout has been collected, anything still queued is dropped.
            if (liveTopLayout == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (liveTopLayout.mIsAdAnimStop) {
                return;
            }
            int msgObj = (int) msg.obj;
            if (msgObj == ALPHA_ANIM) {
                // mHandAnimIndex starts at 1, so the first two fade-outs each lead to a fade-in
                // after 1000ms (1→2, 2→3). The third sets the index to 0 and waits 180000ms. The
                // resent message then counts 0→1, and after that three fade-ins pass before the
                // next wait.
                if (liveTopLayout.mHandAnimIndex >= 3) {
                    liveTopLayout.mHandAnimIndex = 0;
                    final Message msgRestart = new Message();
                    msgRestart.obj = ALPHA_ANIM;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(msgRestart);
                        }
                    }, 180000);
                } else {
                    liveTopLayout.mHandAnimIndex = liveTopLayout.mHandAnimIndex + 1;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            liveTopLayout.mHandAlphaAnimShow = (AnimationSet) AnimationUtils.loadAnimation(
                                liveTopLayout.getContext(), R.anim.ad_view_alpha_show);
                            liveTopLayout.mAdHand.startAnimation(liveTopLayout.mHandAlphaAnimShow);
                            liveTopLayout.mHandAlphaAnimShow.setAnimationListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // mHandAnim is null after stopAdHandAnim, and then the ripple
                                    // is not restarted.
                                    if (liveTopLayout == null || liveTopLayout.mAdHand == null
                                        || liveTopLayout.mHandAnim == null) {
                                        return;
                                    }
                                    liveTopLayout.mHandAnimCount = 0;
                                    liveTopLayout.mAdHand.startAnimation(liveTopLayout.mHandAnim);
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }

    }

    /**
     * The decoration is created lazily and the same instance is reused. A hardware layer gives the
     * list its own off-screen buffer, so the MULTIPLY blend affects only the list's pixels.
     */
    public void showItemDecoration() {
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }
        if (mViewerListView != null) {
            mViewerListView.setLayerType(LAYER_TYPE_HARDWARE, null);
            mViewerListView.addItemDecoration(mTranGradientDecoration);
        }
    }

    // Fades out the right edge of the viewer list
    public class TranGradientDecoration extends RecyclerView.ItemDecoration {

        /**
         * A fresh Paint multiplies a 50px strip at the right edge by a gradient from transparent
         * white at the edge to opaque white inward. With MULTIPLY the result alpha is source alpha
         * times destination alpha, so pixels fade to fully transparent at the edge and are
         * unchanged 50px in. The strip's height runs to the parent's bottom.
         */
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));//设置图像如何与 Canvas 上的现有图像交互作用。
            p.setShader(new LinearGradient(canvas.getWidth(), 0, canvas.getWidth() - 50, 0,
                new int[]{Color.parseColor("#00FFFFFF"), 0xFFFFFFFF}, null,
                Shader.TileMode.CLAMP));
            canvas.drawRect(canvas.getWidth() - 50, 0, canvas.getWidth(), parent.getBottom(),
                p);
            p.setXfermode(null);
        }
    }

    /**
     * A ViewStub can be inflated only once, so later calls just make the inflated layout visible
     * again.
     */
    public void showMissionCountDownView() {
        mMissionCountDownViewStub = (ViewStub) findViewById(R.id.mission_count_down_view);
        if (mMissionCountDownLayout == null) {
            mMissionCountDownLayout = mMissionCountDownViewStub.inflate();
        } else {
            mMissionCountDownLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs showMissionCountDownView to have run first, since mMissionCountDownLayout is assigned
     * only there.
     */
    public void hideMissionCountDownView() {
        mMissionCountDownLayout.setVisibility(GONE);
    }

    /**
     * Replaces any earlier listener; passing null makes close taps do nothing.
     */
    public void setOnCloseClickListener(OnCloseClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnCloseClickListener {
        void onCloseClicked();
    }
}
