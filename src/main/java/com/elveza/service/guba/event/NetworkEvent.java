package com.elveza.service.guba.event;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * 网络请求部分的消息类
 */
public class NetworkEvent extends ResponseEvent {

}
