/*
 * Runs a pull-to-refresh state machine over a header, one content view and an optional footer.
 * Touches go through dispatchTouchEvent, which turns vertical drags into position changes via
 * movePos. movePos shifts header and content, moves the status from INIT to PREPARE, notifies
 * every PtrUIHandler, and resets to INIT once back at zero. A release (onRelease) or autoRefresh
 * enters LOADING through startRefresh, which calls the PtrHandler; refreshComplete moves to
 * COMPLETE and animates back. The PtrIndicator holds the shared current position and header
 * height, which onLayout reads to place the children and fills from the measured header.
 */
package com.elveza.emis.lib.ui.ptrlayout.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.emis.lib.ui.ptrlayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down while
 * the {@link PtrHandler} allows it moves both; releasing past {@link #getOffsetToRefresh()} keeps
 * the header shown and starts the refresh, which {@link #refreshComplete()} ends. An optional
 * footer is laid out below the content, which then gets the rest of the height.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Status cycle: INIT at rest, PREPARE once pulled, LOADING while refreshing, COMPLETE after
     * refreshComplete until the header is back at zero, then INIT again.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this while dragging, so a 17 px move shifts the header by
     * Math.round(17 / 1.7) = 10 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Durations in milliseconds of the animations that open to the header height and close to
     * zero.
     */
    private static final int DURATION_TO_HEADER = 200;
    private static final int DURATION_TO_CLOSE = 300;

    protected View headerView;
    protected View contentView;
    /**
     * onViewAdded takes any child that is neither header nor footer as content, so a subclass must
     * assign footerView before adding the footer.
     */
    protected View footerView;
    /**
     * Passed to the UI handlers by refreshComplete and set back to true after each use.
     */
    protected boolean refreshSuccess = true;
    /** Set for one touch: a drag that starts sideways is left to the content. */
    protected boolean horizontalMoveToContent;

    /**
     * Holds the current offset of header and content and the header height; the layout, touch and
     * animation paths all read and write it.
     */
    private final PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    /**
     * Minimum sideways travel, in pixels, before a drag counts as horizontal.
     */
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private byte status = PTR_STATUS_INIT;
    private boolean refreshEnabled = true;
    private boolean pullToRefresh;
    private boolean disableWhenHorizontalMove;
    private boolean disallowIntercept;
    /**
     * True from ACTION_DOWN until UP or CANCEL. While it is set, refreshComplete does not animate
     * closed and leaves the close to onRelease.
     */
    private boolean underTouch;
    /**
     * True while the current gesture moves the header instead of going to the children.
     */
    private boolean dragging;
    /**
     * Set within one gesture once the drag is judged horizontal; the rest of that gesture goes to
     * the children.
     */
    private boolean preventForHorizontal;
    /**
     * Set when autoRefresh runs before the header has been measured; onLayout then opens the
     * header.
     */
    private boolean showHeaderAfterLayout;
    private float downX;
    private float downY;
    /**
     * Y of the previous move event, so each move yields an incremental dy.
     */
    private float lastY;
    /**
     * The running open or close animation, or null when none runs.
     */
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read from the platform configuration and scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Places {@code header} above the content, replacing the former header. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // headerView is assigned before addView so that onViewAdded does not take the header as
        // content.
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any other child becomes the content and replaces the previous one, so the layout expects
        // a single content child.
        if (child != headerView && child != footerView) {
            contentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == contentView) {
            contentView = null;
        }
    }

    public void setRefreshHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addHeaderUIHandler(PtrUIHandler handler) {
        // Null and duplicate handlers are ignored, so each handler is told once per event.
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void removeHeaderUIHandler(PtrUIHandler handler) {
        uiHandlers.remove(handler);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** With true, a drag that starts horizontally is left to the content. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** With true, touches go to the children and the header cannot be pulled until reset. */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    /** Whether the refresh starts while pulling, as soon as the offset is reached. */
    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public int getOffsetToRefresh() {
        return indicator.getOffsetToRefresh();
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    protected byte getStatus() {
        return status;
    }

    /** Starts a refresh as a release would, showing the header at once. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    public void autoRefresh(boolean atOnce) {
        // Works only from rest and only with a refresh handler; a call while loading or closing
        // does nothing.
        if (status != PTR_STATUS_INIT || ptrHandler == null) {
            return;
        }
        // PREPARE comes first so the UI handlers see the same prepare-then-begin order as after a
        // pull.
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : handlers()) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
        // This is zero until onLayout has measured the header.
        int headerHeight = indicator.getHeaderHeight();
        if (status != PTR_STATUS_LOADING) {
            // The handler completed the refresh at once.
            return;
        }
        // Before the first layout the height is unknown, so opening is deferred to onLayout.
        if (headerHeight == 0) {
            showHeaderAfterLayout = true;
        } else if (atOnce) {
            movePos(headerHeight);
        } else {
            animateTo(headerHeight, DURATION_TO_HEADER);
        }
    }

    /** Ends the refresh: the header shows the result and closes. */
    public void refreshComplete() {
        // Outside LOADING there is nothing to end, but the flag is still reset so that a failed
        // result set by a subclass does not carry over to the next refresh.
        if (status != PTR_STATUS_LOADING) {
            refreshSuccess = true;
            return;
        }
        status = PTR_STATUS_COMPLETE;
        showHeaderAfterLayout = false;
        for (PtrUIHandler handler : handlers()) {
            handler.onUIRefreshComplete(this, refreshSuccess);
        }
        refreshSuccess = true;
        // When the indicator reports the start position, no move to zero will follow, so the
        // status is reset here; otherwise the close animation's movePos(0) resets it.
        if (indicator.isInStartPosition()) {
            cancelAnimation();
            reset();
        } else if (!underTouch) {
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    private void startRefresh() {
        // The status is set before the callbacks, so a handler that calls refreshComplete at once
        // sees LOADING and completes it, which autoRefresh then detects.
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : handlers()) {
            handler.onUIRefreshBegin(this);
        }
        ptrHandler.onRefreshBegin(this);
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler handler : handlers()) {
            handler.onUIReset(this);
        }
    }

    /**
     * Builds a fresh list on each call, with the header first when it is a PtrUIHandler and then
     * the added handlers, so a callback that adds or removes handlers does not disturb the loop.
     */
    private List<PtrUIHandler> handlers() {
        List<PtrUIHandler> list = new ArrayList<>();
        if (headerView instanceof PtrUIHandler) {
            list.add((PtrUIHandler) headerView);
        }
        list.addAll(uiHandlers);
        return list;
    }

    private void movePos(int to) {
        // Positions are clamped at zero, so the content never moves above its resting place.
        to = Math.max(0, to);
        // Example: moving from 40 to 55 gives delta 15, and both header and content are offset by
        // 15 px.
        int delta = to - indicator.getCurrentPos();
        if (delta == 0) {
            return;
        }
        indicator.setCurrentPos(to);
        // The first move away from zero while at rest counts as a pull and notifies prepare.
        if (status == PTR_STATUS_INIT && to > 0) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : handlers()) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (headerView != null) {
            // offsetTopAndBottom shifts the views without a new layout; onLayout places them from
            // the same indicator position, so the two agree.
            headerView.offsetTopAndBottom(delta);
        }
        if (contentView != null) {
            contentView.offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler handler : handlers()) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        // Only when pullToRefresh is set does crossing the offset start the refresh during the
        // drag; otherwise onRelease decides.
        if (pullToRefresh && underTouch && status == PTR_STATUS_PREPARE && ptrHandler != null
                && to >= getOffsetToRefresh()) {
            startRefresh();
        }
        // Back at zero after a pull that did not refresh, or after a completed refresh, the cycle
        // returns to INIT; a move to zero while LOADING keeps the status.
        if (to == 0 && (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE)) {
            reset();
        }
    }

    private void animateTo(int target, int duration) {
        // Any running animation is stopped first, so two never drive movePos at once.
        cancelAnimation();
        if (indicator.getCurrentPos() == target) {
            return;
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPos(), target);
        animator.setDuration(duration);
        // Each frame goes through movePos, so animated moves notify the handlers and can reset the
        // status just as drags do.
        animator.addUpdateListener(animation -> movePos((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls this after a cancel, so the field is cleared either
                // way.
                animator = null;
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void onRelease() {
        int pos = indicator.getCurrentPos();
        // If the header was released past the refresh offset while pulled, the refresh starts now.
        if (status == PTR_STATUS_PREPARE && ptrHandler != null && pos >= getOffsetToRefresh()) {
            startRefresh();
        }
        if (status == PTR_STATUS_LOADING) {
            // While loading, the header settles at its height, or lower if released short of it:
            // with a 60 px header, a release at 80 animates to 60, and a release at 50 stays at
            // 50.
            animateTo(Math.min(pos, indicator.getHeaderHeight()), DURATION_TO_HEADER);
        } else {
            // Otherwise, after a short pull or an already completed refresh, it closes to zero,
            // and movePos then resets the status.
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If any of these is missing, the layout dispatches touches like a plain ViewGroup.
        if (!isEnabled() || !refreshEnabled || disallowIntercept || contentView == null
                || headerView == null || ptrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                underTouch = true;
                dragging = false;
                preventForHorizontal = false;
                downX = ev.getX();
                downY = lastY = ev.getY();
                // A touch stops an opening or closing animation and holds the header where it is.
                cancelAnimation();
                // The children still get the down event, but returning true makes the rest of the
                // gesture come here even if no child takes it.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Decided once per gesture and only before any drag: the touch must travel more
                // than touchSlop sideways and more sideways than vertically since the down, for
                // example dx 20 and dy 8 with a slop of 16.
                if ((disableWhenHorizontalMove || horizontalMoveToContent) && !dragging && !preventForHorizontal) {
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        preventForHorizontal = true;
                    }
                }
                if (preventForHorizontal) {
                    return super.dispatchTouchEvent(ev);
                }
                boolean moveDown = dy > 0;
                boolean headerShown = indicator.getCurrentPos() > 0;
                // Pulling down needs the handler's consent only while the header is closed; an
                // open header can be pulled further or pushed back up.
                boolean canPull = moveDown && (headerShown
                        || ptrHandler.checkCanDoRefresh(this, contentView, headerView));
                if (canPull || (!moveDown && headerShown)) {
                    if (!dragging) {
                        // On the first dragged move the children get a cancel, so a press or
                        // scroll they began is dropped.
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // dy is divided by RESISTANCE and rounded; pushing up past zero is clamped by
                    // movePos.
                    movePos(indicator.getCurrentPos() + Math.round(dy / RESISTANCE));
                    return true;
                }
                if (dragging) {
                    // The header is closed again: the children get the rest of the gesture,
                    // starting from here.
                    dragging = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                // A cancel counts as a release, so an open header always settles.
                if (indicator.getCurrentPos() > 0) {
                    onRelease();
                }
                // The events of a gesture this layout dragged are consumed; the children already
                // got a cancel.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The footer is measured first because the content is then measured with the footer's
        // height taken out.
        int footerHeight = 0;
        if (footerView != null && footerView.getVisibility() != GONE) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            footerHeight = footerView.getMeasuredHeight();
        }
        if (headerView != null && headerView.getVisibility() != GONE) {
            // The header gets an unlimited height and takes the size it wants, since it sits above
            // the visible area at rest.
            measureChildWithMargins(headerView, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        int width = 0;
        int height = footerHeight;
        if (contentView != null && contentView.getVisibility() != GONE) {
            // Passing footerHeight as used height shrinks the content: 800 px available and a 60
            // px footer leave a MATCH_PARENT content 740 px, less its margins.
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, footerHeight);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            width = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // The header is left out of the size, so only the content and footer count.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout reapplies the current offset, so a relayout during a pull keeps header and
        // content where movePos put them.
        int offset = indicator.getCurrentPos();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int height = headerView.getMeasuredHeight();
            // The header height including its margins is recorded here; autoRefresh and onRelease
            // open the header to it.
            indicator.setHeaderHeight(height + lp.topMargin + lp.bottomMargin);
            // The header's bottom edge sits offset px below the top: with height 60, no margins or
            // padding and offset 0, headerTop is -60, just out of view, and at offset 60 it is
            // fully shown.
            int headerTop = top + lp.topMargin + offset - height - lp.bottomMargin;
            headerView.layout(left + lp.leftMargin, headerTop,
                    left + lp.leftMargin + headerView.getMeasuredWidth(), headerTop + height);
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int contentTop = top + lp.topMargin + offset;
            contentView.layout(left + lp.leftMargin, contentTop,
                    left + lp.leftMargin + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        }
        if (footerView != null && footerView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            // The footer is pinned to the bottom edge and does not move with the pull offset.
            int bottom = b - t - getPaddingBottom() - lp.bottomMargin;
            footerView.layout(left + lp.leftMargin, bottom - footerView.getMeasuredHeight(),
                    left + lp.leftMargin + footerView.getMeasuredWidth(), bottom);
        }
        // Completes a deferred autoRefresh once the header height is known; the move is posted so
        // that it happens after this layout pass.
        if (showHeaderAfterLayout && status == PTR_STATUS_LOADING && indicator.getHeaderHeight() > 0) {
            showHeaderAfterLayout = false;
            post(() -> {
                // The refresh may have completed before this runs.
                if (status == PTR_STATUS_LOADING) {
                    movePos(indicator.getHeaderHeight());
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the animator keeps it from moving the views after detachment.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Measure and layout cast to MarginLayoutParams, so other params are rejected here and
        // converted by generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the layout.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
