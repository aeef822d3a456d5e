package com.elveza.android.display.model;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * Contract for handlers that return true when they claim a response event, which stops further
 * dispatch.
 */
public interface EventHandler {

    //处理请求事件
    boolean handleEvent(ResponseEvent event);
}
