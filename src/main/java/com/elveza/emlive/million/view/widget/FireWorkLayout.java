/*
 * Plays a fireworks show by adding short-lived LineView children, each drawing one ray that grows
 * out from a burst center, runs out to its tip, then drops and fades. startFire schedules rounds
 * on mHandlerAll, initLayout schedules a round's bursts on mHandlerLayout, and initTwo and
 * initThree add their inner rings later on mHandler. Every LineView removes itself when its fade
 * ends, so isAnim is true only while rays are still attached. Detaching clears all three handlers,
 * so no burst is added afterwards.
 */
package com.elveza.emlive.million.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elribex.android.util.haitunutil.DensityUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fireworks animation drawn as radiating lines at grid positions.
 */

public class FireWorkLayout extends FrameLayout {

    /**
     * Parsed by Color.parseColor as #AARRGGBB; each ring picks one at random by scaling
     * Math.random() by the array length.
     */
    private static final String[] COLORS = new String[] {"#B3B0F566", "#B35CC9F5", "#B34AF2A1", "#B36638F0", "#B3F78AE0", "#B3FC982A"};

    /**
     * Locale.US fixes the decimal separator to '.', so Float.parseFloat in LineView.initView can
     * read the formatted string back on any device locale.
     */
    private DecimalFormat df = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

    private Handler mHandler = new Handler();
    private Handler mHandlerLayout = new Handler();
    private Handler mHandlerAll = new Handler();

    private boolean isBig;

    /**
     * Grid unit: burst centers sit at 1, 3 or 5 times baseW and baseH, i.e. at the middles of grid
     * cells.
     */
    private int baseW;
    private int baseH;

    public FireWorkLayout(@NonNull Context context) {
        this(context, null);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: 1080 x 1920 is big, giving baseW 180 and baseH 240, so centers fall at x 180,
        // 540, 900 and y 240, 720, 1200; a 720 x 1280 screen gives 180 and 320, and the small
        // layout uses only multiples 1 and 3, the quarter points.
        isBig = DensityUtil.getScreenWidth(context) >= 1080;
        if (isBig) {
            baseW = DensityUtil.getScreenWidth(context) / 6;
            baseH = DensityUtil.getScreenHeight(context) / 8;
        } else {
            baseW = DensityUtil.getScreenWidth(context) / 4;
            baseH = DensityUtil.getScreenHeight(context) / 4;
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        mHandlerLayout.removeCallbacksAndMessages(null);
        mHandlerAll.removeCallbacksAndMessages(null);
    }

    public void startFire() {
        // Posts initLayout at 0, 3000, 6000, 9000 and 12000 ms; calling startFire again adds
        // another full set instead of restarting.
        for (int i = 0; i < 5; i++) {
            mHandlerAll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FireWorkLayout.this.initLayout();
                }
            }, 3000 * i);
        }
    }

    public boolean isAnim() {
        return getChildCount() > 0;
    }

    private void startRun(Runnable runnable, long delay) {
        mHandlerLayout.postDelayed(runnable, delay);
    }

    /**
     * Posts bursts 300 ms apart from 300 ms: all nine cell centers on big screens, ending at 2700
     * ms, or four on small ones, so each round finishes scheduling before the next round 3000 ms
     * later.
     */
    public void initLayout() {
        final Runnable runTwo = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initTwo(baseW, baseH);
            }
        };
        final Runnable runOne3 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initOne(baseW * 3, baseH);
            }
        };
        final Runnable runThree5 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initThree(baseW * 5, baseH);
            }
        };
        final Runnable runThree4 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initThree(baseW, baseH * 3);
            }
        };
        final Runnable runTwo5 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initTwo(baseW * 3, baseH * 3);
            }
        };
        final Runnable runTwo2 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initTwo(baseW * 5, baseH * 3);
            }
        };
        final Runnable runTwo3 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initTwo(baseW, baseH * 5);
            }
        };
        final Runnable runThree1 = new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initThree(baseW * 3, baseH * 5);
            }
        };
        final Runnable runOne =  new Runnable() {
            @Override public void run() {
                FireWorkLayout.this.initOne(baseW * 5, baseH * 5);
            }
        };
        if (isBig) {
            startRun(runTwo, 300);
            startRun(runTwo5, 600);
            startRun(runThree1, 900);
            startRun(runThree5, 1200);
            startRun(runThree4, 1500);
            startRun(runOne, 1800);
            startRun(runOne3, 2100);
            startRun(runTwo3, 2400);
            startRun(runTwo2, 2700);
        } else {
            startRun(runTwo, 300);
            startRun(runTwo5, 600);
            startRun(runOne3, 900);
            startRun(runThree4, 1200);
        }
    }

    /**
     * h is both the circle radius and the stroke width, which LineView divides by 10, so longer
     * rays are also thicker (300 gives 30). Views are returned unattached so callers can add rings
     * at different times.
     */
    private List<LineView> initFire(int centerX, int centerY, int h, int rotate, int color) {
        List<Point> points = initPointsCircular(centerX, centerY, h, rotate);
        List<LineView> views = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            LineView view = new LineView(getContext());
            view.initView(centerX, centerY, points.get(i), h, color);
            views.add(view);
        }
        return views;
    }

    private void initOne(int x, int y) {
        List<LineView> viewList1 = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        for (LineView l : viewList1) {
            addView(l);
        }
    }

    /**
     * Three rings with independent random colors: 24 rays of length 300 now, 12 of length 200
     * after 200 ms, 8 of length 100 after 400 ms.
     */
    private void initThree(int x, int y) {
        final List<LineView> viewList1 = initFire(x, y, 300, 15, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        final List<LineView> viewList2 = initFire(x, y, 200, 30, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        final List<LineView> viewList3 = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        for (LineView l : viewList1) {
            addView(l);
        }

        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                for (LineView l : viewList2) {
                    addView(l);
                }
            }
        }, 200);
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                for (LineView l : viewList3) {
                    addView(l);
                }
            }
        }, 400);
    }

    /**
     * Returns 360 / rotate points, rotate degrees apart from angle 0; rotate must be nonzero. The
     * int cast truncates: center (540, 240), r 100, rotate 45, i 1 gives offsets near 70.7 and the
     * point (610, 310).
     */
    private List<Point> initPointsCircular(int x, int y, int r, int rotate) {
        List<Point> points = new ArrayList<>();
        int count = 360 / rotate;
        for (int i = 0; i < count; i++) {
            Point p = new Point();
            p.x = (int) (x + r * Math.cos(i * rotate * Math.PI / 180));
            p.y = (int) (y + r * Math.sin(i * rotate * Math.PI / 180));
            points.add(p);
        }
        Log.d("@cly: ", "points = " + points.size());
        return points;
    }

    private void initTwo(int x, int y) {
        final List<LineView> viewList1 = initFire(x, y, 200, 30, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        final List<LineView> viewList2 = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * COLORS.length)]));
        for (LineView l : viewList1) {
            addView(l);
        }
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                for (LineView l : viewList2) {
                    addView(l);
                }
            }
        }, 200);
    }

    /**
     * Runs its own onDraw and postInvalidate loop for two phases, then the fade. FrameLayout gives
     * a child added without layout params a match-parent size, so these coordinates are the
     * parent's.
     */
    private class LineView extends View {
        /**
         * Frames per phase; a phase ends on the 31st frame, when frameIndex first exceeds 30.
         */
        private static final float N = 30;
        private Paint mPaint;
        private int startX, startY, endX, endY;
        private int color;
        private float totalX, totalY;
        private float stepX, stepY;
        private float x, y;
        private float frameIndex;
        private boolean second;
        /**
         * Last move of the first phase (30 steps), used as the second phase's starting speed.
         */
        private float lalaX, lalaY;

        AnimatorSet animatorSet;

        public LineView(Context context) {
            this(context, null);
        }

        public LineView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void initView(int startX, int startY, Point point, int strokeWidth, int color) {
            this.startX = startX;
            this.startY = startY;
            endX = point.x;
            endY = point.y;
            this.color = color;
            x = startX;
            y = startY;
            totalX = Float.parseFloat(df.format((float) (endX - startX)));
            totalY = Float.parseFloat(df.format((float) (endY - startY)));
            stepX = getStep(totalX);
            stepY = getStep(totalY);
            Log.d("@cly: initView ", " startX = " + startX
                    + " startY = " + startY + " endX = " + endX
                    + " endY = " + endY + " totalX = " + totalX
                    + " totalY = " + totalY + " DX = " + stepX + " DY = " + stepY);
            initPaint(strokeWidth, color);
            initObjectAnim();
        }

        private void initObjectAnim() {
            ObjectAnimator translateAnim  = ObjectAnimator.ofFloat(this, "translationY", 0f, 40f);
            ObjectAnimator alphaAnim  = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(translateAnim).with(alphaAnim);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    FireWorkLayout.this.removeView(LineView.this);
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        private void initPaint(int strokeWidth, int color) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(color);
            // Integer division happens before the float conversion, so a width below 10 becomes 0,
            // which Paint draws as a hairline.
            mPaint.setStrokeWidth(strokeWidth / 10);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // mPaint is set only by initView, so a view drawn before it draws nothing and stops
            // its loop.
            if (mPaint == null) {
                return;
            }
            // Second phase: x restarts at the start point and per-frame moves shrink from 30 steps
            // by one step each frame, so the colored segment from x to the tip shortens ever more
            // slowly. The Color.TRANSPARENT line adds nothing visible under default blending.
            if (second) {
                frameIndex++;
                float moveX = lalaX + (frameIndex - 1) * (-stepX);
                float moveY = lalaY + (frameIndex - 1) * (-stepY);
                x += moveX;
                y += moveY;
                // Snaps both axes to the end once either passes it; an axis with zero span never
                // triggers.
                if (moveX > 0 && x > endX || moveX < 0 && x < endX || moveY > 0 && y > endY || moveY < 0 && y < endY) {
                    x = endX;
                    y = endY;
                }
                mPaint.setColor(color);
                // The 2 px extension keeps a short segment to draw once x has been snapped onto
                // the end point.
                canvas.drawLine(x, y, endX + 2, endY + 2, mPaint);
                mPaint.setColor(Color.TRANSPARENT);
                canvas.drawLine(startX, startY, x, y, mPaint);
                if (frameIndex <= N) {
                    postInvalidate();
                } else {
                    doObjectAnim();
                }
            } else {
                // First phase: frame k moves (k - 1) steps, so the ray accelerates and after k
                // frames has grown k(k - 1) / 2 steps; after 30 frames that is 435 steps, exactly
                // the full span, and frame 31 overshoots and is clamped.
                frameIndex++;
                float moveX = (frameIndex - 1) * stepX;
                float moveY = (frameIndex - 1) * stepY;
                x += moveX;
                y += moveY;
                if (moveX > 0 && x > endX || moveX < 0 && x < endX || moveY > 0 && y > endY || moveY < 0 && y < endY) {
                    x = endX;
                    y = endY;
                }
                canvas.drawLine(startX, startY, x, y, mPaint);
                if (frameIndex > N) {
                    x = startX;
                    y = startY;
                    lalaX = moveX;
                    lalaY = moveY;
                    frameIndex = 0;
                    second = true;
                }
                postInvalidate();
            }
        }

        private void doObjectAnim() {
            animatorSet.start();
        }

        /**
         * Chosen so 0 + 1 + ... + 29 = 435 steps equal total: a span of 300 gives a step near 0.69
         * px.
         */
        private float getStep(float total) {
            return total * 2 / (N * (N - 1));
        }
    }
}
