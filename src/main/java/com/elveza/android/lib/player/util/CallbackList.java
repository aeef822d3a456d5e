/*
 * Thread-safe list of listeners that hands out a cached array for iteration. Every change that
 * actually alters the list calls invalidate, and toArray rebuilds the array only on the next call
 * after such a change; the supplied empty array gives the element type and is returned itself when
 * the list is empty.
 */
package com.elveza.android.lib.player.util;

import java.util.ArrayList;
import java.util.Collection;

// Arrays returned by toArray() are snapshots: later changes only mark the cache dirty,
// and the next toArray() call builds a new array
public class CallbackList<T> {

    private final ArrayList<T> items;

    /**
     * Starts true so the first toArray builds the array.
     */
    private boolean dirty;

    private T[] cache;
    private T[] emptyArray;

    public CallbackList(T[] emptyArray) {
        this.items = new ArrayList<>();
        this.dirty = true;

        this.cache = null;
        this.emptyArray = emptyArray;
    }

    public synchronized T[] toArray() {
        if (dirty == true) {
            dirty = false;
            if (items.isEmpty()) {
                cache = emptyArray;
            } else {
                // The returned array is shared by every caller until the next change, so callers
                // must not write into it.
                cache = items.toArray(emptyArray);
            }
        }

        return cache;
    }

    public synchronized void add(T item) {
        // Null is skipped; duplicates are kept, because ArrayList.add always returns true.
        if (item != null && items.add(item)) {
            invalidate();
        }
    }

    public synchronized void addAll(Collection<T> subset) {
        if (subset == null) {
            return;
        }

        boolean added = false;
        for (T item : subset) {
            if (item != null && items.add(item)) {
                added = true;
            }
        }

        if (added) {
            invalidate();
        }
    }

    public synchronized void remove(T item) {
        // Removes only the first equal occurrence of a duplicated item.
        if (item != null && items.remove(item)) {
            invalidate();
        }
    }

    public synchronized void removeAll(Collection<T> subset) {
        if (subset != null && items.removeAll(subset)) {
            invalidate();
        }
    }

    private void invalidate() {
        dirty = true;
        cache = null;
    }
}
