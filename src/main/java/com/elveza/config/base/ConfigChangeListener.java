package com.elveza.config.base;

/**
 * Told by a {@link ConfigurableItem} when its current value changes, with the value before and
 * after the change.
 */
public interface ConfigChangeListener<T> {
    void onConfigChanged(T oldConfig, T newConfig);
}
