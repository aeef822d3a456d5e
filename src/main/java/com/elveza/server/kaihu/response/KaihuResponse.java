/*
 * Response event that records the request's business code in statusCode and the parameters the
 * request was sent with in params.
 */
package com.elveza.server.kaihu.response;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * 基础请求事件
 *
 */
public class KaihuResponse extends ResponseEvent {

	/** 请求的业务编号，与 type 相同。 */
	public int statusCode;
	/** 发起请求时的参数。 */
	public Object params;

	public KaihuResponse() {
	}

	/**
	 * Sets only the inherited type, so statusCode stays unchanged; setType sets both.
	 */
	public ResponseEvent setRequestType(int requestType){
		this.type = requestType;
		return this;
	}

	@Override
	public ResponseEvent setType(int type) {
		this.statusCode = type;
		return super.setType(type);
	}
}
