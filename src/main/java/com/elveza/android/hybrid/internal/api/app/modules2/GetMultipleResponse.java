package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Map;

/**
 * Response of getMultiple: each config name with its value.
 */
@HybridModule.Model
public class GetMultipleResponse {
    public Map<String, Object> values;
}
