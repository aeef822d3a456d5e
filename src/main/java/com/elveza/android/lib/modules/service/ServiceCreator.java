package com.elveza.android.lib.modules.service;

/**
 * Registered in place of a service object: builds the service when it is asked for, a new instance
 * on every request.
 */
public abstract class ServiceCreator {

    protected abstract Object create();

    /** The service for one request. */
    public Object provide() {
        return create();
    }
}
