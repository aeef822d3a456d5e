package com.elveza.emlive.sdk.million.service;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.api.MillionService;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.RequestHandle;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Sends the quiz game requests to the server of ApiUrl.baseUrl and posts each answer as a
 * MillionEvent; a request that does not reach the server, or gets no body, is posted with success
 * false.
 */
public class MillionServiceImpl extends SdkCommonParams
        implements com.elveza.emlive.sdk.million.service.MillionService {

    private static final String TAG = "MillionService";

    static final int TYPE_NEXT_SHOW = 0;
    static final int TYPE_ANSWER = 1;
    static final int TYPE_WINNERS = 2;
    static final int TYPE_RANK = 3;
    static final int TYPE_MESSAGE = 4;
    static final int TYPE_USER_STATE = 5;
    static final int TYPE_IM_AUTH = 6;
    static final int TYPE_CONFIG = 7;
    static final int TYPE_ENTER_CHANNEL = 8;
    static final int TYPE_QUESTION = 9;
    static final int TYPE_MONEY = 10;

    private final AtomicInteger requestIds = new AtomicInteger();
    private volatile int channelId;
    private volatile int placeId;

    @Override
    public void startMillion() {
        start(0);
    }

    @Override
    public void startMillionBackDoor() {
        start(1);
    }

    private void start(int backDoor) {
        Map<String, Object> params = buildCommonParams();
        params.put("back_door", backDoor);
        send(service().start(ApiUrl.baseUrl, params), TYPE_MONEY, null, 0, false);
    }

    @Override
    public void requestPlaceState(int placeId, int mode) {
        Map<String, Object> params = buildCommonParams();
        params.put("place_id", placeId);
        if (mode == 0) {
            send(service().getNextShow(ApiUrl.baseUrl, params), TYPE_NEXT_SHOW, mode, 0, false);
            return;
        }
        if (AccountManager.isLoggedIn()) {
            params.put("uid", AccountManager.getAccount().getUid());
        }
        send(service().getUserState(ApiUrl.baseUrl, params), TYPE_USER_STATE, mode, 0, false);
        send(service().getQuestion(ApiUrl.baseUrl, params), TYPE_QUESTION, mode, 0, false);
    }

    @Override
    public void getUserState(String uid) {
        Map<String, Object> params = buildCommonParams();
        params.put("uid", uid);
        send(service().getUserState(ApiUrl.baseUrl, params), TYPE_USER_STATE, 0, 0, false);
    }

    @Override
    public RequestHandle enterChannel(int channelId, int placeId) {
        this.channelId = channelId;
        this.placeId = placeId;
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        int requestId = requestIds.incrementAndGet();
        send(service().enterChannel(ApiUrl.baseUrl, params), TYPE_ENTER_CHANNEL, null, requestId,
                false);
        return new RequestHandle(requestId);
    }

    @Override
    public void submitAnswer(String itemId, String itemValue, String answer) {
        Map<String, Object> params = buildCommonParams();
        params.put("item_id", itemId);
        params.put("item_value", itemValue);
        params.put("answer", answer);
        send(service().submitAnswer(ApiUrl.baseUrl, params), TYPE_ANSWER, null, 0, false);
    }

    @Override
    public void requestWinners(int placeId, boolean cache) {
        Map<String, Object> params = buildCommonParams();
        params.put("place_id", placeId);
        send(service().getWinners(ApiUrl.baseUrl, params), TYPE_WINNERS, null, 0, cache);
    }

    @Override
    public void reconnectIm() {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        service().reconnectIm(ApiUrl.baseUrl, params).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response body = response.body();
                LogUtil.d(TAG, "reconnectIm result: "
                        + (body == null ? "http " + response.code() : body.getResult()));
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                LogUtil.d(TAG, "reconnectIm failed: " + t.getMessage());
            }
        });
    }

    @Override
    public void getRank(int type, int count) {
        Map<String, Object> params = buildCommonParams();
        params.put("rank_type", type);
        params.put("count", count);
        send(service().getRank(ApiUrl.baseUrl, params), TYPE_RANK, type, 0, false);
    }

    @Override
    public void sendMessage(String content) {
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        params.put("content", content);
        send(service().sendMessage(ApiUrl.baseUrl, params), TYPE_MESSAGE, null, 0, false);
    }

    @Override
    public void requestImAuth() {
        send(service().getImAuth(ApiUrl.baseUrl, buildCommonParams()), TYPE_IM_AUTH, null, 0, false);
    }

    @Override
    public void requestConfig() {
        send(service().getConfig(ApiUrl.baseUrl, buildCommonParams()), TYPE_CONFIG, null, 0, false);
    }

    private static MillionService service() {
        return ServiceHolder.service;
    }

    private static <T> void send(Call<T> call, final int type, final Object ext, final int requestId,
            final boolean cache) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                T body = response.body();
                if (response.isSuccessful() && body != null) {
                    post(type, ext, requestId, cache, true, body, null);
                } else {
                    post(type, ext, requestId, cache, false, null, "http " + response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.d(TAG, "request of type " + type + " failed: " + t.getMessage());
                post(type, ext, requestId, cache, false, null, t.getMessage());
            }
        });
    }

    private static void post(int type, Object ext, int requestId, boolean cache, boolean success,
            Object data, String message) {
        MillionEvent event = new MillionEvent();
        event.type = type;
        event.ext = ext;
        event.requestId = requestId;
        event.setCache(cache);
        if (success) {
            event.setResponded();
        }
        event.setSuccess(success).setMessage(message).setData(data);
        EventBus.getDefault().post(event);
    }

    /**
     * The Retrofit service is made once, on first use.
     */
    private static class ServiceHolder {

        private static final MillionService service =
                RetrofitClient.instance.createService(MillionService.class);
    }
}
