package com.elveza.android.lib.h5.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * What the modules of an H5 page may do with the page: run script, load or leave it, and use the
 * activity and title bar that host it.
 */
public interface H5WebView {
    Activity getRootActivity();

    Bundle getFragmentArguments();

    WebView getWebview();

    void executeJS(String js);

    void loadUrl(String url);

    void jumpToNewUrl(String url);

    void doWebViewNativeGoBack();

    void closeActivity();

    void showToast(String text);

    /**
     * visibility is View.VISIBLE to show the progress dialog with msg, anything else hides it.
     */
    void showProgressDialog(int visibility, String msg);

    void setTitleBar(String title, String code);
}
