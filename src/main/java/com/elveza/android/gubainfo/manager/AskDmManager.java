/*
 * Sends one post (a code, a text and a picture string) through the guba API and reports the result
 * to a Handler supplied by the caller. The static factory packs the three values into a Bundle,
 * and the constructor unpacks them. send registers this object on the default EventBus and keeps
 * the returned request, and onEvent acts only on the NetworkEvent with the same requestId. On
 * failure it shows a toast; on success it parses the reply, toasts the server message if there is
 * one, and sends a Message holding the success flag and the result.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AskDmManager {

	public static final String	TAG_ASK_DM_POST_DATA	= "";

	public static final String	TAG_IS_SUCCESS			= "isSuccess";

	private ConnectRequest		mRequest;
	private Handler				mHandler;
	/**
	 * Set from the parsed reply in onEvent: true only when rc is exactly 1.
	 */
	private boolean				isSuccess				= false;
	private String				code;
	public static final String	TAG_CODE				= "code";
	private String				contentStr;
	public static final String	TAG_CONTENT				= "contentStr";
	private String				pic;
	public static final String	TAG_PIC					= "";

	public AskDmManager(Bundle bundle) {
		code = bundle.getString(TAG_CODE);
		contentStr = bundle.getString(TAG_CONTENT);
		pic = bundle.getString(TAG_PIC);
	}

	public static AskDmManager getInatance(String code, String contend, String pic) {
		Bundle bundle = new Bundle();
		bundle.putString(TAG_CODE, code);
		bundle.putString(TAG_CONTENT, contend);
		bundle.putString(TAG_PIC, pic);
		return new AskDmManager(bundle);
	}

	public void send(Handler handler) {
		mHandler = handler;

		try {
			// Registration comes before the request so the matching event cannot arrive unheard; a
			// repeated send throws on the duplicate registration, and that exception is swallowed.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			// 此时这里eventBus注册重复，需要捕获错误
		}
		mRequest = GubaApiImpl.getInstance().update(code, contentStr, pic);

	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(final NetworkEvent event) {
		// Replies to every other request share the bus, so the id check filters them out; it also
		// ignores events that arrive before send has stored a request.
		if (mRequest == null || event.requestId != mRequest.requestId) {
			return;
		}
		try {
			// Unregistering on the first matching event means each send produces at most one
			// reply.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		if (!event.success) {
			if (null != mHandler) {
				// POSTING delivery runs this on the thread that posted the event, so the toast is
				// posted to the Handler's thread instead.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""),
								Toast.LENGTH_SHORT).show();
					}
				});
				mHandler = null;
			}
			return;
		}
		if (mHandler == null) {
			return;
		}
		GubaInfoResult result = new GubaInfoResult((String) event.data);
		if (result.rc == 1) {
			isSuccess = true;
		} else {
			isSuccess = false;
		}
		final String message = result.me;
		if (StringUtils.isNotEmpty(message)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
				}
			});
		}
		// Clearing the Handler after delivery stops this object from holding it or replying to it
		// again.
		if (null != mHandler) {
			mHandler.sendMessage(getMsg(isSuccess, result));
			mHandler = null;
		}

	}

	/**
	 * 取消事件订阅
	 */
	public void clear() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	/**
	 * The Message carries its data in obj as a Bundle, not in setData, so receivers must cast obj
	 * to read the flag and the result.
	 */
	public Message getMsg(boolean isSuccess, GubaInfoResult result) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
		bundle.putSerializable(TAG_ASK_DM_POST_DATA, result);
		msg.obj = bundle;
		return msg;
	}

}
