/*
 * Forwards tracking events and exception reports from hybrid code into the app's log event
 * pipeline, tagging both with the current bundle id from getEmRnId. trackEvent maps the operate
 * type name to a number through toOperateType and passes p1 to p6 by position. trackException
 * builds an exception event that carries the logged-in user's uid. Exceptions from the reporting
 * calls are printed and returned through onException.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.hybrid.internal.api.app.contract.module.KibanaHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.lib.hybrid.core.api.RnInfo;
import com.elveza.android.logevent.EventTracker;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;

/**
 * 发送kibana日志
 */
public class KibanaTrackModule extends KibanaHybridModule {
	private final HybridContext host;

	public KibanaTrackModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void trackEvent(KibanaHybridModule.TrackEventRequest request, Callback<Void> callback) {
		// action is the only required field; an empty one fails with code -1 before anything is
		// tracked.
		if (TextUtils.isEmpty(request.action)) {
			callback.onError("-1", "action is empty");
			return;
		}

		try {
			// The six values always go as a six-element array in p1 to p6 order, with nulls kept
			// in place.
			EventTracker.track(
					getEmRnId(),
					toOperateType(request.operateType),
					request.action,
					new Object[]{request.p1, request.p2, request.p3, request.p4, request.p5, request.p6});
			callback.onSuccess(null);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onException(e);
		}
	}

	@Override
	public void trackException(KibanaHybridModule.TrackExceptionRequest request, Callback<Void> callback) {
		try {
			final String uid;
			// A logged-out user is reported with an empty uid rather than failing.
			if (AccountManager.isLoggedIn()) {
				uid = AccountManager.currentUser.getUID();
			} else {
				uid = "";
			}

			final EmAppExceptionEventInfo event = new EmAppExceptionEventInfo(uid);
			event.setExceptExtend(request.extend);

			final EmAppExceptionEventInfo.ExceptionEventInfoType type;
			// Only an exact match with CRASH's value selects CRASH; any other value, null
			// included, becomes OTHER, because equals is called on the constant's value.
			if (EmAppExceptionEventInfo.ExceptionEventInfoType.CRASH.getValue().equals(request.type)) {
				type = EmAppExceptionEventInfo.ExceptionEventInfoType.CRASH;
			} else {
				type = EmAppExceptionEventInfo.ExceptionEventInfoType.OTHER;
			}

			event.setExcept_type(type);
			// The message gets the bundle id as a prefix, e.g. id abc and info boom give "[abc]
			// boom".
			event.setExceptionMsg("[" + getEmRnId() + "] " + request.exceptionInfo);

			LogEventReporter.report(event);
			callback.onSuccess(null);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onException(e);
		}
	}

	// 将操作类型名称转换为日志操作类型编号，未知时按点击处理
	private int toOperateType(String operateType) {
		if (TextUtils.isEmpty(operateType)) {
			return 1;
		}

		// Matching is case-sensitive, so "Click" falls through to the default of 1.
		switch (operateType) {
			case "open":
				return 0;
			case "click":
				return 1;
			case "close":
				return 2;
			case "slide":
				return 3;
			case "pullDown":
				return 4;
			case "pullUp":
				return 5;
			default:
				return 1;
		}
	}

	/**
	 * Falls back to defaultEmRnId when the host has no RnInfo module or its id is empty, so
	 * callers always receive a non-empty string.
	 */
	private String getEmRnId() {
		final RnInfo info = host.getModule(RnInfo.class);
		if (info == null) {
			return "defaultEmRnId";
		}

		return TextUtils.isEmpty(info.getId()) ? "defaultEmRnId" : info.getId();
	}

}
