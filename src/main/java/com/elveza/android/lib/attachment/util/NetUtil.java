package com.elveza.android.lib.attachment.util;

import com.elveza.android.util.NetworkUtil;

/**
 * Network state for attachments: {@code isNetworkAvailable(context)}.
 */
public class NetUtil extends NetworkUtil {
}
