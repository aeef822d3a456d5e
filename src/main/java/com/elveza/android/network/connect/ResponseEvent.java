package com.elveza.android.network.connect;

/**
 * The result of a network request, posted on the EventBus under the request's id.
 */
public class ResponseEvent {

    /** The id of the request, see {@link ConnectRequest#requestId}. */
    public int requestId;

    /** What kind of result this is. */
    public int type;

    /** The result code. */
    public int code;
    /** The server's error code, and a further code such as the HTTP status. */
    public int errorCode;
    public int subCode;

    /** The result status; 0 is success for the modules that read it. */
    public int status;
    public int flag;

    /** The server's or the client's message. */
    public String msg;

    /** The result's data. */
    public Object data;

    /** Text forms of the result. */
    public String content;

    public Object extra;
    public Object tag;

    public boolean success;
    public boolean isError = true;
    public boolean needRefresh;
    public int position;
    public int count;

    public ResponseEvent() {
    }

    public boolean isSuccess() {
        return success;
    }

    public ResponseEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public ResponseEvent setType(int type) {
        this.type = type;
        return this;
    }

    /** Marks the event as the result of a successful request. */
    public ResponseEvent markSuccess() {
        this.success = true;
        this.isError = false;
        return this;
    }

    public ResponseEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseEvent setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ResponseEvent setSubCode(int subCode) {
        this.subCode = subCode;
        return this;
    }

    public ResponseEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public ResponseEvent setMessage(String message) {
        this.msg = message;
        return this;
    }

    public ResponseEvent setData(Object data) {
        this.data = data;
        if (data instanceof String) {
            this.content = (String) data;
        }
        return this;
    }

    public ResponseEvent setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public ResponseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ResponseEvent build() {
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[requestId=" + requestId + ", type=" + type
                + ", success=" + success + ", code=" + code + ", msg=" + msg + "]";
    }
}
