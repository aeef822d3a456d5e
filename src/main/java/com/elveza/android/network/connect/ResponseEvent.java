package com.elveza.android.network.connect;

/**
 * The result of a network request, posted on the EventBus under the request's id. The fields
 * come under the several names the app's modules read them by; each setter fills every name of
 * its value, so a value set under one name is read under another.
 */
public class ResponseEvent {

    /** The id of the request, see {@link ConnectRequest#requestId}. */
    public int requestId;
    public int requestCode;
    public int reqId;
    public int requestSerial;

    /** What kind of result this is. */
    public int type;
    public int requestType;
    public int eventType;
    public int what;
    public int funcId;

    /** The result code. */
    public int code;
    public int resultCode;
    /** The server's error code, and a further code such as the HTTP status. */
    public int errorCode;
    public int subCode;

    /** The result status; 0 is success for the modules that read it. */
    public int status;
    public int state;
    public int resultStatus;
    public int flag;

    /** The server's or the client's message. */
    public String msg;
    public String message;
    public String errorMessage;
    public String errorMsg;

    /** The result's data. */
    public Object data;
    public Object result;
    public Object body;
    public Object payload;
    public Object response;

    /** Text forms of the result. */
    public String content;
    public String json;
    public String resultJson;

    public Object extra;
    public Object extraData;
    public Object tag;

    public boolean success;
    public boolean isSuccess;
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
        this.requestCode = requestId;
        this.reqId = requestId;
        this.requestSerial = requestId;
        return this;
    }

    public ResponseEvent setMsgId(int msgId) {
        return setRequestId(msgId);
    }

    public ResponseEvent setType(int type) {
        this.type = type;
        this.requestType = type;
        this.eventType = type;
        this.what = type;
        this.funcId = type;
        return this;
    }

    /** Marks the event as the result of a successful request. */
    public ResponseEvent markSuccess() {
        this.success = true;
        this.isSuccess = true;
        this.isError = false;
        return this;
    }

    public ResponseEvent setSuccess() {
        return markSuccess();
    }

    public ResponseEvent setFlag() {
        return markSuccess();
    }

    public ResponseEvent setCode(int code) {
        this.code = code;
        this.resultCode = code;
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
        this.state = status;
        this.resultStatus = status;
        return this;
    }

    public ResponseEvent setMessage(String message) {
        this.msg = message;
        this.message = message;
        this.errorMessage = message;
        this.errorMsg = message;
        return this;
    }

    public ResponseEvent setMsg(String msg) {
        return setMessage(msg);
    }

    public ResponseEvent setData(Object data) {
        this.data = data;
        this.result = data;
        this.body = data;
        this.payload = data;
        this.response = data;
        if (data instanceof String) {
            this.content = (String) data;
            this.json = (String) data;
            this.resultJson = (String) data;
        }
        return this;
    }

    public ResponseEvent setExtra(Object extra) {
        this.extra = extra;
        this.extraData = extra;
        return this;
    }

    /** Data for the screen that made the request, kept as the extra. */
    public ResponseEvent setUiData(Object uiData) {
        return setExtra(uiData);
    }

    public ResponseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Builder-style forms of the setters, ending in {@link #build()}. */
    public ResponseEvent type(int type) {
        return setType(type);
    }

    public ResponseEvent tag(Object tag) {
        return setTag(tag);
    }

    public ResponseEvent data(Object data) {
        return setData(data);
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
