package com.sdk.base.api;

import android.view.View;

import com.sdk.mobile.handler.UiHandler;

/**
 * Stand-in for the one-key login SDK's OnCustomViewListener: told when a custom view on the
 * authorisation page is clicked.
 */
public interface OnCustomViewListener {

    void onClick(View view, UiHandler uiHandler);
}
