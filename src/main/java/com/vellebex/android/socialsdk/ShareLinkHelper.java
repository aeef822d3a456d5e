package com.vellebex.android.socialsdk;

import android.content.Context;

/**
 * Link helper for share texts.
 */
public class ShareLinkHelper {
    /**
     * The link as it is shared (see {@link SocialImageUtil#rewriteLeadUrl}).
     */
    public static String toSharedUrl(Context context, String url) {
        return SocialImageUtil.rewriteLeadUrl(context, url);
    }
}
