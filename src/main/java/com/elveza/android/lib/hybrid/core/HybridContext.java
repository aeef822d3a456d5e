package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context a hybrid module runs in: a Context wrapper that also holds the APIs and components
 * the container registers (navigation, device, bundle info, ...). A lookup by a type that was not
 * registered under that exact key returns the first registered object of that type.
 */
public abstract class HybridContext extends ContextWrapper {
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    public HybridContext(Context base) {
        super(base);
    }

    /**
     * The activity that hosts the page, or null. The base context is used when it is an activity.
     */
    public Activity getActivity() {
        Context base = getBaseContext();
        return base instanceof Activity ? (Activity) base : null;
    }

    public <T> void register(Class<T> type, T component) {
        if (type != null && component != null) {
            components.put(type, component);
        }
    }


    public <T> T getModule(Class<T> type) {
        Object exact = components.get(type);
        if (exact != null) {
            return type.cast(exact);
        }
        for (Object component : components.values()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }


}
