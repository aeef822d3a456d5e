/*
 * Builds trade response events by filling the inherited ResponseEvent fields, and judges success
 * by a separate state value rather than by status.
 */
package com.elveza.service.trade.request;

import com.elveza.android.network.connect.ResponseEvent;

public class TradeRequest extends ResponseEvent {
	private static final String TAG = "a";

	public TradeRequest() {
	}

	public TradeRequest(int what, int code, int status, String msg) {
		this(what, code, status, msg, null);
	}

	public TradeRequest(int what, int code, int status, String msg, Object data) {
		this(what, code, status, msg, data, null);
	}

	public TradeRequest(int what, int code, int status, String msg, Object data, Object extra) {
		this.type = what;
		this.code = code;
		this.status = status;
		this.msg = msg;
		this.data = data;
		this.extra = extra;
	}


	/** The server's result status (0: success); status keeps the function code the readers switch on. */
	private int state;

	public ResponseEvent setStatus(int status){
        this.state = status;
        return this;
    }

	/**
	 * state defaults to 0, so a request that never went through setStatus counts as successful;
	 * after setStatus(3), isSuccess returns false.
	 */
	@Override
	public boolean isSuccess() {
		return state == 0;
	}

}
