package com.elveza.emlive.sdk.account.model;

/**
 * Login with the tokens of the host app's account (EMCToken, EMUToken).
 */
public class LoginByEMTokenBody extends BaseLoginBody {

    private String eMCToken;
    private String eMUToken;

    public void seteMCToken(String eMCToken) {
        this.eMCToken = eMCToken;
    }

    public void seteMUToken(String eMUToken) {
        this.eMUToken = eMUToken;
    }
}
