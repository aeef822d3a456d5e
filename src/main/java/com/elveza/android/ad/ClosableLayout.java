/*
 * FrameLayout that draws a square close button over its children and calls a listener when it is
 * tapped. The button's place comes from a ClosePosition gravity. Its hit region and drawn bounds
 * are recomputed in draw only after a size or position change sets closeBoundChanged. Its
 * visibility is the visible flag of the close Drawable itself, which starts off. A down inside the
 * region is taken from the children, and an up inside the region, widened by the touch slop, fires
 * the close listener.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * 支持关闭的布局，有默认的关闭手势检测和按钮显示与布局
 */

public class ClosableLayout extends FrameLayout {

    private static final int DEFAULT_CLOSE_PADDING = DensityUtil.dpToPx(2f);
    private static final int DEFAULT_CLOSE_BUTTON_SIZE = DensityUtil.dpToPx(20f);
    private static final int DEFAULT_CLOSE_RES = R.drawable.closable_layout_closed;

    private int closeRes = DEFAULT_CLOSE_RES;
    /**
     * Side of the square hit region; when inflated from XML it defaults to the resolved button
     * size.
     */
    private int closeRegionSize = DEFAULT_CLOSE_BUTTON_SIZE;
    private int closeButtonSize = DEFAULT_CLOSE_BUTTON_SIZE;
    private int closeButtonPadding = DEFAULT_CLOSE_PADDING;
    @NonNull
    private ClosePosition closePosition;
    @NonNull
    private Drawable closeDrawable;
    @Nullable
    private OnCloseListener closeListener;

    /**
     * 布局的rect，布局的宽高会变，为了避免重复实例化Rect，节约内存
     */
    private final Rect layoutRect = new Rect();

    /**
     * Hit region used by the touch checks; it stays empty until the first draw computes it.
     */
    private final Rect closeBounds = new Rect();

    /**
     * 关闭按钮的实际布局Bounds
     */
    private final Rect closeDrawBounds = new Rect();

    /**
     * Scratch rect holding closeBounds shrunk by the padding on every side; the button is placed
     * inside it.
     */
    private final Rect insetRect = new Rect();

    /**
     * 默认的touchSlop
     */
    private int touchSlop;


    /**
     * 关闭按钮和可视范围不一定完全一致，有padding，这个值标志着是否需要重绘Drawable，有绘制逻辑存在
     */
    private boolean closeBoundChanged;

    public ClosableLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ClosableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClosableLayout);
        closeButtonSize = ta.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonSize, DEFAULT_CLOSE_BUTTON_SIZE);
        closeRegionSize = ta.getDimensionPixelSize(R.styleable.ClosableLayout_closeClickRegion, closeButtonSize);
        closeButtonPadding = ta.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonPadding, DEFAULT_CLOSE_PADDING);
        closeRes = ta.getResourceId(R.styleable.ClosableLayout_closeRes, DEFAULT_CLOSE_RES);
        ta.recycle();
        init(context);
    }

    private void init(Context context) {
        //初始化参数
        closePosition = ClosePosition.TOP_RIGHT;
        // The single-argument constructor always loads the default resource, since closeRes is
        // read from attributes only in the other constructor.
        closeDrawable = context.getResources().getDrawable(closeRes);
        setCloseVisible(false);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //允许子类在布局里添加关闭Drawable
        this.setWillNotDraw(false);
    }

    /**
     * 设置关闭回调
     * @param listener 关闭回调
     */
    public void setOnCloseListener(@Nullable OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * 设置关闭按钮位置
     * @param closePosition 关闭按钮位置
     */
    public void setClosePosition(@NonNull ClosePosition closePosition) {
        this.closePosition = closePosition;
        //标注布局变化，下次重绘时需要重新布局
        this.closeBoundChanged = true;
        //触发重绘
        invalidate();
    }

    /**
     * 设置关闭按钮的可见性
     */
    public void setCloseVisible(boolean visible) {
        // Drawable.setVisible reports whether the flag changed, so only an actual change repaints,
        // and only the hit-region area.
        if (closeDrawable.setVisible(visible, false)) {
            invalidate(closeBounds);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        closeBoundChanged = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Runs after super.draw, so the button is painted above the children.
        super.draw(canvas);
        if (closeBoundChanged) {
            //关闭按钮的绘制逻辑跟rect强相关，避免重复创建Rect，影响内存，所以都用了类的成员
            closeBoundChanged = false;
            // E.g. for a 300 by 100 px view with TOP_RIGHT, a 40 px region, 4 px padding and a 32
            // px button: closeBounds is (260,0,300,40), the inset rect is (264,4,296,36), and the
            // button is drawn at (264,4,296,36).
            layoutRect.set(0, 0, getWidth(), getHeight());
            layoutClose(closePosition, layoutRect, closeBounds);
            insetRect.set(closeBounds);
            insetRect.inset(closeButtonPadding, closeButtonPadding);
            layoutCloseButton(closePosition, insetRect, closeDrawBounds);
            closeDrawable.setBounds(closeDrawBounds);
        }
        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }


    /**
     * 关闭按钮的可视范围和可点击范围
     * 目前只设计了范围重合的情况，可扩展至分离情况
     * @param position 关闭按钮位置
     * @param parent 布局大小
     * @param out 关闭范围输出
     */
    private void layoutClose(ClosePosition position, Rect parent, Rect out) {
        applyGravity(position, closeRegionSize, parent, out);
    }


    /**
     * 关闭按钮的绘制范围
     * @param position 位置
     * @param parent 关闭可视范围
     * @param out 绘制输出
     */
    private void layoutCloseButton(ClosePosition position, Rect parent, Rect out) {
        applyGravity(position, closeButtonSize, parent, out);
    }

    /**
     * 根据排列方式确定视图位置
     * @param position 布局在大Rect的方位
     * @param size 布局本身的width == height大小
     * @param parent 布局所在容器rect信息
     * @param out 输出
     */
    private void applyGravity(ClosePosition position, int size, Rect parent, Rect out) {
        Gravity.apply(position.getGravity(),
            size,
            size,
            parent,
            out);
    }


    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // A down in the region, checked with no slop, is taken from the children, so the rest of
        // that gesture comes to onTouchEvent here; every other event passes through to the
        // children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInCloseRegion((int) ev.getX(), (int) ev.getY(), 0)) {
            return true;
        }
        return false;//不拦截事件分发
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Outside the region widened by touchSlop on every side, the event goes to FrameLayout's
        // own handling but false is returned, so a down that no child took gets no further events
        // here.
        if (!isInCloseRegion((int) event.getX(), (int) event.getY(), touchSlop)) {
            super.onTouchEvent(event);
            return false;
        }
        switch (event.getAction()) {
            // Cancel does not close. Up falls through to the default break.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP: {
                // E.g. with a slop of 8 px, a finger lifted 5 px outside the region still closes.
                dispatchClose();
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 判断按钮事件是否发生在关闭按钮区域
     * @param x x
     * @param y y
     * @param slop slop
     * @return true:发生在关闭按钮区域
     */
    private boolean isInCloseRegion(int x, int y, int slop) {
        // A hidden button never matches, so taps reach the children even inside the region.
        return isCloseVisible() &&
                x >= closeBounds.left - slop &&
                y >= closeBounds.top - slop &&
                x < closeBounds.right + slop &&
                y < closeBounds.bottom + slop;
    }

    /**
     * 回调给使用方关闭事件
     */
    private void dispatchClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * 监听关闭回调
     */
    public interface OnCloseListener {
        /**
         * 回调事件
         */
        void onClose();
    }

    /**
     * 关闭事件在布局中的方位
     */
    public enum ClosePosition {
        TOP_LEFT(Gravity.TOP | Gravity.LEFT),

        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),

        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),

        CENTER(Gravity.CENTER),

        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),

        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),

        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        //关闭按钮位置
        private final int mGravity;

        ClosePosition(int gravity) {
            this.mGravity = gravity;
        }

        /**
         * The same gravity places the hit region in the view and then the button inside the padded
         * region.
         */
        int getGravity() {
            return mGravity;
        }
    }

    void setCloseBounds(Rect rect) {
        // A region set here lasts only until the next draw with closeBoundChanged set recomputes
        // it.
        closeBounds.set(rect);
    }

    /**
     * Returns the live rect used by the hit tests, so changes made to it change the close region.
     */
    Rect getCloseBounds() {
        return closeBounds;
    }

    void setCloseBoundChanged(boolean changed) {
        closeBoundChanged = changed;
    }

    public boolean isCloseVisible() {
        return closeDrawable.isVisible();
    }

    public void setCloseDrawable(@NonNull Drawable closeDrawable) {
        // The new Drawable gets bounds only when they are next recomputed, and from then on its
        // own visible flag decides isCloseVisible.
        this.closeDrawable = closeDrawable;
    }

    public void setCloseRegionSize(int closeRegionSize) {
        // This setter and the two below neither mark the bounds changed nor invalidate, so they
        // take effect at the next size or position change.
        this.closeRegionSize = closeRegionSize;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setCloseButtonPadding(int closeButtonPadding) {
        this.closeButtonPadding = closeButtonPadding;
    }
}
