package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of emH5ClipBoard: whether the text was copied.
 */
@HybridModule.Model
public class EmH5ClipBoardResponse {
    public boolean isSuccess;
}
