package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of saveDataToCache: a value to cache under a key for cachetime minutes.
 */
@HybridModule.Model
public class SaveDataToCacheRequest {
    public String key;
    public String value;
    public double cachetime;
}
