package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of get: the config value as a string.
 */
@HybridModule.Model
public class GetResponse {
    public String value;
}
