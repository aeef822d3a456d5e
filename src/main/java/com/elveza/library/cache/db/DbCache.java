package com.elveza.library.cache.db;

/**
 * The short entry point some managers use for {@link CacheDatabase}: {@code with(name)} starts the
 * same query on the same cache.
 */
public final class DbCache {

    private DbCache() {
    }

    public static CacheDatabase with(String name) {
        return CacheDatabase.with(name);
    }
}
