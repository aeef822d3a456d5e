package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of emH5AskDM.
 */
@HybridModule.Model
public class EmH5AskDMResponse {
}
