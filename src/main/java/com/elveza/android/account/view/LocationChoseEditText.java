/*
 * A search-style EditText that, while unfocused, paints a magnifier bitmap and a hint string
 * centered together over the field. While focused it uses the normal hint, plus a clear icon shown
 * only while the field has text. onSizeChanged must run before onDraw, because it creates the
 * source and destination rectangles and the text baseline that onDraw uses. Gaining focus also
 * posts a delayed request for the soft keyboard. The magnifier bitmap is recycled on detach and
 * decoded again on attach.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class LocationChoseEditText extends AppCompatEditText implements TextWatcher,
		View.OnFocusChangeListener {
	public LocationChoseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LocationChoseEditText(Context context) {
		this(context, null);
	}

	public LocationChoseEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	/**
	 * Gap in pixels between the magnifier and the painted hint, computed once from 5dp.
	 */
	private static final int SPACING = DensityUtil.dpToPx(5.0F);

	/** 搜索放大镜图标 */
	private Bitmap magnifierBitmap;
	/** 放大镜图标的长度 */
	private int bitmapWidth;
	/** 放大镜图标的高度 */
	private int bitmapHeight;
	/** 放大镜图标的src矩阵 */
	private Rect bitmapSrcRect;
	/** 放大镜图标的dst矩阵 */
	private Rect bitmapDstRect;

	/** 图标的画笔 */
	private Paint paint;

	/** 控件的高度 */
	private int viewHeight;
	/** 控件的宽度 */
	private int viewWidth;

	/** 输入框是否获得焦点 */
	private boolean focused = false;

	/** 文字的基线 */
	private float baseline;

	/**
	 * Painted by onDraw while unfocused and set as the real hint while focused.
	 */
	private final String hint = LocaleResources.getString("");

	/** 删除icon */
	private Drawable deleteIcon;

	private void init() {
		deleteIcon = ResourceUtil.getDrawable(com.elveza.android.account.R.drawable.ic_search_clear);
		setBackgroundDrawable(ResourceUtil.getDrawable(com.elveza.android.account.R.drawable.location_chose_edit_bg));
		// The right padding also bounds the clear icon's touch area, since onTouchEvent measures
		// from getPaddingRight.
		setPadding(DensityUtil.dpToPx(10.0F), 0, DensityUtil.dpToPx(5.0F), 0);
		magnifierBitmap = BitmapFactory.decodeResource(this.getResources(),
				com.elveza.android.account.R.drawable.ic_search_magnifier);
		bitmapWidth = magnifierBitmap.getWidth();
		bitmapHeight = magnifierBitmap.getHeight();

		// This paint draws both the bitmap and the custom hint, so its size and color set how the
		// unfocused hint looks.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DensityUtil.dpToPx(16.0F));
		paint.setColor(ResourceUtil.getColor(com.elveza.android.account.R.color.em_skin_color_17));

		this.setOnFocusChangeListener(this);
		this.addTextChangedListener(this);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		bitmapSrcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
		bitmapDstRect = new Rect();

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centers text vertically: top is negative and bottom positive, so h 40, top -15 and
		// bottom 4 give (40 - 4 + 15) / 2 = 25.5.
		baseline = (h - fm.bottom - fm.top) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!focused) {
			// Width of icon, gap and hint together; halving the leftover centers the pair, e.g.
			// view 300, icon 20, text 80 and gap 10 give start (300 - 110) / 2 = 95.
			int hintFinal = bitmapWidth + (int) paint.measureText(hint, 0, hint.length()) + SPACING;
			int start = (viewWidth - hintFinal) / 2;
			int radio = (viewHeight - bitmapHeight) / 2;
			bitmapDstRect.left = start;
			bitmapDstRect.top = radio;
			bitmapDstRect.right = start + bitmapWidth;
			bitmapDstRect.bottom = radio + bitmapHeight;
			canvas.drawBitmap(magnifierBitmap, bitmapSrcRect, bitmapDstRect, paint);
			canvas.save();
			// Shifting the canvas lets the text draw at the origin, one gap right of the icon on
			// the centered baseline; restore undoes the shift for any later drawing.
			canvas.translate(bitmapDstRect.right + SPACING, baseline);
			canvas.drawText(hint, 0, 0, paint);
			canvas.restore();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		// Clearing the system hint while unfocused keeps it from overlapping the hint painted in
		// onDraw.
		if (!focused) {
			// 失去焦点时候显示搜索按钮
			setHint("");
		} else {
			// 获得焦点时隐藏搜索图标
			setHint(hint);
			showSoftInputKeyBoard(this);
		}
		// Redraw so onDraw adds or drops the custom icon and hint for the new focus state.
		invalidate();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits made while unfocused change neither the hint nor the clear icon.
		if (focused) {
			if (TextUtils.isEmpty(s)) {
				setHint(hint);
				updateClearIcon(false);
			} else {
				setHint("");
				updateClearIcon(true);
			}
		}
	}

	private void updateClearIcon(boolean isShow) {
		if (isShow) {
			// With intrinsic bounds the icon gets bounds from its own size, which onTouchEvent
			// reads as its height.
			setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (deleteIcon != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				// The horizontal range is the right compound drawable area; the vertical range is
				// the icon height centered on the view, e.g. height 48 and icon 24 give 12 to 36.
				boolean isInnerWidth = (x >= (getWidth() - getTotalPaddingRight())
						&& (x <= (getWidth() - getPaddingRight())));
				int drawableHeight = deleteIcon.getBounds().height();
				int y = (int) event.getY();
				int top = (getHeight() - drawableHeight) / 2;
				boolean isInnerHeight = (y >= top && (y <= top + drawableHeight));
				if (isInnerWidth && isInnerHeight) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (magnifierBitmap == null) {
			magnifierBitmap = BitmapFactory.decodeResource(this.getResources(),
					com.elveza.android.account.R.drawable.ic_search_magnifier);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (magnifierBitmap != null && !magnifierBitmap.isRecycled()) {
			magnifierBitmap.recycle();
			magnifierBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	public void showSoftInputKeyBoard(final EditText edittext) {
		if (edittext == null) {
			return;
		}
		// Runs 100 ms later on the main looper: it requests focus, then asks the input method to
		// show the keyboard; any exception is swallowed so a failed request does not crash the
		// view.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				try {
					edittext.requestFocus();
					InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.viewClicked(edittext);
					imm.showSoftInput(edittext, 0);
				} catch (Exception e) {
				}
			}

		}, 100);
	}

}
