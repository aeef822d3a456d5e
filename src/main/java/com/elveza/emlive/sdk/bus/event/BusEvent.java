package com.elveza.emlive.sdk.bus.event;

/**
 * A plain message on the EventBus: a type and the object it carries.
 */
public class BusEvent {

    public int type;

    public Object data;

    public BusEvent setType(int type) {
        this.type = type;
        return this;
    }

    public BusEvent setData(Object data) {
        this.data = data;
        return this;
    }
}
