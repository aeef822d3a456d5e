/*
 * Maps TypeKey objects to implementation classes and builds a new instance of the registered class
 * on every create call, using its no-argument constructor. TypeKey does not override equals or
 * hashCode, so lookups match by identity and callers must share the same key object, such as
 * Keys.typeKey. Registering a key again keeps the first class.
 */
package com.elveza.service.guba.api2;

import java.util.HashMap;

public class InstanceRegistry {

    private static InstanceRegistry instance = new InstanceRegistry();

    public static InstanceRegistry getInstance() {
        return instance;
    }

    private InstanceRegistry() {
    }

    private HashMap<TypeKey, Class> classes = new HashMap<>();

    public <V> void register(TypeKey<V> key, Class<? extends V> type) {
        if (classes.containsKey(key)) {
            return;
        }
        classes.put(key, type);
    }

    @SuppressWarnings("unchecked")
    public <V> V create(TypeKey<V> key) {
        Class<V> c = classes.get(key);
        V v = null;
        try {
            // Reflection failures are printed, and null is returned in their place.
            v = c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static class TypeKey<V> {

    }
}
