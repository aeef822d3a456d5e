/*
 * Declares a single hook that takes a PageEntity and returns a PageEntity.
 */
package com.elveza.android.lib.tracking.api;

import com.elveza.android.lib.tracking.core.data.PageEntity;

/**
 * 处理Page类型Entity
 */
public interface EntityProcessor {
    PageEntity process(PageEntity entity);
}
