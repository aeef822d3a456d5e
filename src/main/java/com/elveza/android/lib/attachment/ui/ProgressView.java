/*
 * Draws a logo bitmap centred in the view and fills it from the bottom up with a solid colour in
 * proportion to a 0 to 100 progress value. The fill is masked to the logo's own pixels by drawing
 * a rectangle with SRC_IN inside an off-screen layer. A ValueAnimator animates progress changes,
 * and its listener moves the fill edge. In the looping state the fill runs from 0 to 100 over 1.5
 * s and restarts each time it ends. The fill rectangle exists only after onSizeChanged, so fill
 * updates made earlier are dropped.
 */
package com.elveza.android.lib.attachment.ui;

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

import com.elveza.android.lib.attachment.R;

public class ProgressView extends View {

  public static final int STATE_LOAD = 0;

  public static final int STATE_LOOP = 1;

  // 绘制图标的Paint
  private Paint paint;
  private Bitmap logoBitmap;
  private Xfermode xfermode;

  // 位图尺寸
  private int logoWidth;
  private int logoHeight;

  // Bitmap精确尺寸
  private Rect srcRect;

  // Bitmap占据的矩形区域
  private Rect dstRect;

  // 已填色的区域
  private Rect fillRect;

  /**
   * Last animated value rounded to an int; each new animation starts from it.
   */
  private int progress = 0;
  private int state = STATE_LOAD;

  private ValueAnimator animator;
  private DecelerateInterpolator interpolator;
  private ProgressAnimationListener animatorListener;

  public ProgressView(Context context) {
    super(context);
    initDrawing();
  }

  public ProgressView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initDrawing();
  }

  public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDrawing();
  }

  public void updateProgress(int progress) {
    // Percent updates only animate in the load state, each over 500 ms from the current fill, for
    // example 40 to 70.
    if (state == STATE_LOAD && isValidProgress(progress)) {
      animateTo(progress, 500);
    }
  }

  /**
   * Every state change restarts from zero. The state is set before stopAnimation, so the end
   * callback fired by cancelling sees the new state and does not restart the loop. Unknown values
   * fall back to the load state.
   */
  public void setState(int state) {
    this.progress = 0;
    if (state == STATE_LOAD) {
      this.state = STATE_LOAD;
      stopAnimation();
      setFillFraction(this.progress);
    } else if (state == STATE_LOOP) {
      this.state = STATE_LOOP;
      animateTo(100, 1500);
    } else {
      this.state = STATE_LOAD;
      stopAnimation();
      setFillFraction(this.progress);
    }
  }

  private void initDrawing() {
    initPaint();
    initXfermode();

    // 注意使用BitmapFactory.decodeResource，会根据密度拉伸图片
    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
    logoWidth = logoBitmap.getWidth();
    logoHeight = logoBitmap.getHeight();
    interpolator = new DecelerateInterpolator();
    animatorListener = new ProgressAnimationListener();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    paint.setColor(getResources().getColor(R.color.orange_ea5504));
  }

  private void initXfermode() {
    xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // The view asks for exactly the logo's size unless the parent imposes an exact size that is
    // larger.
    if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
      widthSize = logoWidth;
    } else if (widthSize < logoWidth) {
      widthSize = logoWidth;
    }

    if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
      heightSize = logoHeight;
    } else if (heightSize <= logoHeight) {
      heightSize = logoHeight;
    }
    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // 指定了位图在内存中的精确位置
    srcRect = new Rect(0, 0, logoWidth, logoHeight);

    // 指定了将内存中的位图画在屏幕指定区域的什么位置
    int lpLeft = (w - logoWidth) / 2;
    int lpTop = (h - logoHeight) / 2;

    // Centres the logo: a 300 px wide view with a 200 px wide logo puts it at left 50. The fill
    // starts as a zero-height strip along the logo's bottom edge.
    dstRect = new Rect(lpLeft, lpTop, lpLeft + logoWidth, lpTop + logoHeight);
    fillRect = new Rect(lpLeft, lpTop + logoHeight, lpLeft + logoWidth, lpTop + logoHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Draws into a layer bounded by the logo so SRC_IN composites only against it, and the
    // rectangle keeps colour only where the logo has pixels. The xfermode is cleared afterwards so
    // the next frame draws the bitmap normally.
    int canvasToRestore = canvas.saveLayer(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, paint, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(logoBitmap, srcRect, dstRect, paint);
    paint.setXfermode(xfermode);
    canvas.drawRect(fillRect, paint);
    paint.setXfermode(null);
    canvas.restoreToCount(canvasToRestore);
  }

  private void animateTo(int progress, int duration) {
    stopAnimation();

    animator = ValueAnimator.ofFloat(this.progress, progress);
    animator.setInterpolator(interpolator);
    animator.addListener(animatorListener);
    animator.addUpdateListener(animatorListener);
    animator.setDuration(duration);
    animator.start();
  }

  public void stopAnimation() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  private void setFillFraction(float progress) {
    if (fillRect == null) {
      return;
    }

    // Moves only the fill's top edge: with a 200 px tall logo, a progress of 25 gives a fill 50 px
    // high above the bottom.
    int fillHeight = fillRect.bottom - (int) ((progress * logoHeight) / 100f);
    fillRect.top = fillHeight;

    invalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Re-decodes the logo if detaching recycled it, so a re-attached view can draw again.
    if (logoBitmap == null || logoBitmap.isRecycled()) {
      logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (logoBitmap != null && !logoBitmap.isRecycled()) {
      logoBitmap.recycle();
    }
    stopAnimation();
    super.onDetachedFromWindow();
  }

  private class ProgressAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // The fill follows the exact float, while progress keeps the value rounded to the nearest
      // int as the next animation's start.
      float percent = (float) animation.getAnimatedValue();
      progress = (int) (0.5f + percent);
      setFillFraction(percent);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // Restarting here keeps the loop running until the state leaves STATE_LOOP.
      if (state == STATE_LOOP) {
        progress = 0;
        animateTo(100, 1500);
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  }

  private boolean isValidProgress(int progress) {
    return progress >= 0 && progress <= 100;
  }
}
