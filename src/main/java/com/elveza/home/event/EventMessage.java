/*
 * Carries an integer code and any payload over the default EventBus; the setters return this, so
 * post can build and send a message in one expression.
 */
package com.elveza.home.event;

import org.greenrobot.eventbus.EventBus;

public class EventMessage {
    public int code;
    public Object payload;

    public EventMessage setCode(int code) {
        this.code = code;
        return this;
    }

    public EventMessage setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public static void post(int code, Object payload) {
        EventBus.getDefault().post(new EventMessage().setCode(code).setPayload(payload));
    }
}
