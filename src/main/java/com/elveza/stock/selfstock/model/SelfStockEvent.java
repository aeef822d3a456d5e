package com.elveza.stock.selfstock.model;

/**
 * EventBus event posted by the self-stock API for each reply: the request type (900, 901, ...),
 * the arguments the request was made with, the parsed data and the id of the request. A failed
 * request carries the result -1 and no data.
 */
public class SelfStockEvent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;

    private final int type;
    private final int result;
    private final Object args;
    private final Object data;
    private final int requestId;

    /** A reply of request type {@code type}, sent with {@code args}, parsed to {@code data}. */
    public SelfStockEvent(int type, Object args, Object data, int requestId) {
        this.type = type;
        this.args = args;
        this.data = data;
        this.requestId = requestId;
        this.result = RESULT_OK;
    }

    /** A failed request: {@code result} is the error result (-1). */
    public SelfStockEvent(int result, int type, int requestId) {
        this.result = result;
        this.type = type;
        this.requestId = requestId;
        this.args = null;
        this.data = null;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public boolean isError() {
        return result == RESULT_ERROR;
    }

    public Object getArgs() {
        return args;
    }

    public Object getData() {
        return data;
    }

    public int getRequestId() {
        return requestId;
    }

    /** The request id: a sync compares it with the id of the request it sent. */
    public int getState() {
        return requestId;
    }

    /** The group id the request was made for: the argument itself, or the first of several. */
    public Object getGroupId() {
        if (args instanceof Object[]) {
            Object[] array = (Object[]) args;
            return array.length > 0 ? array[0] : null;
        }
        return args;
    }
}
