package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of emH5toOpenApp: whether the app is installed.
 */
@HybridModule.Model
public class EmH5toOpenAppResponse {
    public boolean isinstall;
}
