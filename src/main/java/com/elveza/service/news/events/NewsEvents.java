package com.elveza.service.news.events;

import com.elveza.core.event.EventDispatcher;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Eventbus events for news
 */
public class NewsEvents extends EventDispatcher {
	/**
	 * 触发一个网络错误事件
	 *
	 * @param type
	 *            事件的类型代码
	 * @param code
	 *            错误码
	 */
	public static void postNetworkError(int type, int code) {
		// Every network error carries the fixed server error code -10000001 and the text "network
		// error!", so listeners can tell a local failure from a server-reported one by that value.
		postMessageEvent(type, code, -10000001, "network error!");
	}

	/**
	 * 触发一个带有数据的事件
	 *
	 * @param type
	 *            类型代码
	 * @param code
	 *            错误码
	 * @param message
	 *            错误信息
	 * @param data
	 *            数据
	 */
	public static void postDataEvent(int type, int code, int serverErrorCode,
			String message, Object data) {
		// Same as postDataPairEvent with no extra object, so getExtra() is null on the receiving
		// side.
		postDataPairEvent(type, code, serverErrorCode, message, data, null);
	}

	/**
	 * Coded variant: the code goes into the error-code field and the plain code field is never
	 * set.
	 */
	public static void postCodedDataEvent(int type, int code,
										  String message, Object data) {
		postCodedDataPairEvent(type, code, message, data, null);
	}

	/**
	 * 触发一个带有数据的事件
	 *
	 * @param type
	 *            类型代码
	 * @param code
	 *            错误码
	 * @param message
	 *            错误信息
	 * @param data
	 *            数据
	 */
	public static void postDataPairEvent(int type, int code,
			int serverErrorCode, String message, Object data, Object data2) {
		// Data events are always marked successful, even when serverErrorCode is nonzero;
		// listeners must check the error code themselves.
		EventBus.getDefault().post(
				new NewsEvents().setType(type).setCode(code).markSuccess()
						.setErrorCode(serverErrorCode).setMessage(message).setData(data).setExtra(data2));
	}

	/**
	 * 触发一个传递信息的事件
	 *
	 * @param type
	 *            类型代码
	 * @param code
	 *            错误码
	 * @param message
	 *            一般来说，可以是直接显示给用户的信息
	 */
	public static void postMessageEvent(int type, int code,
			int serverErrorCode, String message) {
		// Message events never call setSuccess(), so they arrive with whatever success state a new
		// NewsEvents starts with.
		EventBus.getDefault().post(
				new NewsEvents().setType(type).setCode(code).setErrorCode(serverErrorCode)
						.setMessage(message));
	}

	public static void postCodedDataPairEvent(int type, int code,
										  String message, Object data, Object extra) {
		// Unlike postDataPairEvent, `code` is stored as the error code, not via setCode().
		EventBus.getDefault().post(
				new NewsEvents().setType(type).markSuccess().setErrorCode(code)
						.setMessage(message).setData(data).setExtra(extra));
	}

	public static void postCodedMessageEvent(int type, int code,
			String message) {
		// Carries no data and is not marked successful; `code` ends up only in the error-code
		// field.
		EventBus.getDefault().post(
				new NewsEvents().setType(type).setErrorCode(code).setMessage(message));
	}

	/**
	 * 触发一个带有两份数据的事件
	 *
	 * @param type
	 *            类型代码
	 * @param data
	 *            数据
	 * @param data2
	 *            附加数据
	 */
	public static void postTypedEvent(int type, Object data, Object data2) {
		// Leaves code, error code and message unset; only the type, the success flag and the two
		// data objects are filled.
		EventBus.getDefault().post(
				new NewsEvents().setType(type).markSuccess().setData(data).setExtra(data2));
	}

	/**
	 * The result of the request {@code requestId}: a successful event with the server's code,
	 * message and data, read by the models waiting for that request.
	 */
	public static void postResult(int requestId, int code, String message, Object data) {
		postResultWithType(requestId, 0, code, message, data);
	}

	/** Like {@link #postResult}, with the kind of result in the type field. */
	public static void postResultWithType(int requestId, int type, int code, String message, Object data) {
		EventBus.getDefault().post(new NewsEvents().setRequestId(requestId).setType(type).markSuccess()
				.setCode(code).setErrorCode(code).setMessage(message).setData(data));
	}

	/** A failed request {@code requestId} with the server's or the client's error code and text. */
	public static void postError(int requestId, int code, String message) {
		postErrorWithType(requestId, 0, code, message);
	}

	/** Like {@link #postError}, with the kind of result in the type field. */
	public static void postErrorWithType(int requestId, int type, int code, String message) {
		EventBus.getDefault().post(new NewsEvents().setRequestId(requestId).setType(type)
				.setCode(code).setErrorCode(code).setMessage(message));
	}

	/** A failed request {@code requestId} with no code or message. */
	public static void postFailure(int requestId) {
		postFailureWithType(requestId, 0);
	}

	/** Like {@link #postFailure}, with the kind of result in the type field. */
	public static void postFailureWithType(int requestId, int type) {
		EventBus.getDefault().post(new NewsEvents().setRequestId(requestId).setType(type));
	}

	/** The market advertisements of the page {@code pageId}, kept as the extra. */
	public static void postMarketAd(int requestId, MarketAdResponse response, String pageId) {
		EventBus.getDefault().post(new NewsEvents().setRequestId(requestId).markSuccess()
				.setData(response).setExtra(pageId));
	}
}
