package com.elveza.android.lib.modules.service;

/**
 * A typed {@link LazyService}: builds its service on the first request and keeps it.
 *
 * @param <T> the type of the service
 */
public abstract class ServiceFactory<T> extends LazyService {

    @Override
    protected abstract T create();
}
