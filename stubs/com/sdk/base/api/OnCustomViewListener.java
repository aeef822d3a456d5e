/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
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
