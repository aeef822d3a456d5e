package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of tellAppUnBindResult: whether unbinding succeeded.
 */
@HybridModule.Model
public class TellAppUnBindResultRequest {
    public boolean isSuccess;
}
