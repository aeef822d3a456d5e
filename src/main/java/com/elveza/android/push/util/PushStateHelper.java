package com.elveza.android.push.util;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.channel.PushChannelHelper;

/**
 * Records for the current user whether pushes reach this device now (see {@link PushFlag}).
 */
public final class PushStateHelper {

    private PushStateHelper() {
    }

    public static void update(Context context) {
        PushFlag.setFlag(AccountManager.currentUser.getUID(), PushChannelHelper.isAvailable(context) ? 1 : 0);
    }
}
