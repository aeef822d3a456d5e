/*
 * Draws a white square outline used as a tap-to-focus marker inside a FrameLayout parent. show
 * positions and sizes it through margins and plays a 200 ms shrink from 1.3x to full size around
 * its centre. It then posts HideTask to set the view GONE after one second. Each call first
 * cancels the pending hide and the running animation, so repeated taps restart the timer.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * 触屏 聚焦 View
 *
 */
public final class AVEMTouchFocusView extends View
{
    /**
     * paint 画笔
     */
    private Paint paint = new Paint();
    /**
     * the width & height of the focus box
     */
    private int focusSize = 0;
    /**
     * stroke width
     */
    private int strokeWidth = 2;
    /**
     * hide task will delay
     */
    private Runnable hideTask = new HideTask(this);
    /**
     * ScaleAnimation
     */
    private ScaleAnimation scaleAnimation;

    public AVEMTouchFocusView(Context context)
    {
        // The stroke is 1 dp rounded to pixels: density 2.75 gives 2.75 + 0.5 = 3.25, truncated to
        // 3.
        super(context);
        //换算dpi
        strokeWidth = (int) (1.0f * getContext().getResources().getDisplayMetrics().density + 0.5f);
        //缩小动画
        scaleAnimation = new ScaleAnimation(1.3f, 1, 1.3f, 1
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //动画持续时间 200ms
        scaleAnimation.setDuration(200);
    }

    /**
     * 显示聚焦框
     *
     * @param left     左侧位置
     * @param top      顶部位置
     * @param length   边长
     */
    public final void show(int left, int top, int length)
    {
        //每次调度要重新开始时先移除
        this.removeCallbacks(hideTask);
        //停止scaleAnimation
        scaleAnimation.cancel();

        focusSize = length;
        // The cast needs a FrameLayout parent; the margins place the top-left corner and both
        // sides equal the box length.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.setMargins(left, top, 0, 0);
        lp.width = lp.height = focusSize;
        this.setVisibility(View.VISIBLE);
        this.requestLayout();

        // reset lets the same animation instance replay from its start.
        scaleAnimation.reset();
        this.startAnimation(scaleAnimation);

        //1s后隐藏
        this.postDelayed(hideTask, 1000);

    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        canvas.save();

        // The box is drawn from the view origin at focusSize, the side given to show.
        Rect r = new Rect(0,0, focusSize, focusSize);

        //设置画笔 画矩形
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(r, paint);

        canvas.restore();

        super.onDraw(canvas);
    }

    /**
     * 隐藏
     */
    private static class HideTask implements Runnable
    {
        /**
         * Only made GONE here; show makes the view visible again.
         */
        private View view = null;

        HideTask(View view)
        {
            this.view = view;
        }

        @Override
        public final void run()
        {
            view.setVisibility(View.GONE);
        }
    }
}
