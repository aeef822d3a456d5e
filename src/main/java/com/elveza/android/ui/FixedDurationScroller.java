/*
 * A Scroller that ignores the requested duration and always animates over mDuration milliseconds,
 * which is 500 unless setDuration changes it. injectScroller uses reflection to put one, with a
 * quintic ease-out curve, into a view's private mScroller field.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定scrolling持续时间
 *
 */
public class FixedDurationScroller extends Scroller {

	private int mDuration = 500;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 设置scrolling时间
	 * 
	 * @param time
	 */
	public void setDuration(int time) {
		mDuration = time;
	}

	private static final Interpolator QUINT_OUT_INTERPOLATOR = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			// Quintic ease-out, (t-1)^5+1. An input of 0.5 gives 1 - 0.03125 = 0.96875, so most of
			// the motion happens early.
			float t = input - 1.0F;
			return t * t * t * t * t + 1.0F;
		}
	};

	/**
	 * 通过反射将scroller换成FixedDurationScroller
	 * 
	 * @param context
	 * @param viewPager
	 * @param duration
	 *            scrolling时长
	 */
	public static void injectScroller(Context context, Class clazz, View viewPager, int duration) {
		try {
			// getDeclaredField only sees fields that clazz itself declares, so clazz must be the
			// class that declares mScroller. Any failure is printed and the view keeps its own
			// scroller. The duration is read at each startScroll, so setting it after injection
			// still applies.
			Field sField_mScroller = clazz.getDeclaredField("mScroller");
			sField_mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					context, QUINT_OUT_INTERPOLATOR);
			sField_mScroller.set(viewPager, scroller);
			scroller.setDuration(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
