/*
 * Starts background fetches of live-stream channels and banners and reports each outcome as an
 * event on the default EventBus, built with LiveEventBuilder, instead of returning data. Each load
 * creates a ConnectRequest, hands its requestId and an event type to a LiveResponseCallback, and
 * stores the enqueued Retrofit call as the request's tag. Every callback path posts one event
 * carrying that requestId, so subscribers can match events to the request they started.
 */
package com.elveza.service.live.events;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;
import com.elveza.service.live.bean.LiveResponse;
import com.elveza.service.live.message.LiveEventBuilder;
import com.elveza.service.live.network.LiveService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播需要从后台获取直播频道、横幅等
 *
 */
public class LiveDataPoster {

    private static final LiveDataPoster instance = new LiveDataPoster();

    public static LiveDataPoster getInstance() {
        return instance;
    }

    private LiveDataPoster() {
    }

    public ConnectRequest loadChannels() {
        ConnectRequest request = new ConnectRequest();
        // Event type 1 marks channel results, and the call is already enqueued by the time it is
        // stored as the tag.
        request.setTag((Object) LiveService.fetchChannels(new LiveResponseCallback<ChannelsResponse>(request.requestId, 1)));
        return request;
    }

    public ConnectRequest loadBanners() {
        ConnectRequest request = new ConnectRequest();
        // Same flow as loadChannels, but the events carry type 2.
        request.setTag((Object) LiveService.fetchBanners(new LiveResponseCallback<BannersResponse>(request.requestId, 2)));
        return request;
    }

    private static class LiveResponseCallback<T extends LiveResponse> extends EMCallback<T> {

        private final int requestId;
        private final int eventType;

        LiveResponseCallback(int requestId, int eventType) {
            this.requestId = requestId;
            this.eventType = eventType;
        }


        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T data = response.body();
            // A successful HTTP exchange with no body is reported with code -2 and no data
            // attached.
            if (data == null) {
                // -2：返回内容为空
                EventBus.getDefault().post(new LiveEventBuilder().setRequestId(requestId).setType(eventType).setCode(-2).setMessage(StringConstants.label4));
            } else {
                handleResponse(data);
            }
        }

        /**
         * Transport failures post code -1 with a fixed message, because no server code is
         * available.
         */
        @Override
        public void onFail(Call<T> call, Throwable error) {
            // -1：网络请求失败
            EventBus.getDefault().post(new LiveEventBuilder().setRequestId(requestId).setType(eventType).setCode(-1).setMessage("network error!"));
        }

        protected void handleResponse(T data) {
            int code = data.getResponseCode();
            // 1 表示成功
            if (code == 1) {
                // Only server code 1 gets markSuccess and the response object as data. Any other
                // code, e.g. 0, forwards the server's code and message with no data.
                postSuccess(code, data);
            } else {
                postFailure(code, data);
            }
        }

        private void postSuccess(int code, T data) {
            EventBus.getDefault().post(new LiveEventBuilder().setRequestId(requestId).setType(eventType).markSuccess().setCode(code).setMessage(data.getResponseMessage()).setData(data));
        }

        private void postFailure(int code, T data) {
            EventBus.getDefault().post(new LiveEventBuilder().setRequestId(requestId).setType(eventType).setCode(code).setMessage(data.getResponseMessage()));
        }

    }

}
