/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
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
