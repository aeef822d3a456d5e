/*
 * Lazy singleton that turns the plus library's refresh callback into an EventBus post of a
 * ValueHolder carrying 1, reaching every ValueHolder subscriber on the default bus.
 */
package com.elveza.android.berlin.impl;

import com.elveza.holder.ValueHolder;
import com.elveza.plus.popup.PlusRefreshCallback;

import org.greenrobot.eventbus.EventBus;

public class BusEventSender implements PlusRefreshCallback {

    private static volatile BusEventSender instance;
    public static BusEventSender getInstance() {
        if(instance == null) {
            synchronized (BusEventSender.class) {
                if(instance == null) {
                    instance = new BusEventSender();
                }
            }
        }
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain the sender.
     */
    private BusEventSender() {
    }

    @Override
    public void onRefreshed() {
        EventBus.getDefault().post(new ValueHolder(1));
    }
}
