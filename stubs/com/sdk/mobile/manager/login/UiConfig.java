package com.sdk.mobile.manager.login;

/**
 * Stand-in for the one-key login SDK's UiConfig: how the authorisation page is laid out.
 */
public class UiConfig {

    private boolean adapterSystemBar = true;

    public void setAdapterSystemBar(boolean adapterSystemBar) {
        this.adapterSystemBar = adapterSystemBar;
    }
}
