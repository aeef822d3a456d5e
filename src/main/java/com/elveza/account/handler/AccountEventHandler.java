package com.elveza.account.handler;

/**
 * Checks replies that come through an {@link com.elveza.account.request.ApiRequest} outside the
 * passport's own login calls.
 */
public class AccountEventHandler {
    /**
     * True when the reply holds no result, so the request goes on to the next server.
     */
    public static boolean check(Object result) {
        return result == null;
    }
}
