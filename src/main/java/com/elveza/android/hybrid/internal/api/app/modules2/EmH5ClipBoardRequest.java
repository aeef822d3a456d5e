package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5ClipBoard: the text to copy to the clipboard.
 */
@HybridModule.Model
public class EmH5ClipBoardRequest {
    public String content;
}
