package com.elveza.account.event;

/**
 * Result of one passport request, posted on the EventBus: the request's id, its code (the kind
 * of request, e.g. 1001 account login), a status (0 when the server answered, -1 on a network
 * error), the request's own arguments and the server's reply.
 */
public class AccountEvent {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_ERROR = -1;

    public final int requestId;
    private final int code;
    private final int status;
    private final Object extra;
    private final Object data;

    /**
     * An event without a reply, e.g. (id, -1, 1001) for a network error of an account login.
     */
    public AccountEvent(int requestId, int status, int code) {
        this(requestId, code, status, null, null);
    }

    /**
     * An answered request: its code, its arguments and the server's reply.
     */
    public AccountEvent(int requestId, int code, Object extra, Object data) {
        this(requestId, code, STATUS_OK, extra, data);
    }

    private AccountEvent(int requestId, int code, int status, Object extra, Object data) {
        this.requestId = requestId;
        this.code = code;
        this.status = status;
        this.extra = extra;
        this.data = data;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == STATUS_OK;
    }

    public boolean isFailed() {
        return status != STATUS_OK;
    }

}
