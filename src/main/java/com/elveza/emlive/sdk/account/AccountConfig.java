package com.elveza.emlive.sdk.account;

/**
 * Address of the account (login) server; SdkManager points it at the configured host.
 */
public final class AccountConfig {

    public static String baseUrl = "http://localhost";

    private AccountConfig() {
    }
}
