/*
 * Sizes a FrameLayout so that its width-to-height ratio matches a stored ratio, which defaults to
 * 1:1. When exactly one dimension is EXACTLY, onMeasure derives the other from it, caps it by any
 * AT_MOST limit, and then lets FrameLayout measure with both dimensions fixed. A ratio with either
 * part at zero turns this off and leaves measuring to FrameLayout.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixedRatioFrameLayout extends FrameLayout {
   /**
    * 宽度比例
    */
   private float ratioWidth;

   /**
    * 高度比例
    */
   private float ratioHeight;

   public FixedRatioFrameLayout(@NonNull Context context) {
      super(context);
      applyDefaultRatio();
   }

   public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      applyDefaultRatio();
   }

   public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      applyDefaultRatio();
   }

   private void applyDefaultRatio() {
      // The fields start at 0:0, which is invalid, so this call passes the validity check and
      // stores 1:1.
      setRatio(1, 1);
   }

   /**
    * Parses "w:h" and trims each part, so " 16 : 9 " gives 16 and 9. Null or blank text gives 0:0,
    * which turns the ratio off. Text that does not split into exactly two parts on ':', or has a
    * part that is not a float, throws IllegalArgumentException.
    */
   public void setRatio(String ratioStr) throws IllegalArgumentException {
      if (ratioStr != null) {
         ratioStr = ratioStr.trim();
      }
      if (ratioStr == null || ratioStr.length() == 0) { setRatio(0, 0); } else {
         String[] ratioStrParts = ratioStr.split(":");
         if (ratioStrParts.length != 2) {
            throw new IllegalArgumentException("Illegal ratio string: " + ratioStr);
         }
         try {
            setRatio(Float.parseFloat(ratioStrParts[0].trim()),
                     Float.parseFloat(ratioStrParts[1].trim()));
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal ratio string: " + ratioStr, e);
         }
      }
   }

   public void setRatio(float ratioWidth, float ratioHeight) {
      // Negative values count as 0. A change is stored only when the new or the old ratio is
      // valid. From 4:3, the value 0:0 is stored and turns the ratio off, but from 0:0 a later 0:5
      // is ignored because both are invalid. requestLayout makes the stored ratio take effect.
      ratioWidth = Math.max(ratioWidth, 0);
      ratioHeight = Math.max(ratioHeight, 0);
      if (this.ratioWidth != ratioWidth || this.ratioHeight != ratioHeight) {
         if (isRatioValid(ratioWidth, ratioHeight) || isRatioValid(this.ratioWidth,
                                                                   this.ratioHeight)) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            requestLayout();
         }
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      float ratioWidth = this.ratioWidth;
      float ratioHeight = this.ratioHeight;
      if (isRatioValid(ratioWidth, ratioHeight)) {
         int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
         int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
         if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of EXACTLY 1080 at 16:9 gives (int) (1080 * 9 / 16) = 607. This is
            // lowered to 500 if the height is AT_MOST 500; an UNSPECIFIED height keeps 607.
            int targetHeightSize = (int) (widthSize * ratioHeight / ratioWidth);
            if (heightMode == View.MeasureSpec.AT_MOST){
               int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
               if(heightSize < targetHeightSize){
                  targetHeightSize = heightSize;
               }
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetHeightSize, View.MeasureSpec.EXACTLY);
         } else if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int targetWidthSize = (int) (heightSize * ratioWidth / ratioHeight);
            if(widthMode == View.MeasureSpec.AT_MOST){
               int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
               if(widthSize < targetWidthSize){
                  targetWidthSize = widthSize;
               }
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetWidthSize, View.MeasureSpec.EXACTLY);
         }
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   private static boolean isRatioValid(float ratioWidth, float ratioHeight) {
      return ratioWidth > 0 && ratioHeight > 0;
   }
}
