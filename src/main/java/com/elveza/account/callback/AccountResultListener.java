package com.elveza.account.callback;

/**
 * Result of syncing the account after binding.
 */
public interface AccountResultListener {
    void onFailed();

    void onSucceeded(boolean isSynced);
}
