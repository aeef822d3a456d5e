/*
 * Wraps a code and optional text in an event and posts it on the default EventBus for
 * PortfolioEvent subscribers. Codes are passed as short and stored as int.
 */
package com.elveza.android.porfolio.helper;

import org.greenrobot.eventbus.EventBus;

public class PortfolioEvent {
	private int code;
	private String text;

	public PortfolioEvent(short code) {
		this.code = code;
	}

	public PortfolioEvent(short code, String text) {
		this.code = code;
		this.text = text;
	}

	public static void post(short code) {
		EventBus.getDefault().post(new PortfolioEvent(code));
	}

	public static void postWithText(short code, String text) {
		EventBus.getDefault().post(new PortfolioEvent(code, text));
	}
}
