package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5CommonReply: the post to reply to, as the reply dialog takes it.
 */
@HybridModule.Model
public class EmH5CommonReplyRequest {
    public String user_name;
    public String id;
    public double type;
    public String reply_id;
    public boolean isHideForward;
}
