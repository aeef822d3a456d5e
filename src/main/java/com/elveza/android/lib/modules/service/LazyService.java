package com.elveza.android.lib.modules.service;

/**
 * Registered in place of a service object: builds the service on its first request and hands the
 * same instance to every later one.
 */
public abstract class LazyService extends ServiceCreator {

    private Object instance;

    @Override
    public synchronized Object provide() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
