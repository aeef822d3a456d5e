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

    /**
     * Takes the authorisation page off the screen.
     */
    public void disMiss() {
        finish();
    }

    public void finish() {
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }
}
