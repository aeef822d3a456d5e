/*
 * Turns HTTP calls made through HomeApiClient into RequestEvent posts on the default EventBus,
 * tagged with the ConnectRequest's id and a caller-chosen type so subscribers can match results to
 * requests. request reports success with code 0 and the body, and every failure with code -1 and a
 * fixed message. fetchCombined instead returns an Observable that falls back to a second address.
 */
package com.elveza.home.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.home.api.HomeApiClient;
import com.elveza.home.remote.event.RequestEvent;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class HomeRequester {
    private static volatile HomeRequester instance;

    private HomeRequester() {

    }

    /**
     * Double-checked locking on the volatile field makes only one instance even if threads race on
     * first use.
     */
    public static HomeRequester getInstance() {
        if (instance == null) {
            synchronized (HomeRequester.class) {
                if (instance == null) {
                    instance = new HomeRequester();
                }
            }
        }
        return instance;
    }

    public Observable<String> fetchCombined(@NonNull String url1, @NonNull String url2) {
        // If the first request emits an error, onErrorResumeNext subscribes to the second
        // Observable, so the second address is requested only after the first fails.
        return HomeApiClient.fetchObservable(url1).onErrorResumeNext(HomeApiClient.fetchObservable(url2));
    }

    public ConnectRequest request(final String address, final int type, Map<String, Object> params) {
        ConnectRequest request = new ConnectRequest();
        // Read before the call so the callback, which runs inside requestWithCallback, can tag its
        // event with this request's id.
        final int requestId = request.requestId;
        // requestWithCallback executes synchronously, so the event is already posted by the time
        // setCall stores the call and the request is returned.
        request.setCall((Object) HomeApiClient.requestWithCallback(address, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if (response != null) {
                    String body = response.body();
                    // A null response or a null or empty body counts as failure: a reply with an
                    // empty body posts code -1.
                    if (body == null || TextUtils.isEmpty(body)) {
                        postFailure(requestId, type, call);
                        return;
                    }
                    postSuccess(requestId, type, body, call);
                } else {
                    postFailure(requestId, type, call);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postFailure(requestId, type, call);
            }
        }, params));
        return request;
    }

    private static void postFailure(int request_id, int type, Object client) {
        postEventWithCode(request_id, type, -1, "network error!", client);
    }

    private static void postSuccess(int request_id, int type, Object response, Object client) {
        postEvent(request_id, type, 0, null, response, client);
    }

    private static void postEvent(int request_id, int type, int code, String msg, Object response, Object client) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RequestEvent().markSuccess().setRequestId(request_id).setType(type).markSuccess().setCode(code).setMessage(msg).setData(response).setCall(client));
    }

    private static void postEventWithCode(int request_id, int type, int code, String msg, Object client) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RequestEvent().setRequestId(request_id).setType(type).setCode(code).setMessage(msg).setCall(client));
    }
}
