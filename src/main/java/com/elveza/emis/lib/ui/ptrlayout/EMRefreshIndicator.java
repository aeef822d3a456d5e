/*
 * Draws a logo bitmap and fills it from the bottom up with the skin's indicator colour to show
 * pull or refresh progress. In the load state, callers pass a 0–100 percentage to updateProgress,
 * which moves the top edge of indicatorRect. In the loop state, a ValueAnimator moves that same
 * edge from 0 to 100 over one second and restarts when it finishes normally. onDraw combines the
 * fill with the logo using SRC_IN, so only the logo's own pixels are coloured. While attached, the
 * view registers with the hosting skin activity, and reSkin rebuilds the bitmap and paint for the
 * new theme.
 */
package com.elveza.emis.lib.ui.ptrlayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.elveza.emis.lib.ui.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EMRefreshIndicator extends View implements skin.lib.SkinCustomView
{
    /**
     * In STATE_LOAD the fill follows updateProgress; in STATE_LOOP it is animated repeatedly and
     * updateProgress is ignored.
     */
    public static final int STATE_LOAD = 0;
    public static final int STATE_LOOP = 1;

    /**
     * Rounded fill percentage last reached by the animation, used as the start value of the next
     * animator. Only setState and the animation change it; updateProgress does not.
     */
    private int progress;
    private int state;

    private Bitmap logoBitmap;
    private Rect srcRect;

    private Paint paint;

    /**
     * Built in onSizeChanged, so it stays null until the first layout. updateIndicator does
     * nothing before then.
     */
    private Rect dstRect;
    /**
     * Shares left, right and bottom with dstRect; its top rises as progress grows, and it has zero
     * height at 0 percent.
     */
    private Rect indicatorRect;
    private int logoWidth;
    private int logoHeight;
    private Xfermode xfermode;

    private ValueAnimator animator;
    private DecelerateInterpolator interpolator;
    /**
     * A single instance is shared by every animator it is added to, so its canceled flag carries
     * over between restarts.
     */
    private AnimationCallback animationCallback;

    public EMRefreshIndicator(Context context) {
        super(context);
        progress = 0;
        state = STATE_LOAD;
        init();
    }

    public EMRefreshIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        state = STATE_LOAD;
        init();
    }

    public EMRefreshIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        state = STATE_LOAD;
        init();
    }

    /**
     * Ignored while looping or when outside 0..100. For example, 50 with a 40-pixel-high logo
     * lifts the fill top 20 pixels above the logo's bottom.
     */
    public void updateProgress(int percent) {
        if (state == STATE_LOAD && isValidProgress(percent)) {
            updateIndicator(percent);
        }
    }

    /**
     * Every call cancels the running animation and empties the fill. Any value other than
     * STATE_LOAD is treated as STATE_LOOP.
     */
    public void setState(int state) {
        stopAnimation();
        progress = 0;
        if (state == STATE_LOAD) {
            this.state = STATE_LOAD;
            updateIndicator(progress);
        } else {
            this.state = STATE_LOOP;
            // Animates from the just-reset progress of 0 up to 100 over 1000 ms.
            startAnimation(100, 1000);
        }
    }

    /**
     * Called from each constructor and from reSkin. It picks the logo for the current theme,
     * rebuilds the paint with that theme's colour, and caches the logo size that onMeasure and
     * onSizeChanged rely on.
     */
    private void init() {
        boolean whiteTheme = SkinManager.getInstance() == SkinTheme.WHITE;
        initPaint();
        initXfermode();
        logoBitmap = BitmapFactory
            .decodeResource(
                getResources(),
                whiteTheme ? R.drawable.ic_gray_logo_whitetheme : R.drawable.ic_gray_logo);
        logoWidth = logoBitmap.getWidth();
        logoHeight = logoBitmap.getHeight();
        interpolator = new DecelerateInterpolator();
        animationCallback = new AnimationCallback();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(SkinManager.getInstance().getColor(R.color.refresh_indicator));
    }

    private void initXfermode() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the context is not a BaseSkinActivity, the cast fails and is caught; the view still
        // draws but is not registered for reSkin calls.
        try {
            ((BaseSkinActivity)getContext()).addCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        final int mHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int mHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth;
        int measureHeight;

        // AT_MOST和UNSPECIFIED时使用资源图片的尺寸，EXACTLY时不小于图片尺寸
        if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.UNSPECIFIED) {
            measureWidth = logoWidth;
        } else {
            // For example, EXACTLY 30 with a 48-pixel-wide logo measures 48, so the logo is never
            // clipped.
            measureWidth = widthSize < logoWidth ? logoWidth : widthSize;
        }

        if (mHeightMode == View.MeasureSpec.AT_MOST || mHeightMode == View.MeasureSpec.UNSPECIFIED) {
            measureHeight = logoHeight;
        } else {
            measureHeight = mHeightSize > logoHeight ? mHeightSize : logoHeight;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        srcRect = new Rect(0, 0, logoWidth, logoHeight);

        int left = (w - logoWidth) / 2;
        int top = (h - logoHeight) / 2;

        dstRect = new Rect(left, top, left + logoWidth, top + logoHeight);
        indicatorRect = new Rect(left, top + logoHeight, left + logoWidth, top + logoHeight);
    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer bounded by the logo means SRC_IN blends only with the
        // logo, not with whatever lies behind the view.
        int saved = canvas.saveLayer(
            dstRect.left,
            dstRect.top,
            dstRect.right,
            dstRect.bottom,
            paint,
            Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(logoBitmap, srcRect, dstRect, paint);
        // With SRC_IN, the rectangle is kept only where the logo already has pixels, which tints
        // the logo's lower part.
        paint.setXfermode(xfermode);

        canvas.drawRect(indicatorRect, paint);
        // Cleared so the next logo draw uses normal compositing on the same shared paint.
        paint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    /**
     * Animates from the current progress to the given value over the given milliseconds with
     * deceleration. The shared callback receives both the frame updates and the end event.
     */
    private void startAnimation(int fromProgress, int time) {
        // Cancelling first ensures that only one animator drives the fill at a time.
        stopAnimation();
        animator = ValueAnimator.ofFloat(progress, fromProgress);
        animator.setInterpolator(interpolator);
        animator.addListener(animationCallback);
        animator.addUpdateListener(animationCallback);
        animator.setDuration(time);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // cancel() calls onAnimationCancel and then onAnimationEnd, so the canceled flag set
            // first stops the end handler from restarting the loop.
            animator.cancel();
            animator = null;
        }
    }

    private void updateIndicator(float percent) {
        if (indicatorRect != null) {
            // top = bottom - percent * logoHeight / 100; for example, 25 percent of a 40-pixel
            // logo gives a 10-pixel fill. The float input lets animated values move the edge
            // smoothly.
            indicatorRect.top = indicatorRect.bottom - (int) (percent * logoHeight / 100f);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so that it does not keep running after the view leaves the window.
        stopAnimation();
        try {
            ((BaseSkinActivity)getContext()).removeCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isValidProgress(int percent) {
        return percent >= 0 && percent <= 100;
    }

    private class AnimationCallback
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
    {
        /**
         * Set on cancel and cleared when an animator starts, so a cancelled animator's end event
         * and late updates are ignored.
         */
        private boolean canceled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            canceled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // On a normal finish while looping, empty the fill and start another 0-to-100 pass.
            if (state == STATE_LOOP && !canceled) {
                progress = 0;
                startAnimation(100, 1000);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!canceled) {
                float value = (float)animation.getAnimatedValue();
                // Rounded to the nearest int for the next start value; for example, 99.6 becomes
                // 100.
                progress = (int) (0.5f + value);
                updateIndicator(value);
            }
        }
    }
}
