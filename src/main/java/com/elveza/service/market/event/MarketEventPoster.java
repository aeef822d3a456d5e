package com.elveza.service.market.event;

import com.elveza.android.network.connect.ResponseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Event carried on the default EventBus for every market request result. The event type is
 * carried as type and as code, the names subscribers read it by.
 */
public class MarketEventPoster extends ResponseEvent {
    public static void postResult(int requestId, int type, Object data) {
        // A success always carries error code 0 and a null message.
        postFullResult(requestId, type, 0, null, data, null);
    }

    public static void postResultWithExtra(int requestId, int type, Object data, Object extra) {
        postFullResult(requestId, type, 0, null, data, extra);
    }

    public static void postFullResult(int requestId, int type, int code, String msg, Object data, Object extra) {
        EventBus.getDefault().post(new MarketEventPoster().setRequestId(requestId)
                .setType(type)
                .setCode(type)
                .markSuccess()
                .setErrorCode(code)
                .setMessage(msg)
                .setData(data)
                .setExtra(extra));
    }

    /**
     * Unlike the result methods, this never calls markSuccess and sets no data or extra.
     */
    public static void postError(int requestId, int event, int errorCode, String errorMsg) {
        EventBus.getDefault().post(new MarketEventPoster().setRequestId(requestId).setType(event).setCode(event).setErrorCode(errorCode).setMessage(errorMsg));
    }
}
