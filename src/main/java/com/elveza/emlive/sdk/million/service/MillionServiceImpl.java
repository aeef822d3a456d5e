/*
 * Turns each quiz game request into a form of the common parameters plus its own fields. It
 * enqueues the form on the shared Retrofit service and hands the answer to EventBus as a
 * MillionEvent tagged with a type constant. send() is the path for every request except
 * reconnectIm, which only logs. enterChannel stores the channel and place ids that sendMessage and
 * reconnectIm reuse, so those two depend on it having run; before any enterChannel they send 0 and
 * 0. Only enterChannel draws a request id; every other request posts 0.
 */
package com.elveza.emlive.sdk.million.service;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.api.MillionService;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;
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
 * false and an empty (failed) answer.
 */
public class MillionServiceImpl extends SdkCommonParams
        implements com.elveza.emlive.sdk.million.service.MillionService {

    private static final String TAG = "MillionService";

    /**
     * These values match the numbers listed in MillionEvent; subscribers tell answers apart by
     * them, so changing one breaks their matching.
     */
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

    /**
     * Starts at 0 and incrementAndGet hands out 1, 2, 3 and so on, so a real request id is never
     * 0, the value every other request posts.
     */
    private final AtomicInteger requestIds = new AtomicInteger();
    /**
     * These are volatile so that a write in enterChannel is seen by a later sendMessage or
     * reconnectIm on another thread; both start at 0.
     */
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

    /**
     * backDoor becomes the back_door form field: 0 from startMillion and 1 from
     * startMillionBackDoor. The answer is posted as type 10 with a null ext.
     */
    private void start(int backDoor) {
        Map<String, Object> params = buildCommonParams();
        params.put("back_door", backDoor);
        send(service().start(ApiUrl.baseUrl, params), MillionMoneyResp.class, TYPE_MONEY, null, 0,
                false);
    }

    @Override
    public void requestPlaceState(int placeId, int mode) {
        Map<String, Object> params = buildCommonParams();
        params.put("place_id", placeId);
        // Mode 0 stops after one request carrying only place_id; any other mode, not just 1, sends
        // the two requests below.
        if (mode == 0) {
            send(service().getNextShow(ApiUrl.baseUrl, params), MillionNextShowResp.class,
                    TYPE_NEXT_SHOW, mode, 0, false);
            return;
        }
        // uid is added only for a logged-in account; otherwise the server gets place_id alone.
        if (AccountManager.isLoggedIn()) {
            params.put("uid", AccountManager.getAccount().getUid());
        }
        // Both calls share the one params map, which is not changed after this point, so they send
        // the same fields. The two answers are posted separately, may arrive in either order, and
        // each has ext equal to mode.
        send(service().getUserState(ApiUrl.baseUrl, params), MillionUserStateResp.class,
                TYPE_USER_STATE, mode, 0, false);
        send(service().getQuestion(ApiUrl.baseUrl, params), MillionQuestionResp.class,
                TYPE_QUESTION, mode, 0, false);
    }

    @Override
    public void getUserState(String uid) {
        Map<String, Object> params = buildCommonParams();
        params.put("uid", uid);
        // ext 0 marks this as the lobby's user state, as against the mode value that
        // requestPlaceState passes.
        send(service().getUserState(ApiUrl.baseUrl, params), MillionUserStateResp.class,
                TYPE_USER_STATE, 0, 0, false);
    }

    @Override
    public RequestHandle enterChannel(int channelId, int placeId) {
        // The ids are stored before the request is sent, so sendMessage and reconnectIm use them
        // even if this enter call fails.
        this.channelId = channelId;
        this.placeId = placeId;
        Map<String, Object> params = buildCommonParams();
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        // For example, the third enterChannel gets 3, and both its handle and its type 8 event
        // carry 3, which lets a caller ignore answers to earlier enters.
        int requestId = requestIds.incrementAndGet();
        send(service().enterChannel(ApiUrl.baseUrl, params), MillionEnterChannelResp.class,
                TYPE_ENTER_CHANNEL, null, requestId, false);
        return new RequestHandle(requestId);
    }

    @Override
    public void submitAnswer(String itemId, String itemValue, String answer) {
        Map<String, Object> params = buildCommonParams();
        params.put("item_id", itemId);
        params.put("item_value", itemValue);
        params.put("answer", answer);
        send(service().submitAnswer(ApiUrl.baseUrl, params), MillionAnswerResp.class, TYPE_ANSWER,
                null, 0, false);
    }

    @Override
    public void requestWinners(int placeId, boolean cache) {
        Map<String, Object> params = buildCommonParams();
        params.put("place_id", placeId);
        // cache is not sent to the server; it is only passed on to the event.
        send(service().getWinners(ApiUrl.baseUrl, params), MillionWinnersResp.class, TYPE_WINNERS,
                null, 0, cache);
    }

    @Override
    public void reconnectIm() {
        Map<String, Object> params = buildCommonParams();
        // Uses the ids kept by the last enterChannel, which are 0 and 0 if none was made.
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        // This call is enqueued directly rather than through send, so no event is posted. Success
        // and failure are only logged, with the HTTP code when the body is missing.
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
        // ext is the rank type, so answers for different rank lists can be told apart.
        send(service().getRank(ApiUrl.baseUrl, params), MillionRankResp.class, TYPE_RANK, type, 0,
                false);
    }

    @Override
    public void sendMessage(String content) {
        Map<String, Object> params = buildCommonParams();
        // Like reconnectIm, this takes the channel and place from the last enterChannel.
        params.put("channel_id", channelId);
        params.put("place_id", placeId);
        params.put("content", content);
        send(service().sendMessage(ApiUrl.baseUrl, params), Response.class, TYPE_MESSAGE, null, 0,
                false);
    }

    @Override
    public void requestImAuth() {
        send(service().getImAuth(ApiUrl.baseUrl, buildCommonParams()), MillionIMAuthResp.class,
                TYPE_IM_AUTH, null, 0, false);
    }

    @Override
    public void requestConfig() {
        send(service().getConfig(ApiUrl.baseUrl, buildCommonParams()), MillionConfigResp.class,
                TYPE_CONFIG, null, 0, false);
    }

    private static MillionService service() {
        return ServiceHolder.service;
    }

    /**
     * Posts the answer of the call as an event of this type. When the server is not reached, or
     * answers without a body, the event has success false and, as data, an empty answer of
     * answerType (result 0), so that a reader who goes straight to the answer sees a failure.
     */
    private static <T extends Response> void send(Call<T> call, final Class<T> answerType,
            final int type, final Object ext, final int requestId, final boolean cache) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                T body = response.body();
                // A non-2xx status counts as a failure even when a body is present; the message is
                // then the HTTP code, for example "http 500".
                if (response.isSuccessful() && body != null) {
                    post(type, ext, requestId, cache, true, body, null);
                } else {
                    post(type, ext, requestId, cache, false, emptyAnswer(answerType),
                            "http " + response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.d(TAG, "request of type " + type + " failed: " + t.getMessage());
                // t.getMessage() may be null, and the event's message is then null as well.
                post(type, ext, requestId, cache, false, emptyAnswer(answerType), t.getMessage());
            }
        });
    }

    /**
     * Needs a no-argument constructor, which each answer class here has by default. If reflection
     * still fails, a plain Response is used instead, so a failed event still carries a Response as
     * its data.
     */
    private static Response emptyAnswer(Class<? extends Response> answerType) {
        try {
            return answerType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new Response();
        }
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
        // Posted on the default EventBus from the Retrofit callback. Subscribers filter by type,
        // and enter-channel answers also by requestId.
        EventBus.getDefault().post(event);
    }

    /**
     * The Retrofit service is made once, on first use.
     */
    private static class ServiceHolder {

        /**
         * The holder class is initialized by the JVM on the first service() call, so the service
         * is created once, with class initialization doing the locking.
         */
        private static final MillionService service =
                RetrofitClient.instance.createService(MillionService.class);
    }
}
