/*
 * Posts request outcomes on the default EventBus as events built by the subclass's createEvent.
 * The helpers differ only in which fields they set on the event. postSuccess goes through
 * postEvent, which also sets the success flag. The failure helpers go through postResult, which
 * sets code 0 but no success flag. The network-error helpers go through postMessage forms that
 * never mark the event as responded.
 */
package com.elveza.emlive.sdk;

import com.elribex.connect.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class SdkEventPoster<E extends BaseEvent> {

    protected void postNetworkError(int resource, int call) {
        // Network errors use code -1 and a fixed message.
        postMessage(resource, call, -1, "网络不佳");
    }

    protected void postNetworkErrorWithData(int resource, int call, Object data) {
        postMessageWithData(resource, call, -1, "网络不佳", data);
    }

    protected void postSuccess(int resource, int call, Object data, Object extra) {
        // Success always uses code 1 and no message.
        postEvent(resource, call, 1, true, null, data, extra);
    }

    protected void postFailure(int resource, int call, Object data) {
        postResult(resource, call, 0, null, data, null);
    }

    protected void postFailureWithData(int resource, int call, Object data, Object extra) {
        postResult(resource, call, 0, null, data, extra);
    }

    protected void postEvent(int resource, int call, int code, boolean isSuccess, String message, Object data, Object extra) {
        // The chain works only because each setter returns the event, so one call builds and posts
        // it.
        EventBus.getDefault().post(createEvent().setResource(resource).setCall(call).setResponded().setSuccess(isSuccess).setCode(code).setMessage(message).setData(data).setExtra(extra));
    }

    protected void postResult(int resource, int call, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(createEvent().setResource(resource).setCall(call).setResponded().setCode(code).setMessage(message).setData(data).setExtra(extra));
    }

    protected void postMessage(int resource, int call, int code, String message) {
        // Without setResponded, listeners can tell a network error from a server reply.
        EventBus.getDefault().post(createEvent().setResource(resource).setCall(call).setCode(code).setMessage(message));
    }

    protected void postMessageWithData(int resource, int call, int code, String message, Object data) {
        // The payload goes into extra, not data, unlike the success and failure helpers.
        EventBus.getDefault().post(createEvent().setResource(resource).setCall(call).setCode(code).setMessage(message).setExtra(data));
    }

    /**
     * Called once per post, so each post sends whatever object this returns.
     */
    protected abstract E createEvent();
}
