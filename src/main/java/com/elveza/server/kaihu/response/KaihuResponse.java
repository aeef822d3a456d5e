package com.elveza.server.kaihu.response;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * 基础请求事件
 *
 */
public class KaihuResponse extends ResponseEvent {

	public KaihuResponse() {
	}

	public ResponseEvent setRequestType(int requestType){
		this.requestType = requestType;
		return this;
	}
}
