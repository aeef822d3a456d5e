/*
 * Turns vertical touch gestures on a host ViewGroup into pull-to-refresh callbacks; the host
 * forwards its onInterceptTouchEvent and onTouchEvent calls here. Both handlers refuse the gesture
 * while the view is disabled, its first child can still scroll up, a refresh is pending, or the
 * return animation is running. Once a downward move passes touch slop, startDragging fixes the
 * drag origin and fires onPreDrag, and later moves report half the finger travel through
 * onUpdatePosition. On release, finishSpinner animates the offset back to zero, then calls
 * onRefresh if the released offset exceeded the trigger distance, otherwise onCantRefresh. The
 * caller must call refreshCompleted before pulls are accepted again, and destroy to cancel a
 * running animation.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

/**
 * Refresh View Helper
 * <ul>
 * <li>1.header view下拉后允许刷新时，需显示刷新动画符号</li>
 * <li>2.显示手势拉动效果，跟随结果确定是否允许刷新</li>
 * <li>3.UP后回原位置，显示不可刷新或刷新符号</li>
 * </ul>
 */
public class RefreshViewHelper {
    private static final String LOG_TAG = "RefreshViewHelper";
    /**
     * Marks "no pointer tracked"; MotionEvent pointer ids are never negative, so -1 cannot collide
     * with a real id.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Length in milliseconds of the animation that returns the offset to START_POSITION.
     */
    private static final int DURATION = 300;
    /**
     * Only half the finger travel becomes the reported offset: a finger 100px below
     * mInitialMotionY yields an offset of 50.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * End value of the return animation, so the listener's final onUpdatePosition value is 0.
     */
    private static final float START_POSITION = 0;
    /**
     * Overwritten in the constructor, so -1 is never compared. The offset it is checked against is
     * already halved by DRAG_RATE, so the finger must travel more than twice this distance past
     * the slop point to trigger a refresh.
     */
    private float mTotalDragDistance = -1;
    /* 包含 RefreshViewHelper 的View */
    private ViewGroup mView;
    /* 开始拉动时的触摸点Y坐标 */
    private float mInitialMotionY;
    /**
     * Y of the active pointer at ACTION_DOWN, recorded only by onInterceptTouchEvent;
     * startDragging measures slop from it.
     */
    private float mInitialDownY;
    /* 多点触控时 active pointer id */
    private int mActivePointerId;
    /* 拉动OnRefreshListener监听事件 */
    private OnRefreshListener mOnRefreshListener;
    /* 是否拉动中 */
    private boolean mIsBeingDragged;
    /* 是否在返回原位置Animate中 */
    private boolean mIsAnimatorRunning;
    /* 是否正在刷新（已触发OnRefreshListener#onRefresh()事件） */
    private boolean mRefreshing;
    /* 拉动手势动画 */
    private ValueAnimator mAnimator;
    /* 拉动的与之匹配的TouchSlop参数值 */
    private float mTouchSlop;

    /**
     * The view must have a child at index 0, because canChildScrollUp reads it on every touch
     * event.
     */
    public RefreshViewHelper(ViewGroup v) {
        mView = v;
        // System touch slop in pixels; a downward move must exceed this before a drag starts.
        mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        // Trigger distance for a refresh, taken from DensityUtil.dpToPx(64.0f).
        mTotalDragDistance = DensityUtil.dpToPx(64.0f);
    }

    /**
     * Returning true makes the host take the gesture away from its children. Once the drag starts,
     * the host's onTouchEvent, and so this class's onTouchEvent, receives the rest of the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // Any of these states rejects the gesture before the action is examined, so no pointer or
        // drag state is updated while they hold.
        if (!mView.isEnabled() || canChildScrollUp() || mRefreshing || mIsAnimatorRunning) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // At ACTION_DOWN the only pointer is at index 0; its id is tracked from here on.
                mActivePointerId = event.getPointerId(0);
                mIsBeingDragged = false;
                final int initialDownIndex = event.findPointerIndex(mActivePointerId);
                if (initialDownIndex < 0) {
                    return false;
                }

                // Origin for the slop test in startDragging.
                mInitialDownY = event.getY(initialDownIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE after UP/CANCEL reset the id, or without a prior DOWN, is ignored.
                if (mActivePointerId == INVALID_POINTER) {
                    Logger.error(LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                // May set mIsBeingDragged, which is the return value below.
                startDragging(event.getY(pointerIndex));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moves tracking to a remaining finger if the active one lifted.
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // End of gesture: clear the drag flag and pointer so the next gesture starts
                // fresh.
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        return mIsBeingDragged;
    }

    /**
     * Handles the events the host delivers once it has intercepted, or when no child consumed the
     * DOWN. It is guarded by the same state checks as the intercept path.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        if (!mView.isEnabled() || canChildScrollUp() || mRefreshing || mIsAnimatorRunning) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // mInitialDownY is not updated here, so startDragging keeps measuring from the
                // value last recorded by onInterceptTouchEvent.
                mActivePointerId = event.getPointerId(0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(mActivePointerId);

                if (pointerIndex < 0) {
                    Logger.error(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }

                final float y = event.getY(pointerIndex);
                startDragging(y);

                if (mIsBeingDragged) {
                    // Example: with mInitialDownY 200 and slop 16, mInitialMotionY is 216; y = 316
                    // gives (316 - 216) * 0.5 = 50, which is passed to moveSpinner.
                    final float overScrollTop = (y - mInitialMotionY) * DRAG_RATE;
                    // When the finger returns to or above the drag origin, no update is sent and
                    // the listener keeps the last offset it received.
                    if (overScrollTop > 0) {
                        moveSpinner(overScrollTop);
                    } else {
                        return false;
                    }
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                if (index < 0) {
                    Logger.error(LOG_TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                // A newly pressed finger becomes the active pointer, and its Y is still measured
                // against mInitialMotionY set by the first finger.
                mActivePointerId = event.getPointerId(index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;

            case MotionEvent.ACTION_UP: {
                // If ACTION_UP arrives without a matching active pointer, nothing is finished and
                // mIsBeingDragged stays set.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    Logger.error(LOG_TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }

                if (mIsBeingDragged) {
                    final float y = event.getY(pointerIndex);
                    // The release offset, computed the same way as during moves, can be zero or
                    // negative. finishSpinner then reports onCantRefresh.
                    final float overScrollTop = (y - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overScrollTop);
                }
                // Returning false after UP leaves the host free to finish the event normally.
                mActivePointerId = INVALID_POINTER;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                // CANCEL leaves mIsBeingDragged and the pointer id as they are; the next
                // ACTION_DOWN clears them.
                return false;
        }

        // Returning true for DOWN and handled moves keeps the rest of the gesture coming to the
        // host.
        return true;
    }

    /**
     * 清理
     */
    public void destroy() {
        // Stops an in-flight return animation and drops the reference; does nothing when no
        // animator exists.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * 刷新已完成
     */
    public void refreshCompleted() {
        // Both touch handlers reject gestures while mRefreshing is true, so after onRefresh no
        // pull is accepted until this is called.
        mRefreshing = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Null is allowed: every callback site checks for it. With no listener, a long pull never
        // sets mRefreshing.
        mOnRefreshListener = listener;
    }

    /**
     * 拉动结束后的事件处理
     */
    private void finishSpinner(final float overScrollTop) {
        Logger.debug(LOG_TAG, "finishSpinner overScrollTop:" + overScrollTop);

        // Cancels any earlier animator before a new one replaces the field.
        reset();

        // Animates from the released offset down to 0. A release at 50 feeds values falling from
        // 50 to 0 into onUpdatePosition over 300 ms.
        mAnimator = ValueAnimator.ofFloat(overScrollTop, START_POSITION);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onUpdatePosition((Float) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nothing to do
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                // The decision uses the captured release offset, not the animated value, which has
                // already reached 0 here.
                if (overScrollTop > mTotalDragDistance) {
                    if (mOnRefreshListener != null) {
                        // Set before onRefresh, so a refreshCompleted call made inside onRefresh
                        // clears it as expected.
                        mRefreshing = true;
                        mOnRefreshListener.onRefresh();
                    }
                } else {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onCantRefresh();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation, as from destroy or reset, must clear the flag, or the touch
                // handlers would keep rejecting gestures.
                mIsAnimatorRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing to do
            }
        });
        // Set before start so the touch guards reject new gestures for the whole animation.
        mIsAnimatorRunning = true;
        mAnimator.start();

    }

    /**
     * 拉动位置事件处理
     */
    private void moveSpinner(float overScrollTop) {
        Logger.debug(LOG_TAG, "moveSpinner overScrollTop:" + overScrollTop);

        if (mOnRefreshListener != null) {
            // Passes the offset through unchanged; clamping or scaling is the listener's job.
            mOnRefreshListener.onUpdatePosition(overScrollTop);
        }
    }

    /**
     * Handles a non-final finger lifting; only a change to the active pointer matters.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void startDragging(float y) {
        // Only downward movement can start a drag, because yDiff must be positive and above slop.
        final float yDiff = y - mInitialDownY;
        if (yDiff > mTouchSlop && !mIsBeingDragged) {
            // The origin is shifted by the slop so the offset starts near 0 instead of jumping.
            // With down at 200 and slop 16, y = 217 gives an origin of 216 and a first offset of
            // 0.5.
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
            if (mOnRefreshListener != null) {
                // Fired once per drag, since the !mIsBeingDragged check blocks repeats until the
                // flag is cleared.
                mOnRefreshListener.onPreDrag();
            }
        }
    }

    /**
     * @return 是否允许向上滚动，true:可以，false:不行
     * <p/>
     * canScrollUp -1
     * canScrollDown 1
     */
    private boolean canChildScrollUp() {
        // Direction -1 asks whether child 0 can still scroll toward its top; true means the
        // content is not at the top, so the pull is left to the child.
        return ViewCompat.canScrollVertically(mView.getChildAt(0), -1);
    }

    /**
     * 重置拉动操作数据
     */
    private void reset() {
        // Clears the previous animator; cancelling it runs onAnimationCancel, which resets
        // mIsAnimatorRunning.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Call order per gesture: onPreDrag once, onUpdatePosition during the drag and the return
     * animation, then exactly one of onRefresh or onCantRefresh when the animation ends normally.
     */
    public interface OnRefreshListener {
        /**
         * 拉动距离不足、不触发刷新时的事件通知
         */
        void onCantRefresh();

        /**
         * 开始拉动
         */
        void onPreDrag();

        /**
         * 开始刷新
         */
        void onRefresh();

        /**
         * 触点Y坐标调整事件通知
         *
         * @param curY 拉动的偏移量
         */
        void onUpdatePosition(float curY);
    }
}
