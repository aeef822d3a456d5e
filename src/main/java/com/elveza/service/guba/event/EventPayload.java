/*
 * Read-only holder of an int code and an Object, exposed through getters.
 */
package com.elveza.service.guba.event;

public class EventPayload {

    private int code;

    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
