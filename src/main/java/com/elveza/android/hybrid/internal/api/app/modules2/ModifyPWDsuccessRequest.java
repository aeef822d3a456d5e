package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of modifyPWDsuccess: the context handed back to the caller.
 */
@HybridModule.Model
public class ModifyPWDsuccessRequest {
    public String apiContext;
}
