package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of getEMH5HkSellPrice.
 */
@HybridModule.Model
public class GetEMH5HkSellPriceResponse {
}
