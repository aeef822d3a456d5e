package com.elveza.emlive.sdk.account.model;

/**
 * Login by account and encrypted password, with the verify code and its context when the server
 * asked for one.
 */
public class AccountLoginBody extends BaseLoginBody {

    private String account;
    private String password;
    private String vCode;
    private String vCodeContext;
    private String apiContext;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public void setvCodeContext(String vCodeContext) {
        this.vCodeContext = vCodeContext;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }
}
