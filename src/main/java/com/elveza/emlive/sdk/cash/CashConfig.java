package com.elveza.emlive.sdk.cash;

import com.elveza.emlive.sdk.ApiUrl;

/**
 * Address of the cash server (balance, exchange, rewards). It is read when CashApi is first used,
 * after SdkManager has pointed ApiUrl at the configured host.
 */
public final class CashConfig {

    public static String baseUrl = ApiUrl.baseUrl;

    private CashConfig() {
    }
}
