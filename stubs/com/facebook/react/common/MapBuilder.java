/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's MapBuilder: short ways to build the maps that view managers export.
 */
public class MapBuilder {

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> map = of(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    /**
     * Collects entries and hands them out once as a map.
     */
    public static final class Builder<K, V> {
        private Map<K, V> map = new HashMap<>();

        public Builder<K, V> put(K k, V v) {
            if (map == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            map.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            if (map == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            Map<K, V> result = map;
            map = null;
            return result;
        }
    }
}
