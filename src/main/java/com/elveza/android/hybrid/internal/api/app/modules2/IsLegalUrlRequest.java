package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of isLegalUrl: the url to check.
 */
@HybridModule.Model
public class IsLegalUrlRequest {
    public String url;
}
