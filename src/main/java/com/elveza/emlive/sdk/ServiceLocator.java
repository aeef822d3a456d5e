/*
 * Lazily creates one instance per requested class through its no-argument constructor and caches
 * it, shared across the process through the static INSTANCE.
 */
package com.elveza.emlive.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per service implementation class, made on first request.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads asking for the same class at once get the same instance.
     */
    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                // Any reflective failure becomes an IllegalStateException and nothing is cached,
                // so the next call tries again.
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
