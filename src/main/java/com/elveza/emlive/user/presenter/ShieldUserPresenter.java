package com.elveza.emlive.user.presenter;

/**
 * Lifts the block on a user from the blocked-users list.
 */
public interface ShieldUserPresenter {

    /** @param type the kind of block to lift */
    void relieveUser(String userId, int type);
}
