package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of emH5CommonReply: whether the reply was sent, and its id.
 */
@HybridModule.Model
public class EmH5CommonReplyResponse {
    public boolean isSuccess;
    public String tid;
}
