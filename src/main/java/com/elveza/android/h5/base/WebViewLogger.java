/*
 * Listens to WebView events and writes a few of them to the app log, while every boolean callback
 * returns false and every void callback without logging does nothing. Page start, page finish and
 * load errors are logged only while H5Config.isOpenLogFile is on. DOM parsing results are logged
 * whatever that flag says. Console messages go to the H5 library log, and only ERROR-level ones
 * are also copied to the app log.
 */
package com.elveza.android.h5.base;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.view.WebViewListener;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.H5Config;

import org.json.JSONObject;

/**
 * Keeps no state of its own; each logging callback reads the switch from H5Config when it is
 * called, so turning the switch on or off takes effect from the next event.
 */
public class WebViewLogger implements WebViewListener {
    @Override
    public boolean isHandledownloadFile(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        return false;
    }

    @Override
    public boolean isHandleShowErrorLayout(final int errorCode) {
        return false;
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public boolean isHandleImageUpload(final boolean handled, final String filePath, final boolean fromGallery) {
        return false;
    }

    @Override
    public boolean onReceivePageJsonInfoFromPage(final JSONObject info) {
        return false;
    }

    @Override
    public boolean onReceiveJsonTriggerPageAction(final JSONObject action) {
        return false;
    }

    @Override
    public boolean onReceiveBackJsonInfoFromPage(final JSONObject info) {
        return false;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        return;
    }


    @Override
    public boolean doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        return false;
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        return;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onProgressChanged(final int newProgress) {
        return false;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // Null and empty URLs are both written as the word "empty", so the line never ends in
        // "null" or a blank.
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            logMessage("onPageStarted " + (TextUtils.isEmpty(url) ? "empty" : url));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return false;
    }

    @Override
    public void onDomParsingComplete(final WebView view, final String html) {
        // Unlike the other logging callbacks, this one has no isOpenLogFile check, so the whole
        // HTML string goes to the app log on every call.
        logMessage("onDomParsingComplete " + (TextUtils.isEmpty(html) ? "empty" : html));
    }

    @Override
    public boolean onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            // description and failingUrl each fall back to "empty" on their own; errorCode is an
            // int and is written as is, e.g. " errorCode:-2".
            logMessage("onReceivedError" + " errorCode:" + errorCode + " description:" + (TextUtils.isEmpty(description) ? "empty" : description) + " failingUrl:" + (TextUtils.isEmpty(failingUrl) ? "empty" : failingUrl));
        }
        return false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            logMessage("onPageFinished " + (TextUtils.isEmpty(url) ? "empty" : url));
        }
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // A null message, or one with empty text, is dropped before any logging, and so is every
        // message while the switch is off.
        if (H5Config.isOpenLogFile.get().booleanValue() && consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
            // The level comes from the enum name, so an error with text x becomes "ERROR
            // onConsoleMessage:x".
            final String str = consoleMessage.messageLevel().name() + " " + "onConsoleMessage" + ":" + consoleMessage.message();
            com.elveza.android.lib.h5.util.H5LibLog.log(str);
            // Each message that passes goes to the library log, but only ERROR level also reaches
            // the app log; WARNING, LOG and the other levels stay in the library log only.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                logMessage(str);
            }
        }
        return false;
    }

    /**
     * Sole path to the app log in this class; every line gets the "[H5] " prefix, e.g. "[H5]
     * onPageStarted empty" for a start with no URL.
     */
    private void logMessage(final String str) {
        AppLog.write("[H5] " + str);
    }
}
