/*
 * Animates a combo count, drawn as "X" plus the number, on a translucent surface, scaling each
 * number with a tween driven by a background thread that surfaceCreated starts and
 * surfaceDestroyed stops. Callers raise the target with setEndCount, and the thread steps
 * currentCount up to it, drawing totalFrames plus one frames per number. It then waits on this
 * object's monitor until setEndCount or surfaceDestroyed notifies it. While idle, it posts a
 * delayed message to CountDownHandler, which calls the listener's countDown after 4 seconds unless
 * the loop wakes and cancels the message first.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;

import com.elribex.android.util.haitunutil.DensityUtil;

import java.lang.ref.SoftReference;

/**
 * 礼物连击数展示动画 <br>
 */
public class GiftCountView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * 当前倒数数字
     */
    private int currentCount;
    /**
     * 倒数终点数字
     */
    private int endCount;

    /**
     * Loop flag for the drawing thread; set by surfaceCreated and cleared by surfaceDestroyed.
     */
    private boolean running;

    private SurfaceHolder holder;
    private Canvas canvas;
    private Paint textPaint;
    private Paint strokePaint;

    private String text;
    private float textX;
    private float textY;
    private float strokeWidth;
    private Paint.FontMetrics fontMetrics;

    /**
     * Sleep between frames in milliseconds; it stays 0 until setDuration is called, so frames are
     * drawn back to back.
     */
    private long frameDelay;

    /**
     * Frame index within the current number's animation; it counts from 0 to totalFrames and is
     * reset when currentCount advances.
     */
    private float frame;
    private final int totalFrames = 30;

    private float scale;
    private float fromScale;
    private float toScale;
    private Interpolator interpolator;

    private CountDownHandler handler;
    private GiftCountDownListener listener;

    public GiftCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftCountView(Context context) {
        this(context, null);
    }

    public GiftCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Created with no looper argument, so it binds to the looper of the thread that constructs
        // the view, and countDown runs there rather than on the drawing thread.
        handler = new CountDownHandler(this);
        text = "X1";
        strokeWidth = 2;
        // With currentCount at 1 and endCount at 0, the thread starts idle, and nothing animates
        // until setEndCount passes a value of at least 1.
        currentCount = 1;
        frame = 0;
        initPaints();
        initHolder();
    }

    private void initPaints() {
        float textSize = DensityUtil.dp2px(24);
        // Text origin is half the text size in from the left and 1.3 text sizes down; with 24 dp
        // that is 12 dp and 31.2 dp in pixels.
        textX = textSize / 2;
        textY = (float) (textSize * 1.3);
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.gift_gold));
        textPaint.setTypeface(typeface);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(Color.RED);
        // Uses the same size and typeface as the fill paint, so the stroked outline traces the
        // same glyphs.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTypeface(typeface);
        fontMetrics = textPaint.getFontMetrics();
    }

    private void initHolder() {
        setZOrderMediaOverlay(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from starting a second drawing thread while
        // one is running.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag before notifying lets a thread parked in wait see it and leave the
        // loop; pending countDown messages are dropped as well.
        running = false;
        //释放资源
        synchronized (this) {
            notify();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置数字消失动画监听器
     *
     * @param listener GiftCountDownListener
     */
    public void setGiftAnimationCountDownListener(GiftCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 暴露给外层的动画加速接口
     *
     * @param interpolator 动画加速系数
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * @param duration 动画总时长
     */
    public void setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        // Integer division spreads the duration over totalFrames: 600 ms gives 20 ms per frame,
        // and anything under 30 ms gives 0.
        frameDelay = duration / totalFrames;
    }

    /**
     * @param mFromScale 动画初始缩放系数
     */
    public void setmFromScale(float mFromScale) {
        this.fromScale = mFromScale;
    }

    /**
     * @param mToScale 动画结束缩放系数
     */
    public void setmToScale(float mToScale) {
        this.toScale = mToScale;
    }

    /**
     * 设置连击数字的终点值，用于连击计数动画
     *
     * @param endCount 终点取值
     */
    public synchronized void setEndCount(int endCount) {
        // The target only rises; an equal or lower value is ignored and wakes nobody. notify wakes
        // the drawing thread waiting on this same monitor in run.
        if (endCount <= this.endCount) {
            return;
        }
        this.endCount = endCount;
        notify();
    }

    /**
     * 绘制帧
     */
    private void drawFrame() {
        try {
            if (holder != null) {
                // The label is rebuilt from currentCount on every frame, so a new number appears
                // on the first frame after the increment.
                text = "X" + currentCount;
                float textWidth = textPaint.measureText(text);
                canvas = holder.lockCanvas();
                // Each frame starts from a fully transparent surface, so nothing from the previous
                // number remains.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.scale(scale, scale, (textWidth + textX) / 2,
                        (textY + fontMetrics.bottom) / 2);
                // The stroke is drawn first and the fill over it, so the fill hides the inner half
                // of the stroke and only an outline shows around each glyph.
                canvas.drawText(text, textX, textY, strokePaint);
                canvas.drawText(text, textX, textY, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlocking posts the frame to the surface; an IllegalStateException from an already
            // released surface is only logged.
            if (canvas != null && holder != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected float interpolate(float progress) {
        // Without an interpolator the scale stays at 1 whatever the from and to values are.
        // Otherwise it is fromScale plus the eased share of the span; for example, from 2 to 1
        // with a linear interpolator at progress 0.5 gives 1.5.
        return interpolator == null
                ? 1.0f
                : fromScale
                + (toScale - fromScale)
                * interpolator.getInterpolation(progress);
    }

    @Override
    public void run() {
        while (running) {
            if (handler != null) {
                // A pending countDown from the last idle period is cancelled on each pass, so it
                // fires only if the thread stays idle for the full 4 seconds.
                handler.removeCallbacksAndMessages(null);
            }
            if (currentCount > endCount) {
                //进行下一次数字跳动动画的循环等待
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 4000);
                }
                synchronized (this) {
                    try {
                        // The condition is rechecked under the monitor, so a setEndCount or
                        // surfaceDestroyed that ran just before this block is not missed.
                        if (running && currentCount > endCount) wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (frame > totalFrames) {
                // frame runs from 0 through 30, so each number gets 31 drawn frames before
                // currentCount moves on. For example, going from 1 to an endCount of 3 draws X1,
                // X2 and X3, then idles at currentCount 4.
                frame = 0;
                currentCount++;
            } else {
                //计算当前帧，渐变帧数/最大帧数
                float progress = frame / (float) totalFrames;
                //放大倍率设置
                scale = interpolate(progress);
                frame++;
                //绘制帧
                drawFrame();
                //计算帧渐变时长
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连击数动画消失监听器
     */
    public interface GiftCountDownListener {
        /**
         * 连击数消失动画结束Callback
         */
        void countDown();
    }

    /**
     * 连击数计数Handler
     */
    private static class CountDownHandler extends Handler {

        /**
         * The soft reference lets the view be collected while messages are pending; once it is
         * gone, the handler discards everything.
         */
        private SoftReference<GiftCountView> viewRef;

        private CountDownHandler(GiftCountView view) {
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftCountView giftCountView = viewRef.get();
            if (giftCountView == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            if (giftCountView.listener != null) {
                giftCountView.listener.countDown();
            }
        }
    }
}
