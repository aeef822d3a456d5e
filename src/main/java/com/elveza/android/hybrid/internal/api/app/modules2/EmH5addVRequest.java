package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5addV: whether the user's verification succeeded.
 */
@HybridModule.Model
public class EmH5addVRequest {
    public boolean isSuccess;
}
