/*
 * Wraps a text message in an event object and posts it to the default EventBus, where any
 * subscriber for this type receives it.
 */
package com.elveza.android.display;

import org.greenrobot.eventbus.EventBus;

public class StringEvent {

    private String message;

    public StringEvent(String message) {
        this.message = message;
    }

    public static void post(String message) {
        EventBus.getDefault().post(new StringEvent(message));
    }

    public String getMessage() {
        return message;
    }
}
