/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties the text when a touch is released over that icon. Focus changes and text edits both
 * call setClearIconVisible, which swaps only the right compound drawable and keeps the other
 * three. onTouchEvent finds the icon's area from the padding the drawable adds. The icon is loaded
 * once and held through a weak reference, and it is reloaded if that reference has been collected.
 */
package com.elveza.android.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.account.R;
import com.elveza.core.intl.ui.EmEditText;

import java.lang.ref.WeakReference;

public class EditTextWithDelete extends EmEditText implements View.OnFocusChangeListener {

	/**
	 * Weak reference, so the cached icon may be collected while hidden; getCacheNormalDrawable
	 * reloads it when get() returns null.
	 */
	private WeakReference<Drawable> cachedDrawable;

	/**
	 * Mirrors the last focus state so the text watcher only toggles the icon while focused; edits
	 * made without focus leave the icon hidden.
	 */
	private boolean hasFocus;

	public EditTextWithDelete(Context context) {
		this(context, null);
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAll();
	}

	private void applyAll() {
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				if (hasFocus) {
					setClearIconVisible(applyText());
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Taps are only tested while text exists, which is also the only time the icon can show;
		// the event still goes to super so cursor placement and focus keep working.
		if (applyText()) {
			if (action == MotionEvent.ACTION_UP) {
				if (isClearIconTouched(event)) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 如果点击位置在TextView 删除图标上则返回true,否则返回false
	 */
	private boolean isClearIconTouched(MotionEvent event) {
		if (this.getCompoundDrawables()[2] == null)
			return false;
		float x = event.getX();
		// The right compound drawable lies between width - totalPaddingRight and width -
		// paddingRight; e.g. width 300, padding 10, icon 24 and drawable padding 4 give a hit
		// range of 262 to 290.
		if (x < this.getWidth() - this.getTotalPaddingRight()
				|| x > this.getWidth() - this.getPaddingRight()) {
			return false;
		}
		float y = event.getY();
		if (y < 0 || y > this.getHeight()) {
			return false;
		}
		return true;
	}

	/**
	 * 当输入框为空时,不显示删除按钮
	 */
	private boolean applyText() {
		if (TextUtils.isEmpty(this.getText()))
			return false;
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(applyText());
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置删除图标的显示与隐藏,调用setCompoundDrawables为EditText绘制上去
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? getCacheNormalDrawable() : null;
		// Re-reads the current left, top and bottom drawables so only the right slot changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	/**
	 * 获取缓存的Drawable对象
	 */
	private Drawable getCacheNormalDrawable() {
		Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
		if (drawable == null) {
			drawable = getNormalDrawable();
			cachedDrawable = new WeakReference<Drawable>(drawable);
		}
		return drawable;
	}

	/**
	 * 从资源文件中获取Drawable对象,并且设置它的边界为图标尺寸
	 */
	private Drawable getNormalDrawable() {
		Drawable normalDrawable = getResources().getDrawable(R.drawable.account_login_clear);
		int size = getIconSize(normalDrawable);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set before it
		// is shown.
		normalDrawable.setBounds(0, 0, size, size);
		return normalDrawable;
	}

	/**
	 * 获取图标尺寸
	 */
	private int getIconSize(Drawable normalDrawable) {
		return (int) getResources().getDimension(R.dimen.account_login_small_icon_size);
	}
}
