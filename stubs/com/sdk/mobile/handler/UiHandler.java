/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
package com.sdk.mobile.handler;

import android.app.Activity;

/**
 * Stand-in for the one-key login SDK's UiHandler: lets the app close the authorisation page it
 * was handed with.
 */
public class UiHandler {

    private final Activity page;

    public UiHandler(Activity page) {
        this.page = page;
    }


    public void finish() {
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }
}
