/*
 * Lets the user drag a row of a ListView. On touch-down it records the pressed row and posts
 * longPressRunnable, either at once when the press lands on the drag-handle view or after the
 * long-press timeout. That runnable snapshots the row into a bitmap and shows it in a floating
 * overlay window managed by DragShadow. While the overlay exists, move events move it, recompute
 * the row under the finger and post scrollRunnable, which auto-scrolls near the edges and reports
 * the position to the listener once no more scrolling is needed. Up or cancel removes the overlay
 * and calls onDragEnd. The adapter, or the adapter wrapped by a HeaderViewListAdapter, must
 * implement DragListener, and both runnables run on the main-looper handler.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.base.R;

/**
 * 可拖动的listview
 *
 */
public class DragListView extends ListView {
    private Handler handler;
    private DragShadow dragShadow;
    /**
     * Screen rectangle of the pressed row. It is emptied on every down, and the long-press
     * runnable only starts a drag if the finger is still inside it.
     */
    private Rect dragBounds;
    private int itemHeight;
    /**
     * An eighth of the long-press timeout; a 500 ms timeout gives 62 ms between auto-scroll steps.
     */
    private int scrollDelay;
    /**
     * The scroll zones are computed lazily while either edge is still 0, then kept for later
     * drags.
     */
    private int scrollBottom;
    private int scrollTop;
    /**
     * When true, dispatchTouchEvent passes events straight to ListView and skips all drag
     * handling.
     */
    private boolean hideDrag = false;

    private int longPressTimeout;// 长按延时时间
    private int touchX;
    private int touchY;
    private float downRawX;
    private float downRawY;
    private float rawX;
    private float rawY;
    private int touchSlop;// 当滑动大于这个值时,不启动拖动
    /**
     * downPosition is the row pressed at touch-down. dragPosition follows the finger during a drag
     * and is INVALID_POSITION (-1) when nothing is under it.
     */
    private int downPosition;
    private int dragPosition;
    /**
     * Id of a handle view inside each row; a press within the handle's horizontal span starts the
     * drag without waiting for a long press.
     */
    private int touchDragResourceId;

    private View dragView = null;

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        setFocusable(false);
        setFocusableInTouchMode(false);

    }

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        scrollDelay = longPressTimeout / 8;
        dragBounds = new Rect();

        dragShadow = new DragShadow(context);

        handler = new Handler(Looper.getMainLooper());
    }

    public void setHideDrag(boolean hideDrag) {
        this.hideDrag = hideDrag;
    }

    /**
     * Only positive ids are stored; 0 or a negative value leaves the previous id in place.
     */
    public void setTouchDragResourceId(int touchDragResourceId) {
        if (touchDragResourceId > 0) {
            this.touchDragResourceId = touchDragResourceId;
        }
    }

    /**
     * 长按回调动作
     */
    private Runnable longPressRunnable = new Runnable() {
        // Starts the drag only if a row was pressed, the finger is still inside its bounds, a
        // bitmap could be copied from the drawing cache, and the listener's canStartDrag allows
        // this position. Any failed check just returns, leaving no overlay.
        public void run() {
            if (dragView != null) {
                if (!dragBounds.contains((int) rawX, (int) rawY)) {
                    return;
                }
                // 确保启用DrawingCache,否则getDrawingCache方法返回null
                dragView.setDrawingCacheEnabled(true);
                Bitmap cache = dragView.getDrawingCache();
                Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);// 获取dragView图像
                dragView.destroyDrawingCache();// 释放DrawingCache,以节约内存
                if (bitmap == null) {
                    return;
                }
                DragListener listener = getDragListener();
                if (!listener.canStartDrag(downPosition)) {
                    return;
                }
                dragShadow.show(bitmap);
                // Clears any other queued copy so the drag is not started a second time.
                handler.removeCallbacks(longPressRunnable);

            }
        }
    };

    /**
     * Returns a positive distance (move the row down, revealing earlier rows) when the shadow is
     * above scrollTop, and a negative one when it is below scrollBottom, otherwise 0. For example,
     * with itemHeight 100, the list at screen y 200 and 1000 tall, the margin is 150, scrollTop
     * 350 and scrollBottom 1050; a shadow at y 1100 moving down with rows left below gives −(1100
     * + 100 − 1050) = −150.
     */
    private int getScrollDistance() {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (scrollTop == 0 || scrollBottom == 0) {
            int itemMargin = (int) (itemHeight * 1.5f);
            int[] location = new int[2];
            getLocationOnScreen(location);
            int off = location[1];
            int edge = getHeight();
            scrollTop = off + itemMargin;
            scrollBottom = off + edge - itemMargin;
        }
        int scrollDistance = 0;
        // downRawY is replaced on every move event, so this compares against the previous event:
        // scrolling only continues while the finger is not moving back the other way.
        if (last + 1 < getCount() && dragShadow.y > scrollBottom
                && rawY >= downRawY) {
            scrollDistance = -(dragShadow.y + itemHeight - scrollBottom);
        } else if (first > 0 && dragShadow.y < scrollTop && rawY <= downRawY) {
            scrollDistance = itemHeight + scrollTop - dragShadow.y;
        } else {
            scrollDistance = 0;
        }
        return scrollDistance;
    }

    /**
     * Reposts itself every scrollDelay while a scroll distance remains. Once the distance reaches
     * 0, it stops and tells the listener the current dragPosition.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragPosition == -1) {
                return;
            }
            int scrollDistance = getScrollDistance();
            if (scrollDistance != 0) {
                handler.postDelayed(scrollRunnable, scrollDelay);
            } else {
                handler.removeCallbacks(scrollRunnable);
                DragListener listener = getDragListener();
                listener.onDragPosition(dragPosition);
            }
            if (scrollDistance == 0) {
                return;
            }
            DragListView lv = DragListView.this;
            // If the dragged row is not on screen this step does nothing, although the next step
            // has already been posted.
            View v = lv.getChildAt(dragPosition - lv.getFirstVisiblePosition());
            if (v == null) {
                return;
            }
            int nextToPos = v.getTop() + scrollDistance;
            // Placing the row at its current top plus the distance moves the content by that
            // distance.
            lv.smoothScrollToPositionFromTop(dragPosition, nextToPos);
        }
    };

    /**
     * Floating copy of the dragged row, shown in its own window above the list and positioned in
     * raw screen coordinates.
     */
    private class DragShadow {
        public ImageView dragImageView;

        private WindowManager.LayoutParams layoutParams;// 拖动项图像边框参数
        private WindowManager windowManager;
        public int width;
        public int height;
        public int pointX;
        public int minY;
        public ImageView imageView;
        public int x;
        public int y;

        public DragShadow(Context context) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.color.translucent);// 拖动项图像背景颜色
            // "window" is the value of Context.WINDOW_SERVICE.
            windowManager = (WindowManager) context.getSystemService("window");
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;// 图片之外其他地方透明
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Not focusable and not touchable, so touch events keep reaching the list beneath.
            // Laying out in screen without limits lets raw screen coordinates be used directly.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.windowAnimations = 0;// 窗口所使用的动画设置
        }

        /**
         * minY is clamped to 0 or more, and updatePosition never places the shadow above it.
         */
        public void setOffset(int pointX, int minY) {
            this.pointX = pointX;
            this.minY = minY;
            this.minY = this.minY <= 0 ? 0 : this.minY;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Centres the shadow vertically on the finger; x stays fixed, so it only moves up and
         * down. With height 100 and rawY 600, y is 550; with minY 300 and rawY 320, y would be 270
         * and is clamped to 300.
         */
        public void updatePosition(float rawY) {
            this.x = this.pointX;
            this.y = (int) (rawY - height * 1.0f / 2);
            this.y = this.y <= this.minY ? this.minY : this.y;
        }

        /**
         * Removes any existing overlay first, so at most one is added. If adding fails,
         * dragImageView is set to null, which the touch handling treats as no drag in progress.
         */
        public void show(Bitmap bitmap) {
            try {
                remove();

                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.alpha = 0.95f;
                layoutParams.width = width;
                layoutParams.height = height;

                dragImageView = imageView;// 初始化移动图标
                setBitmap(bitmap);

                windowManager.addView(dragImageView, layoutParams);

            } catch (Exception e) {
                // ignore
                dragImageView = null;
            }
        }

        public void setBitmap(Bitmap bm) {
            dragImageView.setImageBitmap(bm);// 设置拖动图标
            // Clears pending long-press runs once a bitmap is set.
            handler.removeCallbacks(longPressRunnable);
        }

        public void remove() {
            if (dragImageView != null) {
                windowManager.removeView(dragImageView);
                dragImageView = null;
            }
        }

        public void move(float rawY) {
            updatePosition(rawY);
            layoutParams.x = this.x;
            layoutParams.y = this.y;
            windowManager.updateViewLayout(dragImageView, layoutParams);
        }

        /**
         * Returns true when there is no overlay or it is not yet placed. Otherwise it returns true
         * only if the point lies within the overlay's left/top and width/height, and false
         * outside.
         */
        public boolean isOutside(int x, int y) {
            View view = dragImageView;
            if (view == null) {
                return true;
            }
            int left = view.getLeft();
            int top = view.getTop();
            if (left < 0 || top < 0) {
                return true;// 避免dragImageView未显示已经触发
            }
            if (x < left || x > (left + width)) {
                return false;
            }
            if (y < top || y > (top + height)) {
                return false;
            }
            return true;
        }

        /**
         * True when either axis moved further than the touch slop.
         */
        public boolean isMoved(float x1, float x2, float y1, float y2,
                               int touchSlop) {
            boolean moved = false;
            if (Math.abs(x2 - x1) > touchSlop) {
                moved = true;
            } else if (Math.abs(y2 - y1) > touchSlop) {
                moved = true;
            }
            return moved;
        }
    }

    /**
     * Records local and raw coordinates on every event before the action switch, because both
     * runnables read the fields set here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hideDrag) {
            return super.dispatchTouchEvent(ev);
        }
        touchX = (int) ev.getX();// 获取DragListView中的坐标
        touchY = (int) ev.getY();
        rawX = ev.getRawX();// 获取绝对坐标
        rawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = rawX;
                downRawY = rawY;
                // Emptied first so that a rectangle from an earlier touch cannot let the
                // long-press runnable start a drag.
                dragBounds.set(0, 0, 0, 0);
                downPosition = pointToPosition(touchX, touchY);
                dragPosition = downPosition;
                if (downPosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                dragView = null;
                // Converts the adapter position to a child index, because getChildAt only covers
                // the visible rows.
                int viewIndex = downPosition - getFirstVisiblePosition();
                if (viewIndex <= -1) {
                    return super.dispatchTouchEvent(ev);
                }
                View itemView = getChildAt(viewIndex);// 获取拖动项
                if (itemView == null) {
                    return super.dispatchTouchEvent(ev);
                }
                int width = itemView.getWidth();// 获取拖动项的宽
                itemHeight = itemView.getHeight();// 获取拖动项的高
                if (width <= 0 || itemHeight <= 0) {
                    return super.dispatchTouchEvent(ev);
                }
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                // A row whose screen position is negative does not start a drag.
                if (location[0] < 0 || location[1] < 0) {
                    return super.dispatchTouchEvent(ev);
                }
                // 设置边界
                dragBounds.set(location[0], location[1], location[0] + width,
                        location[1] + itemHeight);
                // 设置拖动图标边框偏移和大小
                dragShadow.setOffset(getLeft(), getTop() - itemHeight / 2);
                dragShadow.setSize(width, itemHeight);
                // Sets the initial position so that show() in the long-press runnable places the
                // overlay under the finger.
                dragShadow.updatePosition(rawY);

                if (touchDragResourceId > 0) {
                    // Any exception while finding or measuring the handle falls through to the
                    // ordinary long-press path. Only the horizontal span of the handle is checked.
                    try {
                        View resView = itemView.findViewById(touchDragResourceId);
                        resView.getLocationOnScreen(location);
                        if (location[0] <= rawX
                                && rawX <= location[0] + resView.getWidth()) {
                            dragView = itemView;
                            handler.post(longPressRunnable);
                            // Breaking here skips the delayed long-press scheduling below, since
                            // the drag was already posted to start immediately.
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                // 未按在拖动控件上时，长按后开始拖动
                dragView = itemView;
                handler.postDelayed(longPressRunnable, longPressTimeout);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both runnables are cancelled so neither a late drag start nor a scroll step runs
                // after the finger lifts.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                if (dragShadow.dragImageView != null) {// 拖动图标存在,停止拖动
                    stopDrag();
                    // Consumed, so the list does not also treat the release as a click.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                dragShadow.updatePosition(rawY);// 移动拖动图片到对应坐标位置
                boolean moved = dragShadow.isMoved(rawX, downRawX, rawY,
                        downRawY, touchSlop);
                // The down coordinates become this event's coordinates, so isMoved compares
                // consecutive events rather than distance from the first touch.
                downRawX = rawX;
                downRawY = rawY;
                // Cancels a pending long press once the finger moves beyond the slop or isOutside
                // returns false.
                if (moved || !dragShadow.isOutside(touchX, touchY)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                // While the overlay is shown, move events are consumed so the list does not scroll
                // by itself; scrolling comes only from scrollRunnable.
                if (dragShadow.dragImageView != null) {// 拖动图标存在,取消事件，移动图标
                    dragShadow.move(rawY);
                    dragPosition = pointToPosition(touchX, touchY);
                    handler.removeCallbacks(scrollRunnable);
                    // Removed first so that only one scroll step is ever pending.
                    handler.post(scrollRunnable);
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 停止拖动，并显示出拖出的项
    private void stopDrag() {
        dragShadow.remove();// 移除拖动图标
        DragListener listener = getDragListener();
        listener.onDragEnd();
    }

    public interface DragListener {
        boolean canStartDrag(int position);

        void onDragPosition(int dropPosition);

        void onDragEnd();
    }

    /**
     * Casts the adapter, or the adapter wrapped for header views, to DragListener. An adapter that
     * does not implement it fails the cast.
     */
    public DragListener getDragListener() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (DragListener) ((HeaderViewListAdapter) adapter)
                    .getWrappedAdapter();
        }
        return (DragListener) adapter;
    }
}
