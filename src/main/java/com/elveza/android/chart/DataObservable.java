/*
 * A small publish/subscribe broadcaster: listeners are called in registration order with each
 * bundle, and one listener can be left out by passing it as the sender.
 */
package com.elveza.android.chart;

import com.elveza.android.data.DataBundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据广播：登记的监听者按登记顺序收到每次发布的数据包。
 */
public class DataObservable {

    /**
     * The list is copy-on-write, so listeners can be added or removed during a broadcast. The
     * running loop keeps the list as it was when the broadcast started.
     */
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DataListener listener) {
        // Null is ignored, and a listener already in the list is not added a second time.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * 把数据发布给所有监听者。
     */
    public void notifyDataChanged(DataBundle data) {
        notifyDataChanged(data, null);
    }

    /**
     * 把数据发布给除{@code sender}以外的所有监听者，发布者不会收到自己发出的数据。
     */
    public void notifyDataChanged(DataBundle data, DataListener sender) {
        for (DataListener listener : listeners) {
            // The sender is compared by identity; a null sender leaves no one out.
            if (listener != sender) {
                listener.onDataChanged(data);
            }
        }
    }

    /**
     * 数据监听者。
     */
    public abstract static class DataListener {

        public abstract void onDataChanged(DataBundle data);
    }
}
