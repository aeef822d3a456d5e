/*
 * Declares a single hook that takes an EventEntity and returns an EventEntity.
 */
package com.elveza.android.lib.tracking.api;

import com.elveza.android.lib.tracking.core.data.EventEntity;

/**
 * 处理Event类型Entity
 */
public interface EventEntityProcessor {
    EventEntity process(EventEntity entity);
}
