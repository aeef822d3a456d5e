package com.elveza.emlive.sdk.account;

/**
 * Address of the account (login) server; SdkManager points it at the configured host.
 */
public final class AccountConfig2 {

    public static String baseUrl = "http://localhost";

    private AccountConfig2() {
    }
}
