/*
 * Writes log lines from hybrid code to the app Logger at five levels under one fixed tag,
 * prefixing each with formatTag and always answering success. formatTag adds the bundle id and a
 * development flag when the host has an RnInfo module, then the caller's tag in brackets if one is
 * given.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.LoggerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.lib.hybrid.core.api.RnInfo;
import com.elveza.android.util.log.Logger;

/**
 * 日志输出
 */
public class LoggerModule extends LoggerHybridModule {
	private final HybridContext host;
	/**
	 * The Android log tag used at every level; the caller's own tag goes into the message instead.
	 */
	private final String logTag = "EMRN";

	public LoggerModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void verbose(VerboseRequest request, Callback<Void> callback) {
		// A null msg is concatenated as the text "null".
		Logger.verbose(logTag, formatTag(request.tag) + request.msg);
		callback.onSuccess(null);
	}

	@Override
	public void debug(DebugRequest request, Callback<Void> callback) {
		Logger.debug(logTag, formatTag(request.tag) + request.msg);
		callback.onSuccess(null);
	}

	@Override
	public void info(InfoRequest request, Callback<Void> callback) {
		Logger.info(logTag, formatTag(request.tag) + request.msg);
		callback.onSuccess(null);
	}

	@Override
	public void warn(WarnRequest request, Callback<Void> callback) {
		Logger.warn(logTag, formatTag(request.tag) + request.msg);
		callback.onSuccess(null);
	}

	@Override
	public void error(ErrorRequest request, Callback<Void> callback) {
		Logger.error(logTag, formatTag(request.tag) + request.msg);
		callback.onSuccess(null);
	}

	private String formatTag(String tag) {
		final RnInfo info = host.getModule(RnInfo.class);
		if (info != null) {
			final StringBuilder sb = new StringBuilder();
			// 环境类型为2时表示开发环境
			sb.append(String.format("[id:%s][isdev:%b]", info.getId(), info.getEnvType() == 2));

			if (!TextUtils.isEmpty(tag)) {
				sb.append("[").append(tag).append("]");
			}

			return sb.toString();
		}
		// Without RnInfo, only the bracketed tag is used, or nothing when the tag is empty.
		return !TextUtils.isEmpty(tag) ? "[" + tag + "]" : "";
	}

}
