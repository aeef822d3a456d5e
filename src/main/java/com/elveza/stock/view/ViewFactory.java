package com.elveza.stock.view;

import android.content.Context;

import com.elveza.plus.PlusPage;

/** The factory produces PlusPages */
public interface ViewFactory {
	
	/**
	 * Creates the page view.
	 * @param context Context of the factory
	 * @return The view
	 */
	public PlusPage createView(Context context);
	
	/**
	 * Resets the content.
	 */
	public void reset();

	/**
	 * Creates the compact view.
	 * @param context Context
	 * @return the component
	 */
	public PlusPage createCompactView(Context context);
	
	/**
	 * 是否应该显示该窗口
	 */
	public boolean isVisible();
	
	/**
	 * 数据是否已经准备完毕，可以显示（true）或数据未准备完毕（false）。
	 */
	public boolean isReady();
}
