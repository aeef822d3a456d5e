package com.elveza.android.h5.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.elveza.android.h5.api.H5TitleBarHost;
import com.elveza.android.h5.navigation.NavigationBarOwner;
import com.elveza.android.h5.provider.ContentViewProvider;
import com.elveza.android.lib.h5.H5JsPresenter;
import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.h5.view.WebViewListener;

import org.json.JSONObject;

/**
 * An H5 page attached to a WebView that an activity or fragment lays out itself. The host gives
 * the activity; the title bar, progress and error view are hooks it may override. Page events go
 * to the callback set with setWebCallBack first; a load error the callback leaves alone shows the
 * error view (code {@link #ERROR_SHOW}), a load that ends without error hides it (code
 * {@link #ERROR_HIDE}). A back press with no page history left closes the page, unless the host
 * intercepts the close.
 */
public abstract class H5AttachView extends H5View implements H5TitleBarHost, NavigationBarOwner, ContentViewProvider {
    public static final int ERROR_SHOW = 0;
    public static final int ERROR_HIDE = 1;

    private WebViewListener callBack;
    private int bgColor;
    private int errorTextColor = 0xFF999999;

    public H5AttachView(WebView webView, Bundle bundle) {
        super(webView, bundle);
        super.setWebCallBack(new AttachListener());
    }

    @Override
    public abstract Activity getRootActivity();

    @Override
    public void setWebCallBack(WebViewListener listener) {
        this.callBack = listener;
    }

    /**
     * Sets the page background and the colour of the error view's text.
     */
    public void initBgColor(int bgColor, int errorTextColor) {
        this.bgColor = bgColor;
        this.errorTextColor = errorTextColor;
        getWebview().setBackgroundColor(bgColor);
    }

    /**
     * Shows the url of a new intent of the host, with its extras as the page arguments.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            mBundle.putAll(intent.getExtras());
        }
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        Activity activity = getRootActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Hands the result to the page modules that asked for permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (H5Module module : getmWebH5JSPresenter().getModules()) {
            if (module instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                ((ActivityCompat.OnRequestPermissionsResultCallback) module)
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            closeActivity();
        }
        return true;
    }

    @Override
    public void closeActivity() {
        if (!isInterceptClose()) {
            super.closeActivity();
        }
    }

    /**
     * True when the host takes the close itself.
     */
    public boolean isInterceptClose() {
        return false;
    }

    /**
     * Sets a title bar button (direction 0 left, 1 right); hosts without a title bar ignore it.
     */
    public void setTitleBarBtn(int direction, String tag, String text, int idRes, int visibility,
                               View.OnClickListener listener) {
    }

    /**
     * Shows or hides the title bar's share button; hosts without a title bar ignore it.
     */
    public void showTitleBarShareButton(boolean show) {
    }

    /**
     * The title bar's listener for the button with the given tag, or null.
     */
    public View.OnClickListener getOnClickListener(String tag) {
        return null;
    }

    @Override
    public void showTips(boolean show, String content, String jumpUrl) {
    }

    @Override
    public View getTitleBarView() {
        return null;
    }

    @Override
    public View getNavigationBar() {
        return getTitleBarView();
    }

    @Override
    public View getContentView() {
        return getTitleBarView();
    }

    /**
     * Told of the load progress (0-100).
     */
    public void showProgress(int progress) {
    }

    /**
     * Shows (ERROR_SHOW) or hides (ERROR_HIDE) the error view: here a page with the error text
     * colour on the page background.
     */
    protected void showErrorView(int errorCode) {
        if (errorCode == ERROR_SHOW) {
            String html = String.format("<html><body style=\"background:#%06X;color:#%06X;text-align:center;"
                    + "padding-top:40%%\">&#x26A0;</body></html>", bgColor & 0xFFFFFF, errorTextColor & 0xFFFFFF);
            getWebview().loadDataWithBaseURL(null, html, "text/html", "utf-8", getCurrentUrl());
        }
    }

    /**
     * Hands every page event to the host's callback, and drives the progress and error hooks.
     */
    private class AttachListener implements WebViewListener {
        @Override
        public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimeType,
                                            long contentLength) {
            return callBack != null
                    && callBack.isHandledownloadFile(url, userAgent, contentDisposition, mimeType, contentLength);
        }

        @Override
        public boolean isHandleShowErrorLayout(int errorCode) {
            if (callBack == null || !callBack.isHandleShowErrorLayout(ERROR_SHOW)) {
                showErrorView(ERROR_SHOW);
            }
            return true;
        }

        @Override
        public boolean isHandleBackPressed() {
            return callBack != null && callBack.isHandleBackPressed();
        }

        @Override
        public boolean isHandleImageUpload(boolean handled, String filePath, boolean fromGallery) {
            return callBack != null && callBack.isHandleImageUpload(handled, filePath, fromGallery);
        }

        @Override
        public boolean onReceivePageJsonInfoFromPage(JSONObject info) {
            return callBack != null && callBack.onReceivePageJsonInfoFromPage(info);
        }

        @Override
        public boolean onReceiveJsonTriggerPageAction(JSONObject action) {
            return callBack != null && callBack.onReceiveJsonTriggerPageAction(action);
        }

        @Override
        public boolean onReceiveBackJsonInfoFromPage(JSONObject info) {
            return callBack != null && callBack.onReceiveBackJsonInfoFromPage(info);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (callBack != null) {
                callBack.onLoadResource(view, url);
            }
        }

        @Override
        public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            return callBack != null && callBack.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callBack != null) {
                callBack.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return callBack != null && callBack.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onProgressChanged(int newProgress) {
            showProgress(newProgress);
            return callBack != null && callBack.onProgressChanged(newProgress);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callBack != null) {
                callBack.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return callBack != null && callBack.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onDomParsingComplete(WebView view, String html) {
            if (callBack != null) {
                callBack.onDomParsingComplete(view, html);
            }
        }

        @Override
        public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            return callBack != null && callBack.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getmWebH5JSPresenter().getPageStatus() != H5JsPresenter.STATUS_ERROR) {
                showErrorView(ERROR_HIDE);
            }
            if (callBack != null) {
                callBack.onPageFinished(view, url);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return callBack != null && callBack.onConsoleMessage(consoleMessage);
        }
    }
}
