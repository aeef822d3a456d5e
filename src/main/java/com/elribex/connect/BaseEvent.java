package com.elribex.connect;

/**
 * Result of a request, posted on the EventBus: which resource and call it answers, whether the
 * server responded and succeeded, its code and message, and the payload in data and extra.
 */
public class BaseEvent {
    public int resource;
    public int call;
    public boolean responded;
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public Object extra;

    public BaseEvent setResource(int resource) {
        this.resource = resource;
        return this;
    }

    public BaseEvent setCall(int call) {
        this.call = call;
        return this;
    }

    /**
     * Marks that the server answered, as opposed to a network failure.
     */
    public BaseEvent setResponded() {
        this.responded = true;
        return this;
    }

    public BaseEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public BaseEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public BaseEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public BaseEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public BaseEvent setExtra(Object extra) {
        this.extra = extra;
        return this;
    }
}
