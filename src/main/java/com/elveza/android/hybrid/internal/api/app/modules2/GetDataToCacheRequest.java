package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of getDataToCache: the cache key to read.
 */
@HybridModule.Model
public class GetDataToCacheRequest {
    public String key;
}
