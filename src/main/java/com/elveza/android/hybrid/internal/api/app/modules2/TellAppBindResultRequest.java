package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of tellAppBindResult: whether binding succeeded.
 */
@HybridModule.Model
public class TellAppBindResultRequest {
    public boolean isSuccess;
}
