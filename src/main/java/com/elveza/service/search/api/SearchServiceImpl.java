/*
 * Runs a search through SearchRepository and turns the asynchronous Retrofit outcome into a
 * ResponseEvent for the caller's handler. request returns a ConnectRequest at once, tagged with
 * the Retrofit Call, and copies its id into each event so the handler can match replies. A body
 * with code 0 becomes a success event; a null body, any nonzero code or a transport failure
 * becomes an error event.
 */
package com.elveza.service.search.api;

import androidx.annotation.NonNull;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.search.bean.SearchRequest;
import com.elveza.service.search.bean.SearchResponse;
import com.elveza.service.search.net.SearchRepository;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class SearchServiceImpl implements SearchService {
	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built instance.
	 */
	private volatile static SearchService instance = null;

	private SearchServiceImpl() {

	}

	public static SearchService getInstance() {
		if (instance == null) {
			synchronized (SearchServiceImpl.class) {
				if (instance == null) {
					instance = new SearchServiceImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public ConnectRequest request(@NonNull SearchRequest params, @NonNull final SearchEventHandler handler) {
		ConnectRequest request = new ConnectRequest();
		// Captured before the call starts, so the callbacks, which run later, can stamp events
		// with this request's id.
		final int requestId = request.requestId;
		request.setTag((Object) SearchRepository.search(params, new EMCallback<SearchResponse>() {
			@Override
			public void onSuccess(Call<SearchResponse> call, Response<SearchResponse> response) {
				SearchResponse body = response.body();
				if(body == null) {
					// A missing body gets the fixed code -10000002, not a server code.
					sendError(handler, requestId, -10000002, StringConstants.label2);
					return;
				}
				if(body.getCode() == 0) {
						sendResult(handler, requestId, body.getCode(), body.getMsg(), body.getResult());
					} else {
						// Any nonzero code, e.g. 5, passes the server's code and msg straight
						// through as an error.
						sendError(handler, requestId, body.getCode(), body.getMsg());
					}
			}

			@Override
			public void onFail(Call<SearchResponse> call, Throwable t) {
				sendNetworkError(handler, requestId, t);
			}
		}));
		return request;
	}

	private static void sendError(SearchEventHandler handler, int requestId, int code, String msg) {
		dispatchError(handler,requestId, code, msg, null);
    }

	private static void sendResult(SearchEventHandler handler, int requestId, int code, String msg, Object data) {
		dispatchEvent(handler, requestId, code, msg, data, null);
	}

	private static void dispatchEvent(SearchEventHandler handler, int requestId, int code, String msg, Object data, Object data2) {
		// A null handler drops the event silently.
		if(handler == null) {
			return;
		}
		// Only success events call markSuccess; error events differ by that flag and carry no
		// data.
		handler.handleEvent(new ResponseEvent()
				.setRequestId(requestId).markSuccess().setCode(code).setMessage(msg).setData(data).setExtra(data2));
	}

	private static void sendNetworkError(SearchEventHandler handler, int requestId, Throwable t) {
		sendError(handler, requestId, -10000001, StringConstants.label1);
		// Only the stack frames are logged, not the exception's message.
		Logger.e("SearchApi","network error failed stack: " + Arrays.toString(t.getStackTrace()));
	}

	private static void dispatchError(SearchEventHandler handler, int requestId, int code, String msg, Object data2) {
		if(handler == null) {
			return;
		}
		handler.handleEvent(new ResponseEvent()
				.setRequestId(requestId).setCode(code).setMessage(msg).setExtra(data2));
	}
}
