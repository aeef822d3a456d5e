package com.elveza.android.home.event;

import org.greenrobot.eventbus.EventBus;

/**
 * An event of the home screen on the EventBus, such as 752 (the home functions changed, data is
 * the new list), 754 (refresh the home tab, data is a Bundle) or 755 (the trade tab was opened).
 * The code is readable as both {@link #code} and {@link #type}.
 */
public class HomeEvent {
    public int code;
    public Object data;

    public HomeEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public HomeEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public static void post(int code, Object data) {
        EventBus.getDefault().post(new HomeEvent().setCode(code).setData(data));
    }
}
