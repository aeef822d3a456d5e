package com.elveza.android.lib.hybrid.core.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keyed objects shared by owners. acquire hands out the cached object of a key (creating it, or
 * replacing one that is no longer valid) and records the owner; release drops the owner. An
 * object without owners is destroyed after timeout ms, or at once when more than maxSize objects
 * are cached. Main thread only.
 */
public abstract class ObjectCache<T> {
    private final int maxSize;
    private final int timeout;
    private final LinkedHashMap<String, T> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<Object, String> owners = new HashMap<>();
    private final Map<String, Runnable> expiries = new HashMap<>();

    protected ObjectCache(int maxSize, int timeout) {
        this.maxSize = maxSize;
        this.timeout = timeout;
    }

    protected abstract T create(String key);

    protected abstract void destroy(T value);

    protected abstract boolean isValid(T value);

    public T acquire(String key, Object owner) {
        MainThreadUtils.checkMainThread();
        String previous = owners.get(owner);
        if (previous != null && !previous.equals(key)) {
            release(owner);
        }
        T value = entries.get(key);
        if (value != null && !isValid(value)) {
            entries.remove(key);
            cancelExpiry(key);
            destroy(value);
            value = null;
        }
        if (value == null) {
            value = create(key);
            entries.put(key, value);
        }
        owners.put(owner, key);
        cancelExpiry(key);
        trim();
        return value;
    }

    public void release(Object owner) {
        MainThreadUtils.checkMainThread();
        final String key = owners.remove(owner);
        if (key != null && !owners.containsValue(key) && entries.containsKey(key)) {
            Runnable expiry = new Runnable() {
                @Override
                public void run() {
                    expiries.remove(key);
                    if (!owners.containsValue(key)) {
                        T value = entries.remove(key);
                        if (value != null) {
                            destroy(value);
                        }
                    }
                }
            };
            expiries.put(key, expiry);
            MainThreadUtils.postDelayed(expiry, timeout);
            trim();
        }
    }

    /**
     * A copy of the cached objects by key.
     */
    public Map<String, T> getAll() {
        return new HashMap<>(entries);
    }

    private void cancelExpiry(String key) {
        Runnable expiry = expiries.remove(key);
        if (expiry != null) {
            MainThreadUtils.removeCallbacks(expiry);
        }
    }

    /**
     * Destroys the least recently used objects that have no owner until at most maxSize remain.
     */
    private void trim() {
        Iterator<Map.Entry<String, T>> it = entries.entrySet().iterator();
        while (entries.size() > maxSize && it.hasNext()) {
            Map.Entry<String, T> entry = it.next();
            String key = entry.getKey();
            if (!owners.containsValue(key)) {
                it.remove();
                cancelExpiry(key);
                destroy(entry.getValue());
                it = entries.entrySet().iterator();
            }
        }
    }
}
