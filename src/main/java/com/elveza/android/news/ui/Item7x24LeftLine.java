/*
 * Draws a timeline marker for a list item: a circle bitmap centred horizontally at height circleY,
 * an optional line from above the top edge down to the circle, and an optional line from the
 * circle to the bottom edge. While attached it registers with its BaseSkinActivity, so a skin
 * change calls reSkin, which reloads the bitmap and redraws.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.news.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinCustomView;
import skin.lib.SkinTheme;

public class Item7x24LeftLine extends View implements SkinCustomView {
   /**
    * 1 dp stroke, converted to pixels once when the view is created.
    */
   private final int lineStrokeWidth = DensityUtil.dpToPx(1.0F);
   private float circleY = 0;
   private boolean drawTopLine = false;
   private boolean drawBottomLine = true;
   private Paint innerCyclePaint;
   private Paint linePaint;
   private Bitmap circleBitmap;

   private void initPaints() {
      // Uses the same lookup as reSkin, so a new view and a skin change load the circle the same
      // way.
      circleBitmap = BitmapFactory.decodeResource(
            AppContextHolder.getContext().getResources(),
            ResourceUtil.getId(R.drawable.news_ic_7x24_left_line_circle));

      innerCyclePaint = new Paint();
      innerCyclePaint.setAntiAlias(true);

      linePaint = new Paint();
      linePaint.setAntiAlias(true);
      linePaint.setStrokeWidth(lineStrokeWidth);
   }

   public Item7x24LeftLine(Context context) {
      super(context);
      initPaints();
   }

   public Item7x24LeftLine(Context context, AttributeSet attrs) {
      super(context, attrs);
      initPaints();
   }

   public Item7x24LeftLine(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initPaints();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // Example: a 40 px wide view, a 20x20 bitmap and the default circleY of 20 give a
      // destination of (10, 10, 30, 30). The centring terms use integer division, so an odd
      // leftover width loses half a pixel.
      int h = circleBitmap.getHeight(), w = circleBitmap.getWidth();
      Rect src = new Rect(0, 0, w, h);
      RectF des = new RectF(
            (getMeasuredWidth() - w) / 2,
            getCircleY() - h / 2,
            (getMeasuredWidth() + w) / 2,
            getCircleY() + h / 2
      );
      canvas.drawBitmap(circleBitmap, src, des, innerCyclePaint);

		/*Draw the TopLine*/
      if (drawTopLine) {
         // Starts at y = -circleY, above the view's top, and ends at the circle's top edge.
         canvas.drawLine(
               getMeasuredWidth() / 2,
               0 - getCircleY(),
               getMeasuredWidth() / 2,
               getCircleY() - h / 2,
               linePaint
         );
      }

		/*Draw the BottomLine*/
      if (drawBottomLine) {
         // Runs from the circle's bottom edge down to the measured height.
         canvas.drawLine(
               getMeasuredWidth() / 2,
               getCircleY() + h / 2,
               getMeasuredWidth() / 2,
               getMeasuredHeight(),
               linePaint
         );
      }

      super.onDraw(canvas);
   }

   /**
    * This setter, setDrawBottomLine and setCircleY do not invalidate, so their change appears on
    * the next draw. The colour setters do invalidate.
    */
   public void setDrawTopLine(boolean drawTopLine) {
      this.drawTopLine = drawTopLine;
   }

   public void setDrawBottomLine(boolean drawBottomLine) {
      this.drawBottomLine = drawBottomLine;
   }

   public void setInnerCycleColor(int color) {
      innerCyclePaint.setColor(color);
      invalidate();
   }

   public void setLineColor(int color) {
      linePaint.setColor(color);
      invalidate();
   }

   public void setCircleY(float circleY) {
      this.circleY = circleY;
   }

   public float getCircleY() {
      // A value of 0 means unset. The first call after measuring caches half the measured width,
      // for example 20 for a 40 px view. Called before measuring, it stays 0 and is tried again
      // next time. Once cached, later width changes do not move it.
      if (circleY == 0) {
         circleY = getMeasuredWidth() / 2;
      }
      return circleY;
   }

   @Override
   public void reSkin(SkinTheme skinTheme) {
      circleBitmap = BitmapFactory.decodeResource(
            AppContextHolder.getContext().getResources(),
            ResourceUtil.getId(R.drawable.news_ic_7x24_left_line_circle));
      postInvalidate();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Only a BaseSkinActivity context registers the view; with any other context, reSkin is
      // never triggered this way. The matching removal on detach keeps the activity from holding
      // detached views.
      if (getContext() instanceof BaseSkinActivity) {
         ((BaseSkinActivity) getContext()).addCustomView(this);
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (getContext() instanceof BaseSkinActivity) {
         ((BaseSkinActivity) getContext()).removeCustomView(this);
      }
   }
}
