package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.List;

/**
 * Request of getMultiple: config names as "Class.field".
 */
@HybridModule.Model
public class GetMultipleRequest {
    public List<String> names;
}
