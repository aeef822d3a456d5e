package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of get: a config name as "Class.field".
 */
@HybridModule.Model
public class GetRequest {
    public String name;
}
