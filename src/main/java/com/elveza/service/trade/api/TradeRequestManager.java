/*
 * Turns each trade-side request into an asynchronous Retrofit call whose outcome arrives as an
 * EventBus event instead of through a caller's callback. Each public method gets a Call from
 * MessageManager and passes it to send() with a function code, an event type and a BodyReader that
 * pulls status, message and data out of that reply shape. send() returns a ConnectRequest holding
 * the Call right away. Its callback later turns a body, a missing body or a failure into a Reply,
 * which post() copies into a TradeRequest that listeners match by requestId.
 */
package com.elveza.service.trade.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.message.MessageManager;
import com.elveza.service.trade.request.TradeRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the trade side's web requests (message center, layered notices, quick login protocol,
 * quotes, assets and ads) and posts each result as a {@link TradeRequest} on the EventBus, under
 * the request's id. The function code of the call is the event's status (and, except for
 * notices, its type); the server status is its state, code and errorCode, 0 on success. A failed
 * request posts state -1 and the network message.
 */
public final class TradeRequestManager {

    /** Function codes of the calls, as the screens check them. */
    private static final int CENTER = 107;
    /**
     * The HK account variants have their own codes from 120 to 128, except the read-status call,
     * which shares MESSAGE_STATUS.
     */
    private static final int DETAIL = 103;
    private static final int SETTINGS = 104;
    private static final int DELETE = 105;
    private static final int UPDATE_ITEM = 106;
    private static final int NEW_MESSAGES = 108;
    private static final int CLEAR = 109;
    private static final int REGISTER_DEVICE = 112;
    private static final int HK_DETAIL = 120;
    private static final int HK_CENTER = 121;
    private static final int HK_SETTINGS = 122;
    private static final int HK_DELETE = 123;
    private static final int HK_UPDATE_ITEM = 124;
    private static final int HK_NEW_MESSAGES = 125;
    private static final int HK_CLEAR = 126;
    private static final int HK_REGISTER_DEVICE = 128;
    private static final int MESSAGE_STATUS = 132;
    private static final int QUOTE = 111;
    private static final int NOTICE_GET = 116;
    private static final int NOTICE_CLICK = 117;
    private static final int LOGIN_PROTOCOL = 129;
    private static final int QRQM_AD = 130;
    private static final int ASSET = 131;

    /**
     * This status is posted when no body arrives or the call fails. It is not 0, so such an event
     * is never marked as success.
     */
    private static final int FAILED = -1;

    /**
     * Created eagerly. It holds no state, and every method works only on its arguments.
     */
    private static final TradeRequestManager INSTANCE = new TradeRequestManager();

    private TradeRequestManager() {
    }

    public static TradeRequestManager getInstance() {
        return INSTANCE;
    }

    /** What a reply carries: the server status, its message and the data handed on. */
    private static final class Reply {
        /**
         * The server status; post() treats only 0 as success.
         */
        final int status;
        final String message;
        /**
         * Passed to the event unchanged. It is null for failures and for notice clicks.
         */
        final Object data;

        Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    /**
     * Adapts one reply body type into a Reply, so send() stays the same for every reply shape.
     */
    private interface BodyReader<T> {
        Reply read(T body);
    }

    private static final BodyReader<Messages> MESSAGES = body -> new Reply(body.status, body.message, body.data);
    private static final BodyReader<MessageConfigs> CONFIGS = body -> new Reply(body.status, body.message, body.data);
    /**
     * Plain text has no status of its own, so any non-null text body counts as success with status
     * 0, and the text becomes the data.
     */
    private static final BodyReader<String> TEXT = body -> new Reply(0, null, body);

    // ---- message center, trade account ----

    public ConnectRequest requestCenterMessages(String url, HashMap<String, Object> params) {
        // A fresh empty map goes as the header argument each time, and here the code and the type
        // are the same value.
        return send(MessageManager.getMessageMain(url, params, new HashMap<>()), CENTER, CENTER, MESSAGES);
    }

    public ConnectRequest requestDetailMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.getMessageNew(url, params, new HashMap<>()), DETAIL, DETAIL, MESSAGES);
    }

    public ConnectRequest requestDeleteMessage(String url, HashMap<String, Object> params) {
        // The reply is read as text, so any non-null body is posted as success whatever its
        // content.
        return send(MessageManager.setMessageDelete(url, params, new HashMap<>()), DELETE, DELETE, TEXT);
    }

    public ConnectRequest requestUpdateItemStatus(String url, HashMap<String, Object> params) {
        return send(MessageManager.updateMessageConfig(url, params, new HashMap<>()), UPDATE_ITEM, UPDATE_ITEM, TEXT);
    }

    public ConnectRequest requestNewMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.getMessageCount(url, params, new HashMap<>()), NEW_MESSAGES, NEW_MESSAGES, TEXT);
    }

    public ConnectRequest requestClearMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.setAllRead(url, params, new HashMap<>()), CLEAR, CLEAR, TEXT);
    }

    public ConnectRequest requestMessageStatus(String url, HashMap<String, Object> params) {
        return send(MessageManager.setMessageRead(url, params, new HashMap<>()), MESSAGE_STATUS, MESSAGE_STATUS, TEXT);
    }

    public ConnectRequest requestRegisterDevice(String url, HashMap<String, Object> params) {
        return send(MessageManager.getDeviceInfo(url, params, new HashMap<>()), REGISTER_DEVICE, REGISTER_DEVICE, TEXT);
    }

    public ConnectRequest requestMessageSettings(String url, HashMap<String, Object> params) {
        // Settings replies carry MessageConfigs and are read with CONFIGS, not MESSAGES.
        return send(MessageManager.getMessageConfig(url, params, new HashMap<>()), SETTINGS, SETTINGS, CONFIGS);
    }

    // ---- message center, HK account ----

    public ConnectRequest requestHkCenterMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.getHkMessageMain(url, params, new HashMap<>()), HK_CENTER, HK_CENTER, MESSAGES);
    }

    public ConnectRequest requestHkDetailMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.getHkMessageNew(url, params, new HashMap<>()), HK_DETAIL, HK_DETAIL, MESSAGES);
    }

    public ConnectRequest requestHkDeleteMessage(String url, HashMap<String, Object> params) {
        return send(MessageManager.setHkMessageDelete(url, params, new HashMap<>()), HK_DELETE, HK_DELETE, TEXT);
    }

    public ConnectRequest requestHkUpdateItemStatus(String url, HashMap<String, Object> params) {
        return send(MessageManager.updateHkMessageConfig(url, params, new HashMap<>()), HK_UPDATE_ITEM, HK_UPDATE_ITEM, TEXT);
    }

    public ConnectRequest requestHkNewMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.getHkMessageCount(url, params, new HashMap<>()), HK_NEW_MESSAGES, HK_NEW_MESSAGES, TEXT);
    }

    public ConnectRequest requestHkClearMessages(String url, HashMap<String, Object> params) {
        return send(MessageManager.setHkAllRead(url, params, new HashMap<>()), HK_CLEAR, HK_CLEAR, TEXT);
    }

    public ConnectRequest requestHkMessageStatus(String url, HashMap<String, Object> params) {
        // This posts under MESSAGE_STATUS, the same code requestMessageStatus uses, so only the
        // request id tells the two replies apart.
        return send(MessageManager.setHkMessageRead(url, params, new HashMap<>()), MESSAGE_STATUS, MESSAGE_STATUS, TEXT);
    }

    public ConnectRequest requestHkRegisterDevice(String url, HashMap<String, Object> params) {
        return send(MessageManager.getHkDeviceInfo(url, params, new HashMap<>()), HK_REGISTER_DEVICE, HK_REGISTER_DEVICE, TEXT);
    }

    public ConnectRequest requestHkMessageSettings(String url, HashMap<String, Object> params) {
        return send(MessageManager.getHkMessageConfig(url, params, new HashMap<>()), HK_SETTINGS, HK_SETTINGS, CONFIGS);
    }

    // ---- layered notices ----

    /** The notices of one notice type; the event's type is that notice type. */
    public ConnectRequest sendGet(int noticeType, String url, Map<String, Object> params) {
        // The code is always NOTICE_GET while the type is the caller's notice type, so listeners
        // filter notice replies by type. For example, sendGet(3, …) posts status field 116 and
        // type 3.
        return send(MessageManager.getNotic(url, params), NOTICE_GET, noticeType,
                (BodyReader<Notic>) body -> new Reply(body.status, body.message, body.data));
    }

    public ConnectRequest sendPost(String url, Map<String, Object> params) {
        // A click reply's data is dropped, and only its status and message reach the event.
        return send(MessageManager.getNoticPostClickAction(url, params), NOTICE_CLICK, NOTICE_CLICK,
                (BodyReader<NoticPostClickAction>) body -> new Reply(body.status, body.message, null));
    }

    // ---- quick login protocol, quotes, assets and ads ----

    /** The quick login protocol text of the account; the data is the list of protocol results. */
    @SuppressWarnings("unchecked")
    public ConnectRequest requestLoginProtocol(String url, String account, String protocolId, Map<String, Object> params) {
        // The account and protocol id are passed on to MessageManager together with the
        // parameters.
        Call<BaseListResponse<Object>> call = MessageManager.postWithHeaders(url, account, protocolId, params);
        // BaseListResponse names its fields Status, Message and Data, so the reader here is
        // written inline instead of reusing MESSAGES.
        return send(call, LOGIN_PROTOCOL, LOGIN_PROTOCOL,
                body -> new Reply(body.Status, body.Message, body.Data));
    }

    /** The quote text of one stock; the event's content is the reply as it came. */
    public ConnectRequest request(String url) {
        // No parameters and empty headers are sent, and the quote text becomes the event data
        // without parsing.
        return send(MessageManager.fetchText(url, new HashMap<>()), QUOTE, QUOTE, TEXT);
    }

    public ConnectRequest requestAsset(String url, Map<String, Object> params) {
        // Headers are empty and params go as the raw POST arguments.
        return send(MessageManager.postRaw(url, new HashMap<>(), params), ASSET, ASSET, TEXT);
    }

    public ConnectRequest requestQrqmAd(String url, Map<String, Object> params) {
        return send(MessageManager.postRaw(url, new HashMap<>(), params), QRQM_AD, QRQM_AD, TEXT);
    }

    public ConnectRequest requestQrqmAsset(String url, Map<String, Object> params) {
        // This uses the same call and code as requestAsset, so only the request id separates their
        // events.
        return send(MessageManager.postRaw(url, new HashMap<>(), params), ASSET, ASSET, TEXT);
    }

    /** Enqueues the call and posts its result under the request's id. */
    private static <T> ConnectRequest send(Call<T> call, final int code, final int type, final BodyReader<T> reader) {
        // Created before enqueuing so that the callbacks can read its requestId. The Call is
        // attached after enqueue, before the ConnectRequest is returned.
        final ConnectRequest cr = new ConnectRequest();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Retrofit gives a null body for an HTTP error status, so such replies are posted
                // as FAILED with the network message.
                T body = response.body();
                if (body == null) {
                    post(cr.requestId, code, type, new Reply(FAILED, networkMessage(), null));
                } else {
                    post(cr.requestId, code, type, reader.read(body));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // Any transport or conversion error posts the same FAILED event, so listeners
                // cannot tell it from a missing body.
                post(cr.requestId, code, type, new Reply(FAILED, networkMessage(), null));
            }
        });
        // Attaching the Call means the returned ConnectRequest carries the running call.
        cr.setCall(call);
        return cr;
    }

    private static void post(int requestId, int code, int type, Reply reply) {
        TradeRequest event = new TradeRequest();
        event.setRequestId(requestId);
        event.setType(type);
        // The public status field gets the function code, while setStatus, setCode and
        // setErrorCode all get the server status.
        event.status = code;
        event.setStatus(reply.status);
        event.setCode(reply.status);
        event.setErrorCode(reply.status);
        event.setMessage(reply.message);
        event.setData(reply.data);
        // Only a server status of exactly 0 marks the event successful. A text reply with a body
        // always qualifies, and FAILED never does.
        if (reply.status == 0) {
            event.markSuccess();
        }
        // Posted to the default bus, where each subscriber receives it on the thread its EventBus
        // thread mode selects.
        EventBus.getDefault().post(event);
    }

    private static String networkMessage() {
        // The failure message is looked up by key, with a built-in default text passed as the
        // second argument.
        return LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。");
    }
}
