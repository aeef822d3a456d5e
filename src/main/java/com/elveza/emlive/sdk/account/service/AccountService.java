package com.elveza.emlive.sdk.account.service;

/**
 * Live account requests; the answers come as AccountEvent on the EventBus.
 */
public interface AccountService {

    /**
     * Login by account and password; answered by an AccountEvent of type 2.
     */
    void login(String account, String password);

    /**
     * Login again with the verify code typed for the image of captchaToken; type 2 as well.
     */
    void loginWithVerifyCode(String account, String password, String verifyCode, String captchaToken,
            String apiContext);

    /**
     * Fetches a verify code image; answered by an AccountEvent of type 20 with the bytes and token.
     */
    void requestVerifyCode(String apiContext);
}
