/*
 * Builds an HkTradeEvent that carries a request's id, type, flag, message, data and extra. The
 * shorter constructors chain to the full one, passing null for data and then for extra. Status is
 * set separately through setStatus, and isSuccess reports true only when status is exactly 0.
 */
package com.elveza.service.hk.trade.model;

import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.service.hk.trade.event.HkTradeEvent;

/**
 * 统一请求返回对象
 * 
 */

public class TradeRequest extends HkTradeEvent {
    private static final String TAG = "b";

    public TradeRequest() {
        super();
    }

    public TradeRequest(int requestCode, int requestType, int flag, String message) {
        this(requestCode, requestType, flag, message, null);
    }

    public TradeRequest(int requestCode, int requestType, int flag, String message, Object data) {
        this(requestCode, requestType, flag, message, data, null);
    }

    public TradeRequest(int requestCode, int requestType, int flag, String message, Object data, Object extra) {
        this.requestId = requestCode;
        this.type = requestType;
        this.flag = flag;
        this.msg = message;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Returning this compiles because TradeRequest is a ResponseEvent through HkTradeEvent, which
     * lets callers chain the setter.
     */
    public ResponseEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Any nonzero status, positive or negative, counts as failure; for example, a status of -1 or
     * 1 returns false.
     */
    public boolean isSuccess() {
        return status == 0;
    }

}
