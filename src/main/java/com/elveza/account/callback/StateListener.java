/*
 * Receives visibility changes and cancellation from the login interface.
 */
package com.elveza.account.callback;

/**
 * 登录相关的界面状态回调
 */
public interface StateListener {
	void onVisibilityChanged(boolean visible);

	void onCancel();
}
