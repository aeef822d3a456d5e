/*
 * Single-method interface; each getToken call returns the token to send.
 */
package com.elveza.account.callback;

/**
 * 用于提供请求参数中使用的 token
 */
public interface TokenProvider {
	String getToken();
}
