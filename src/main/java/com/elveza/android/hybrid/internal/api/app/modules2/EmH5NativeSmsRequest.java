package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5NativeSms: the number and text of a short message.
 */
@HybridModule.Model
public class EmH5NativeSmsRequest {
    public String smsnumber;
    public String smscontent;
}
