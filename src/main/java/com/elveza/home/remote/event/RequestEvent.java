package com.elveza.home.remote.event;

import com.elveza.home.net.event.ConfigEvent;

/**
 * The {@link ConfigEvent} that the home requester posts on the EventBus; its setters chain. The
 * request's type becomes the msgId, the body the content and the call the response.
 */
public class RequestEvent extends ConfigEvent {

    public RequestEvent markSuccess() {
        this.success = true;
        return this;
    }

    public RequestEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public RequestEvent setType(int type) {
        this.msgId = type;
        return this;
    }

    public RequestEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public RequestEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestEvent setData(Object data) {
        this.content = data;
        return this;
    }

    public RequestEvent setCall(Object call) {
        this.response = call;
        return this;
    }
}
