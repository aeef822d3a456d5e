/*
 * Animates five coloured circles that rise from a start point to an end point along quartic Bézier
 * curves and fade near the end. start() ends any running animators, builds the bubbles and their
 * control points only when the bubble list is empty, then starts one ValueAnimator per bubble.
 * Each animator's update listener writes its bubble's position and alpha into the shared list and
 * calls invalidate(), and onDraw() paints whatever the list holds. A bubble is removed from the
 * list when its animator reaches 1, so once all are gone the next start() rebuilds them from the
 * current coordinates.
 */
package com.elveza.emlive.live.widget.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.elveza.emlive.R;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 水泡动画
 */

public class BubbleView extends View {

    /**
     * Picked by a bubble's current position in the list, not by which bubble it is, so after
     * removals the remaining bubbles take the earlier colours; the five entries cover the five
     * bubbles createBubbles() adds.
     */
    private static int[] paintColors = new int[]{
            R.color.red,
            R.color.gold,
            R.color.blue,
            R.color.purple,
            R.color.white50
    };

    private static final String TAG = BubbleView.class.getSimpleName();

    /**
     * Default endpoints in view pixels; with mStartY above mEndY in value the bubbles travel up
     * the screen, since Y grows downward.
     */
    private float mStartX = 400;
    private float mStartY = 1000;
    private float mEndX = 600;
    private float mEndY = 0;

    private Paint mPaint;
    /**
     * pathStart and pathEnd values mirror the m-fields through the setters, while each five-slot
     * control array holds one inner control point per bubble, with the slot matching the bubble's
     * creation index.
     */
    float pathStartX = mStartX;
    float[] pathControlX1 = new float[5];
    float[] pathControlX2 = new float[5];
    float[] pathControlX3 = new float[5];
    float pathEndX = mEndX;

    float pathStartY = mStartY;
    float[] pathControlY1 = new float[5];
    float[] pathControlY2 = new float[5];
    float[] pathControlY3 = new float[5];
    float pathEndY = mEndY;

    /**
     * Shared by every animator listener and by onDraw(); listeners remove entries from it as their
     * animations finish.
     */
    private List<Bubble> bubbles = new ArrayList<>();
    private List<ValueAnimator> mValueAnimators = new ArrayList<>();
    private boolean isStopped = false;

    public BubbleView(Context context) {
        super(context);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.gold));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void start() {
        // end() jumps each animator to its final value, which runs its listener once more at 1 and
        // removes its bubble before the listener is detached, so the emptiness check below usually
        // sees an empty list.
        stop();
        // Control points are recomputed only here, so setter calls made while bubbles remain move
        // the curve ends but not the inner points.
        if (bubbles == null || bubbles.size() == 0) {
            createBubbles();
            getPValues();
        }
        createAnimation();
    }

    public void stop() {
        for (ValueAnimator valueAnimator : mValueAnimators) {
            valueAnimator.end();
            valueAnimator.removeAllUpdateListeners();
        }
        mValueAnimators.clear();
    }

    /**
     * Call the setters before start(), because getPValues() reads the m-fields when the bubbles
     * are rebuilt.
     */
    public void setStartX(float startX) {
        mStartX = startX;
        pathStartX = mStartX;
    }

    public void setStartY(float startY) {
        mStartY = startY;
        pathStartY = mStartY;
    }

    public void setEndX(float endX) {
        mEndX = endX;
        pathEndX = mEndX;
    }

    public void setEndY(float endY) {
        mEndY = endY;
        pathEndY = mEndY;
    }

    /**
     * get Bezier curve control points
     */
    private void getPValues() {
        //上升时向左偏移
        pathControlX1[0] = mStartX - DensityUtil.dp2px(120f);
        // With the defaults (start 400,1000; end 600,0), slot 0 gets Y2 = 1000 − 1000·0.4 = 600
        // and Y3 = 1000 − 800 = 200, so its inner points sit at 40% and 80% of the climb.
        pathControlX2[0] = mStartX - DensityUtil.dp2px(80f);
        pathControlX3[0] = mStartX - DensityUtil.dp2px(20f);
        pathControlY1[0] = mStartY - DensityUtil.dp2px(120f);
        pathControlY2[0] = mStartY - (mStartY - mEndY) * 0.4f;//40%高的位置
        pathControlY3[0] = mStartY - (mStartY - mEndY) * 0.8f;//80%高的位置
        //上升时向左偏移
        pathControlX1[1] = mStartX / 3;
        pathControlX2[1] = mStartX - mStartX / 4;
        pathControlX3[1] = mStartX - mStartX / 6;
        pathControlY1[1] = mStartY + DensityUtil.dp2px(100f);
        pathControlY2[1] = mEndY + (mStartY - mEndY) / 2;
        pathControlY3[1] = mEndY + (mStartY - mEndY) / 4;
        //上升时向右偏移
        pathControlX1[2] = mStartX + mStartX / 4;
        pathControlX2[2] = mStartX + mStartX / 5;
        pathControlX3[2] = mStartX + mStartX / 6;
        pathControlY1[2] = mStartY + DensityUtil.dp2px(100f);
        pathControlY2[2] = mEndY + (mStartY - mEndY) / 2;
        pathControlY3[2] = mEndY + (mStartY - mEndY) / 4;
        //上升时向右偏移
        pathControlX1[3] = mStartX + DensityUtil.dp2px(60f);
        pathControlX2[3] = mStartX + DensityUtil.dp2px(30f);
        pathControlX3[3] = mStartX + DensityUtil.dp2px(20f);
        pathControlY1[3] = mStartY - DensityUtil.dp2px(60f);
        pathControlY2[3] = mStartY - (mStartY - mEndY) * 0.4f;
        pathControlY3[3] = mStartY - (mStartY - mEndY) * 0.8f;
        //上升时不偏移
        pathControlX1[4] = mStartX;
        pathControlX2[4] = mStartX;
        pathControlX3[4] = mStartX;
        pathControlY1[4] = mStartY - DensityUtil.dp2px(60f);
        pathControlY2[4] = mStartY - (mStartY - mEndY) * 0.4f;
        pathControlY3[4] = mStartY - (mStartY - mEndY) * 0.8f;
    }

    /**
     * All five bubbles start at the start point with no delay; their order fixes their
     * control-point slot, colour and duration.
     */
    private void createBubbles() {
        Bubble bubble1 = new Bubble.Builder().radius(DensityUtil.dp2px(13f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();

        Bubble bubble2 = new Bubble.Builder().radius(DensityUtil.dp2px(8f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();
        Bubble bubble3 = new Bubble.Builder().radius(DensityUtil.dp2px(5f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();

        Bubble bubble4 = new Bubble.Builder().radius(DensityUtil.dp2px(2f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();
        Bubble bubble5 = new Bubble.Builder().radius(DensityUtil.dp2px(5f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();
        bubbles.add(bubble1);
        bubbles.add(bubble2);
        bubbles.add(bubble3);
        bubbles.add(bubble4);
        bubbles.add(bubble5);
    }

    private void createAnimation() {
        isStopped = false;
        int size = bubbles.size();
        for (int i = 0; i < size; i++) {
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
            // Later bubbles run longer: index 0 takes 1000 ms and index 4 takes 1320 ms, so they
            // arrive one after another.
            mValueAnimator.setDuration(1000 + i * 80);
            mValueAnimator.setRepeatCount(0);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            try {
                mValueAnimator.setStartDelay(bubbles.get(i).getDelays());
                mValueAnimator.addUpdateListener(new BubbleAnimatorUpdateListener(i, bubbles.get(i)));
            } catch (IndexOutOfBoundsException e) {
                LogUtil.d(TAG, e.toString());
            }
            // Kept even if the listener was not attached, so stop() can still end it.
            mValueAnimators.add(mValueAnimator);
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbles == null) {
            return;
        }
        int i = 0;
        for (Bubble bubble : bubbles) {
            canvas.save();
            // setColor() also replaces the paint's alpha, so the bubble's own alpha has to be
            // applied after it.
            mPaint.setColor(ContextCompat.getColor(getContext(), paintColors[i++]));
            mPaint.setAlpha(bubble.getAlphaValue());
            canvas.drawCircle(bubble.getX(), bubble.getY(), bubble.getRadius(), mPaint);
            canvas.restore();
        }
    }

    /**
     * Moves one bubble along the curve in control-point slot index, reading the outer view's
     * endpoint and control arrays on every frame.
     */
    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private int index;
        private Bubble bubble;
        private BubbleViewListener bubbleViewListener;

        public BubbleAnimatorUpdateListener(int index, Bubble bubble) {
            this.bubble = bubble;
            this.index = index;
        }

        public void setBubbleViewListener(BubbleViewListener bubbleViewListener) {
            this.bubbleViewListener = bubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //当前进行百分比（0-1之间）
            float percentage = (float) animation.getAnimatedValue();
            // The curve is a quartic Bézier with P0 at the start, P1 to P3 taken from this slot,
            // and P4 at the end.
            float pathPValueX1 = pathControlX1[index];
            float pathPValueX2 = pathControlX2[index];
            float pathPValueX3 = pathControlX3[index];
            float pathPValueY1 = pathControlY1[index];
            float pathPValueY2 = pathControlY2[index];
            float pathPValueY3 = pathControlY3[index];

            // When isStopped is set, the animation is cancelled and the bubble snaps to the end
            // point instead of following the curve.
            if (isStopped) {
                animation.cancel();
                bubble.setX(mEndX);
                bubble.setY(mEndY);
            } else {
                // The Bernstein weights are 1, 4, 6, 4, 1; percentage is already eased by the
                // interpolator. At t = 0.5 in slot 4 with the defaults, X = 400·15/16 + 600/16 =
                // 412.5.
                bubble.setX((float) (pathStartX * Math.pow(1 - percentage, 4)
                        + 4 * pathPValueX1 * percentage * Math.pow(1 - percentage, 3)
                        + 6 * pathPValueX2 * Math.pow(percentage, 2) * Math.pow(1 - percentage, 2)
                        + 4 * pathPValueX3 * (1 - percentage) * Math.pow(percentage, 3)
                        + pathEndX * Math.pow(percentage, 4)));
                bubble.setY((float) (pathStartY * Math.pow(1 - percentage, 4)
                        + 4 * pathPValueY1 * percentage * Math.pow(1 - percentage, 3)
                        + 6 * pathPValueY2 * Math.pow(percentage, 2) * Math.pow(1 - percentage, 2)
                        + 4 * pathPValueY3 * (1 - percentage) * Math.pow(percentage, 3)
                        + pathEndY * Math.pow(percentage, 4)));
                // Past 80% the alpha drops from 255 to about 112 and falls to 76 at t = 1.
                if (percentage > 0.8) {
                    bubble.setAlphaValue((int) ((1 - percentage * 0.7) * 255));
                } else {
                    bubble.setAlphaValue(255);
                }
            }
            // Only the final frame reports exactly 1, so each bubble is removed once, when its run
            // finishes or is ended by stop().
            if (1 == (float) animation.getAnimatedValue()) {
                bubbles.remove(bubble);
                // The callback fires when a removal leaves three bubbles, that is, after the
                // second bubble finishes.
                if (null != bubbleViewListener && bubbles.size() == 3) {
                    bubbleViewListener.onEndListener();
                }
            }
            // Invalidating after a removal also redraws the view without the finished bubble.
            invalidate();
        }
    }

    /**
     * Notified by a listener when the bubble count drops to three.
     */
    public interface BubbleViewListener {

        void onEndListener();
    }

}
