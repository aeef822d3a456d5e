package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of isLegalUrl: whether the url may be opened.
 */
@HybridModule.Model
public class IsLegalUrlResponse {
    public boolean isLegal;
}
