/*
 * A code entry field that hides the normal cursor and draws everything itself: a background fill,
 * one underline per allowed character, a blinking bar over the next empty slot, and each typed
 * character centered in its slot. A repeating animator flips cursorOn every half second and
 * redraws; it starts on attach and is cancelled on detach. Colors are set only by initDrawParams,
 * so they stay 0 until it is called. Once the text reaches maxLength, text changes notify the
 * listener instead of invalidating.
 */
package com.elveza.android.account.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框
 *
 */

public class VerifyCodeEditText extends AppCompatEditText {

	/**
	 * Number of slots; onDraw draws nothing of its own when this is 0 or less, and the end
	 * listener fires once the text length reaches it.
	 */
	private int maxLength = 6; // default max length of input

	private int backgroundColor;

	/** 当前未被输入的评线颜色 */
	private int lineColor;

	/** 当前正在输入(光标)部分的评线颜色 */
	private int activeLineColor;

	private int textColor;
	private int strokeWidth;

	/**
	 * True during the first half of each animator cycle; drives both the active underline color
	 * and the cursor bar.
	 */
	private boolean cursorOn;

	private ValueAnimator cursorAnimator;

	private OnTextEndListener listener;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		cursorAnimator.start();        // 启动光标闪烁
	}

	@Override
	protected void onDetachedFromWindow() {
		cursorAnimator.cancel();    // 关闭光标闪烁
		super.onDetachedFromWindow();
	}

	public VerifyCodeEditText(Context context) {
		this(context, null);
	}

	public VerifyCodeEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setCursorVisible(false);

		maxLength = 6;
		strokeWidth = 1;

		// Counts 0 to 100 over 1000 ms forever; values up to 50 mean on, so the cursor shows for
		// about 500 ms and hides for 500 ms, and invalidate runs only when the state flips, not on
		// every frame.
		cursorAnimator = ValueAnimator.ofInt(0, 100);
		cursorAnimator.setInterpolator(new LinearInterpolator());
		cursorAnimator.setDuration(1000);
		cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
		cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int num = (int) animation.getAnimatedValue();
				boolean tmp = (num <= 50);
				if (tmp != cursorOn) {
					cursorOn = tmp;
					invalidate();
				}
			}
		});
	}

	public void initDrawParams(int maxLength, int backgroundColor, int lineColor, int activeLineColor, int textColor) {
		this.maxLength = maxLength;
		this.backgroundColor = backgroundColor;
		this.lineColor = lineColor;
		this.activeLineColor = activeLineColor;
		this.textColor = textColor;
	}

	public void setOnTextEndListener(OnTextEndListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maxLength <= 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		TextPaint paint = getPaint();
		if (paint == null) {
			return;
		}
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(strokeWidth);
		// draw background
		canvas.drawRect(0, 0, width, height, paint);

		CharSequence input = getText();
		int inputLength = (input != null ? input.length() : 0);

		// width / maxLength is integer division before the float conversion, e.g. width 320 and 6
		// slots give 53, leaving 2 pixels past the last slot.
		float blockWidth = width / maxLength;
		// Each underline is inset by 10% of the slot on both ends, e.g. slot 53 gives a line from
		// 5.3 to 47.7 in slot 0.
		float lineWidthGap = blockWidth * 0.1f;
		float lineY = height - strokeWidth;

		float lineStartX;
		float lineEndX;
		for (int index = 0; index < maxLength; index++) {
			paint.setStrokeWidth(strokeWidth);
			// The slot at index inputLength is the next one to fill; once every slot is filled no
			// index matches, so no cursor is drawn.
			paint.setColor((index == inputLength && cursorOn) ? activeLineColor : lineColor);

			lineStartX = index * blockWidth + lineWidthGap;
			lineEndX = (index + 1) * blockWidth - lineWidthGap;
			canvas.drawLine(lineStartX, lineY, lineEndX, lineY, paint);

			// cursor on, draw the cursor
			if (index == inputLength && cursorOn) {
				paint.setStrokeWidth(strokeWidth * 3);

				float centerX = (lineStartX + lineEndX) * 0.5f;
				// The cursor is the shorter of half the view height and 70% of the slot width,
				// ending at 85% of the view height.
				float cursorHeight = Math.min(height * 0.5f, blockWidth * 0.7f);
				float cursorBottomY = height * 0.85f;

				canvas.drawLine(centerX, cursorBottomY - cursorHeight, centerX, cursorBottomY, paint);
			}
		}

		if (inputLength == 0) {
			return;
		}

		paint.setStrokeWidth(strokeWidth);
		paint.setColor(textColor);
		// 对齐中间
		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// Baseline that centers glyphs vertically, since font top is negative and bottom positive.
		float baseline = (height - paint.getFontMetrics().top - paint.getFontMetrics().bottom) * 0.5f;
		for (int index = 0; index < inputLength; index++) {
			// Characters are drawn one by one at slot centers, using the CENTER alignment set
			// above.
			canvas.drawText(input, index, index + 1, index * blockWidth + blockWidth * 0.5f, baseline, paint);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// listen for end input
		if (text.length() >= maxLength) {
			if (listener != null) {
				listener.onTextEnd(text);
			}
		} else {
			invalidate();
		}
	}

	/**
	 * 完成输入的监听器
	 */
	public interface OnTextEndListener {
		void onTextEnd(CharSequence text);
	}
}
