package com.elveza.service.guba.event;

import com.elveza.android.network.connect.ResponseEvent;

public class EventBuilder extends ResponseEvent {

    /** QaApiImpl hands the call's kind here; readers find it in {@code type}. */
    @Override
    public ResponseEvent setRequestId(int type) {
        return setType(type);
    }

    /** The request's serial number, which readers match against {@code requestId}. */
    @Override
    public ResponseEvent setMsgId(int msgId) {
        return super.setRequestId(msgId);
    }
}
