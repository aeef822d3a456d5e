package com.elveza.account;

import com.elveza.account.bean.User;

/**
 * The signed-in user under the name that the self-stock views use; the same object as
 * {@link AccountManager#currentUser}.
 */
public class AccountSession {
    public static final User user = AccountManager.currentUser;
}
