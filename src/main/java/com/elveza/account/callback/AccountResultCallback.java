/*
 * Callbacks for success, server failure with a result code and message, or a network error.
 */
package com.elveza.account.callback;

public interface AccountResultCallback {
    void success();

    void fail(String resultCode, String message);

    void dealNetworkError();
}
