package com.elveza.android.lib.hybrid.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of listeners without duplicates. toArray gives a snapshot, so listeners may
 * add or remove themselves while being notified.
 */
public abstract class ListenerList<T> {
    private final List<T> listeners = new ArrayList<>();

    protected abstract T[] newArray(int size);

    public synchronized void add(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(T listener) {
        listeners.remove(listener);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public synchronized T[] toArray() {
        return listeners.toArray(newArray(listeners.size()));
    }
}
