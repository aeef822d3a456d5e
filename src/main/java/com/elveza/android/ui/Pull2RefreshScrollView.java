/*
 * Adds a pull-down refresh header above the content of a NestedScrollView. After inflation,
 * initHeader places the header inside the first child and hides it with a negative top padding
 * equal to its measured height. onTouchEvent tracks drags that begin while scrolled to 0 and moves
 * through four states: DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. Every state
 * change calls updateHeader to switch the arrow, progress and tip views, while the header's top
 * padding follows half the finger distance. Releasing in RELEASE_To_REFRESH enters REFRESHING and
 * calls the RefreshListener, and the owner must call onRefreshComplete to return to DONE.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.elveza.android.base.R;
import com.elveza.android.listener.RefreshListener;
import com.elveza.core.intl.text.LocaleResources;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新ScrollView
 */
@Deprecated
public class Pull2RefreshScrollView extends NestedScrollView {

    //----------属性定义----------//

    private final static int RELEASE_To_REFRESH = 0;                                  //当前状态为释放刷新
    private final static int PULL_To_REFRESH = 1;                                     //当前状态为下拉刷新
    private final static int REFRESHING = 2;                                          //当前状态为刷新
    private final static int DONE = 3;                                                //当前状态为完成

    private ImageView arrowView;                                                      //箭头View
    private ProgressBar progressView;                                                 //ProgressBar
    private TextView tipsView;                                                        //提示View
    private TextView lastUpdatedView;                                                 //最后更新View
    private LinearLayout headerView;                                                  //头部View
    /**
     * Measured height of the inflated header, set once in initHeader; both the hidden offset
     * (-headContentHeight) and the pull threshold (half the drag >= headContentHeight) derive from
     * it.
     */
    private int headContentHeight;                                                    //头部高度

    private RefreshListener refreshListener;                                          //刷新监听回调函数

    private RotateAnimation rotateUpAnim;                                             //箭头向上转的动画
    private RotateAnimation rotateDownAnim;                                           //箭头向下转的动画

    /**
     * Set when a pull reaches RELEASE_To_REFRESH; updateHeader consumes it to play rotateDownAnim
     * once if the state falls back to PULL_To_REFRESH, and ACTION_UP clears it.
     */
    private boolean releaseTriggered = false;                                         //是否由"释放刷新"状态切换回下拉状态
    private int pullState;                                                            //当前刷新状态

    /**
     * Set by a MOVE step that handled a pull state and cleared just before that event returns
     * true, so it only ever marks the current event.
     */
    private boolean consumedTouch;                                                    //是否消费本次触摸事件
    private int touchStartY;                                                          //触摸起始Y的坐标
    /**
     * touchStartY is only recorded while scrollY is 0 and this flag is off; ACTION_UP clears it,
     * so each gesture gets a fresh start point.
     */
    private boolean touchActive;                                                      //已开启触摸模式
    /**
     * initHeader resets this to false, so setOnRefreshListener has to be called after
     * onFinishInflate for pulling to work.
     */
    protected boolean pullEnabled;                                                    //是否允许下拉刷新（设置刷新监听后允许）


    //----------自定义回调函数----------//

    public interface PullListener {                                                   //下拉监听
        /**
         * Called from ACTION_MOVE with touchStartY and the current touch Y (a touch coordinate,
         * not a scroll offset), only while scrollY is 0 and the state is not DONE.
         */
        void onPullChanged(int startY, int scrollY);                                  //处于顶部且非完成状态下移动时调用
    }

    PullListener pullListener;                       //下拉监听回调


    /**
     * Receives every onScrollChanged call unchanged.
     */
    ScrollListener scrollListener;                                                    //滑动Listener回调
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    //----------构造函数----------//

    public Pull2RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Constructors only build the arrow animations; the header needs the inflated child and is
        // created later, in onFinishInflate.
        initAnimations();
    }

    public Pull2RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public Pull2RefreshScrollView(Context context) {
        super(context);
        initAnimations();

    }

    //----------初期化方法----------//

    /**
     * 初始化动画信息
     */
    private void initAnimations() {
        // Both rotations pivot on the arrow's centre (0.5 relative to itself); fillAfter keeps the
        // arrow at the end angle, so after rotateUpAnim it stays flipped until the animation is
        // cleared or reversed.
        rotateUpAnim = new RotateAnimation(0.0f, 180f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateUpAnim.setInterpolator(new LinearInterpolator());
        rotateUpAnim.setDuration(250);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(180.0f,0.0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateDownAnim.setInterpolator(new LinearInterpolator());
        rotateDownAnim.setDuration(200);
        rotateDownAnim.setFillAfter(true);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Inflated with a null parent, so it has no layout params yet; measureHeader supplies
        // defaults for measuring.
        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_refresh_head, null);
        // With an inflated child, which the cast requires to be a ViewGroup, the header goes in at
        // index 0 and scrolls with the content; otherwise it becomes the scroll view's own child.
        if (getChildCount() >= 1) {
            //有子组件时把头部加到第一个子组件中
            ((ViewGroup) getChildAt(0)).addView(headerView, 0);
        }else{
           this.addView(headerView);
        }
        //初始化各View
        arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        progressView = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        // The header has not been laid out yet, so it is measured by hand to get its height before
        // it is hidden.
        measureHeader(headerView);
        headContentHeight = headerView.getMeasuredHeight();
        //设置头部padding为负的头部高度（初始状态不显示）
        headerView.setPadding(0, -1 * headContentHeight, 0, 0);
        // Starts in DONE, which matches the hidden header.
        pullState = DONE;
        pullEnabled = false;
        consumedTouch = false;
    }

    /**
     * 测量头部的宽高
     */
    private void measureHeader(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means UNSPECIFIED, so only a fixed lp.width yields an exact width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // fall through to UNSPECIFIED, so the header takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }


    //----------重写函数----------//

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header creation waits until inflation is finished, so the XML child already exists and
        // the header can be inserted into it.
        initHeader();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnPullChangedListener(PullListener listener) {
        this.pullListener = listener;
    }

    /**
     * 获取顶部内容高度
     */
    public int getHeadContentHeight() {
        // Stays 0 until initHeader has run.
        return headContentHeight;
    }

    /**
     * 触摸移动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //当pullEnabled为false则禁用下拉刷新功能
        if (!pullEnabled) {
            // Returning false here also skips super.onTouchEvent for every event while pulling is
            // disabled.
            return false;
        }
        int action = ev.getAction();
        switch (action) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                if (getScrollY() == 0 && !touchActive) {                              //处于顶部且未开启触摸模式时开启
                    touchActive = true;                                               //记录"已开启触摸模式"
                    touchStartY = (int) ev.getY();                                    //记录起始按下的Y坐标（为之后计算滑动偏移使用）
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release during REFRESHING is ignored; the header stays fully shown until
                // onRefreshComplete.
                if (pullState != REFRESHING) {
                    if (pullState == PULL_To_REFRESH) {                               //手指松开的时候如果还为下拉刷新状态，则变回完成状态
                        pullState = DONE;
                        updateHeader();
                    }
                    // Because the branch above moves PULL_To_REFRESH to DONE, at most one of these
                    // two branches acts on a release.
                    if (pullState == RELEASE_To_REFRESH) {                            //手指松开的时候如果为释放刷新状态，则开始刷新
                        pullState = REFRESHING;
                        updateHeader();
                        notifyRefresh();
                    }
                }
                // Touch tracking is reset on every UP, including during REFRESHING.
                touchActive = false;
                releaseTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:

                int touchY = (int) ev.getY();                                         //当前触摸Y坐标

                // This is the fallback start point. If DOWN arrived while the view was scrolled
                // away from the top, or never reached this method, the first MOVE seen at scrollY
                // 0 sets touchStartY.
                if (!touchActive) {                                                     //如果触摸模式未开启且处于顶部，则开启并保存起始触摸Y值
                    if (getScrollY() == 0) {
                        touchActive = true;
                        touchStartY = touchY;
                    }
                }

                if (pullListener != null && getScrollY() == 0 && pullState != DONE) {   //处于顶部且非完成状态时回调pullListener
                    pullListener.onPullChanged(touchStartY, touchY);
                }

                if (pullState != REFRESHING && touchActive) {                           //刷新中不处理下拉

                    //释放刷新状态处理
                    if (pullState == RELEASE_To_REFRESH) {
                        consumedTouch = true;
                        // Example with headContentHeight 100 and start 200: a touch at 380 gives
                        // 180 / 2 = 90, which is below 100 with a positive drag, so the state goes
                        // back to PULL_To_REFRESH; a touch at 180 gives -20 <= 0, so the state
                        // becomes DONE.
                        if ((touchY - touchStartY) / 2 < headContentHeight && touchY - touchStartY > 0) { //下拉距离小于头部高度时，切换回下拉刷新
                            pullState = PULL_To_REFRESH;
                            updateHeader();
                        } else if (touchY - touchStartY <= 0) {                         //已推回顶部，切换为完成状态
                            pullState = DONE;
                            updateHeader();
                        }
                    }

                    //下拉刷新状态处理
                    if (pullState == PULL_To_REFRESH) {
                        // These blocks are not chained with else, so a state set by the block
                        // above is checked again here within the same MOVE event.
                        consumedTouch = true;
                        // Halving the drag means the finger must travel twice the header height:
                        // with a height of 100, a drag of 200 pixels switches to
                        // RELEASE_To_REFRESH.
                        if ((touchY - touchStartY) / 2 >= headContentHeight) {            //当下拉距离大于等于头部高度时，切换成释放刷新
                            pullState = RELEASE_To_REFRESH;
                            releaseTriggered = true;
                            updateHeader();
                        } else if (touchY - touchStartY <= 0) {                           //已推回顶部，切换为完成状态
                            pullState = DONE;
                            updateHeader();
                        }
                    }

                    //完成状态下向下拉动时转为下拉刷新状态
                    if (pullState == DONE && touchY - touchStartY > 0) {
                        // When entering from DONE, consumedTouch stays false for this event
                        // because the PULL block has already run, so this first MOVE still reaches
                        // super.onTouchEvent.
                        pullState = PULL_To_REFRESH;
                        updateHeader();
                    }

                    //下拉刷新状态时更新头部位置
                    if (pullState == PULL_To_REFRESH) {
                        // Padding rises from -headContentHeight toward 0 as the drag grows: with
                        // height 100 and drag 120 it is -100 + 60 = -40, so 60 pixels of the
                        // header show.
                        headerView.setPadding(0, -1 * headContentHeight + (touchY - touchStartY) / 2, 0, 0);
                    }

                    //释放刷新状态时更新头部位置
                    if (pullState == RELEASE_To_REFRESH) {
                        // Same formula in this state, but past the threshold the padding turns
                        // positive: a drag of 260 gives 130 - 100 = 30 pixels of gap above the
                        // header content.
                        headerView.setPadding(0, (touchY - touchStartY) / 2 - headContentHeight, 0, 0);
                    }

                    // Returning true keeps this MOVE from super.onTouchEvent, so the content does
                    // not scroll while the header is being pulled; the flag is cleared first so it
                    // does not carry into the next event.
                    if (consumedTouch) {
                        consumedTouch = false;
                        return true;                                                    //消费触摸事件，不交给ScrollView滚动
                    }
                }
                break;
        }
        // DOWN, UP, MOVEs that change no pull state, and other actions still go to
        // NestedScrollView for normal scrolling.
        return super.onTouchEvent(ev);
    }

    /**
     * 更新头部
     */
    private void updateHeader() {
            // Only views are set for the two pull states, whose padding onTouchEvent manages;
            // REFRESHING and DONE also set their own fixed padding here.
            switch (pullState) {
                case RELEASE_To_REFRESH:
                    arrowView.setVisibility(View.VISIBLE);                      //显示箭头
                    progressView.setVisibility(View.GONE);                      //隐藏ProgressBar
                    tipsView.setVisibility(View.VISIBLE);                       //显示提示
                    lastUpdatedView.setVisibility(View.VISIBLE);                //显示最后更新时间
                    arrowView.clearAnimation();                                 //清空上次动画效果
                    // fillAfter keeps the arrow turned up for as long as the state stays
                    // RELEASE_To_REFRESH.
                    arrowView.startAnimation(rotateUpAnim);                     //开始当前状态的动画
                    tipsView.setText(LocaleResources.getString(""));            //设置提示文本
                    break;
                case PULL_To_REFRESH:
                    progressView.setVisibility(View.GONE);                      //隐藏ProgressBar
                    tipsView.setVisibility(View.VISIBLE);                       //显示提示
                    lastUpdatedView.setVisibility(View.VISIBLE);                //显示最后更新时间
                    arrowView.clearAnimation();                                 //清空上次动画效果
                    arrowView.setVisibility(View.VISIBLE);                      //显示箭头
                    //由"释放刷新"切换回来时需要把箭头转回去
                    if (releaseTriggered) {
                        releaseTriggered = false;                               //恢复初始状态
                        arrowView.clearAnimation();                             //清空上次动画效果
                        arrowView.startAnimation(rotateDownAnim);               //开始往下转的动画
                        tipsView.setText(LocaleResources.getString(""));        //设置提示文本
                    } else {
                        tipsView.setText(LocaleResources.getString(""));        //设置提示文本
                    }
                    break;
                case REFRESHING:
                    //当刷新时，头部完全显示
                    headerView.setPadding(0, 0, 0, 0);
                    progressView.setVisibility(View.VISIBLE);                   //显示ProgressBar（转圈）
                    arrowView.clearAnimation();                                 //清空上次动画效果
                    arrowView.setVisibility(View.GONE);                         //隐藏箭头
                    tipsView.setText(LocaleResources.getString(""));            //设置提示文本
                    lastUpdatedView.setVisibility(View.VISIBLE);                //显示最后更新时间
                    break;
                case DONE:
                    //完成状态时，隐藏头部
                    headerView.setPadding(0, -1 * headContentHeight, 0, 0);
                    progressView.setVisibility(View.GONE);                      //隐藏ProgressBar
                    arrowView.clearAnimation();                                 //清空上次动画
                    arrowView.setImageResource(R.drawable.arrow_down);          //设置头部图标为箭头朝下
                    tipsView.setText(LocaleResources.getString(""));            //设置提示文本
                    lastUpdatedView.setVisibility(View.VISIBLE);                //显示最后更新时间
                    break;
                default:
                    break;
            }

    }

    /**
     * 设置刷新监听，并允许下拉刷新
     */
    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        // A null listener still enables pulling; notifyRefresh then simply skips the call.
        pullEnabled = true;
    }


    /**
     * 通知已经刷新结束
     */
    public void onRefreshComplete() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through runOnUiThread, so it may be called from a worker
                // thread; getContext() must be an Activity, or the cast throws ClassCastException.
                pullState = DONE;
                updateLastUpdateTime();
                // updateHeader in DONE hides the header, and scrollTo(0, 0) then returns the
                // content to the top.
                updateHeader();
                invalidate();
                //刷新完成后滚动回顶部
                scrollTo(0, 0);
            }
        });
    }

    /**
     * 判断是否在正在刷新
     */
    public boolean isRefreshing() {
        return pullState == REFRESHING;
    }

    /**
     * 通知刷新
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            // Called once per release in RELEASE_To_REFRESH, after the header already shows the
            // REFRESHING views.
            refreshListener.onRefresh();
        }
    }

    /**
     * 更新最后更新时间
     */
    public void updateLastUpdateTime() {
        // Each call builds a new formatter, formats the current time and writes it into
        // lastUpdatedView after the text from LocaleResources; initHeader must have run first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        String datetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        lastUpdatedView.setText(LocaleResources.getString("") + datetime);
    }

}
