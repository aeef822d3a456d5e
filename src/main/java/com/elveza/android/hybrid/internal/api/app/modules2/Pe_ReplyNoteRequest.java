package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of pe_ReplyNote.
 */
@HybridModule.Model
public class Pe_ReplyNoteRequest {
}
