/*
 * Draws a bitmap in the top-right corner of a text view, sized from the view's shorter side.
 * setCornerMark decodes the resource and right-aligns the text. onLayout works out the mark's size
 * and target Rect and pads the text away from it. onDraw paints the bitmap into that Rect on top
 * of the text, so the mark appears only after a layout pass has run with a bitmap set.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.util.log.Logger;

/**
 * 右上角带角标图片的TextView
 */
public class TextViewWithCircle extends TextView {

	private Bitmap cornerBitmap;

	private Rect cornerRect;

	private int cornerWidth;

	private int cornerHeight;

	/**
	 * Fraction of the view's shorter side used for the mark's larger dimension; zero or negative
	 * falls back to defaultRatio.
	 */
	private float ratio;

	private final float defaultRatio = 0.4f;

	public TextViewWithCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewWithCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithCircle(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cornerBitmap != null) {
			// A null source Rect draws the whole bitmap, scaled into cornerRect.
			canvas.drawBitmap(cornerBitmap, null, cornerRect, null);
		}
	}

	public void setCornerMark(int id) {
		cornerBitmap = BitmapFactory.decodeResource(this.getResources(), id);
		setGravity(Gravity.RIGHT);
	}

	public void removeCornerMark() {
		if (cornerBitmap != null) {
			// Recycling frees the pixel memory, and clearing the field stops onDraw from drawing
			// it.
			cornerBitmap.recycle();
			cornerBitmap = null;
		}
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		if (cornerBitmap != null) {
			int bw = cornerBitmap.getWidth();
			int bh = cornerBitmap.getHeight();
			float value = (float) bw / bh;

			int w, h;

			// Example: view 300x100, bitmap 40x20, ratio unset, so t_ratio is 0.4. Width exceeds
			// height and bw exceeds bh, so w = 100 * 0.4 = 40 and h = 40 / 2.0 = 20.
			float t_ratio = ratio > 0 ? ratio : defaultRatio;
			if (width > height) {
				if (bw > bh) {
					w = (int) (height * t_ratio);
					h = (int) (w / value);

				} else {
					h = (int) (height * t_ratio);
					w = (int) (h * value);
				}
			} else {
				if (bw > bh) {
					w = (int) (width * t_ratio);
					h = (int) (w / value);

				} else {
					h = (int) (width * t_ratio);
					w = (int) (h * value);
				}
			}
			Logger.debug("", w + "" + h);
			// Rebuilding only when the size changes keeps later layout passes from calling
			// setPadding again with the same values.
			if (cornerRect == null || cornerWidth != w || cornerHeight != h) {
				cornerWidth = w;
				cornerHeight = h;
				cornerRect = new Rect(width - w, 0, width, h);

				int d = h / 2;

				// With w=40 and h=20 the padding is 10 at top and bottom and 20 on the right, and
				// the left padding is reset to 0.
				setPadding(0, d, w / 2, d);
			}
		}
	}

}
