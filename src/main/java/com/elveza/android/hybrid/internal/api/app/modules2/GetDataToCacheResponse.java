package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of getDataToCache: the key and its cached value.
 */
@HybridModule.Model
public class GetDataToCacheResponse {
    public String key;
    public String data;
}
