package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of callTel: the number to dial.
 */
@HybridModule.Model
public class CallTelRequest {
    public String tel;
}
