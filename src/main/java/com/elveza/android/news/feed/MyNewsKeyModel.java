/*
 * Builds one MyNewsApi request for the key given through setKey; until setKey is called, the
 * request uses an empty key.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.mynews.api.MyNewsApi;

/**
 * MyNewsKeyModel
 *   按 key 请求我的消息数据
 */
public class MyNewsKeyModel extends RequestModel {

	private String key = "";

	public MyNewsKeyModel(DataCallback callback) {
		super(callback);
	}

	@Override
	protected ConnectRequest buildRequest() {
		return MyNewsApi.getInstance().requestByKey(key);
	}

	public void setKey(String key) {
		this.key = key;
	}
}
