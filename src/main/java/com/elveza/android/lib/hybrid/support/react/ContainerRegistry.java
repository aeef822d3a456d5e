/*
 * Process-wide singleton that records each constructed EMReactContainer in a set backed by a
 * WeakHashMap, so registering a container does not keep it alive; additions are guarded by a
 * private lock object.
 */
package com.elveza.android.lib.hybrid.support.react;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ContainerRegistry {
    private static final ContainerRegistry instance = new ContainerRegistry();

    private final Object lock = new Object();
    private final Set<EMReactContainer> containers;

    private ContainerRegistry() {
        containers = Collections.newSetFromMap(new WeakHashMap<EMReactContainer, Boolean>());
    }

    public static ContainerRegistry getInstance() {
        return instance;
    }

    void register(final EMReactContainer container) {
        synchronized (lock) {
            containers.add(container);
        }
    }
}
