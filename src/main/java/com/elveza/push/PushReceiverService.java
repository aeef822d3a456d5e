package com.elveza.push;

import com.elveza.account.bean.User;

/**
 * Whose pushes this device receives: the signed-in user's id, or none for a guest.
 */
public final class PushReceiverService {

    private final String uid;

    private PushReceiverService(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public static PushReceiverService from(User user) {
        return new PushReceiverService(user == null ? null : user.getUID());
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "PushReceiverService{uid=" + uid + "}";
    }
}
