package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of deleteDataToCache: the cache key to remove.
 */
@HybridModule.Model
public class DeleteDataToCacheRequest {
    public String key;
}
