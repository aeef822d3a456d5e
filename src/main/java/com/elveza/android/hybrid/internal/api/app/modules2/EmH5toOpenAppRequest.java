package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5toOpenApp: the package to open and the scheme to hand it.
 */
@HybridModule.Model
public class EmH5toOpenAppRequest {
    public String appname;
    public String scheme;
}
