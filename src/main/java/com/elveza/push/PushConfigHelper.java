package com.elveza.push;

import com.elveza.account.bean.User;

/**
 * Builds the push set-up for a user, to register with {@link com.elveza.android.push.PushRegistry}.
 */
public final class PushConfigHelper {

    private PushConfigHelper() {
    }

    public static PushReceiverService buildPushConfig(User user) {
        return PushReceiverService.from(user);
    }
}
