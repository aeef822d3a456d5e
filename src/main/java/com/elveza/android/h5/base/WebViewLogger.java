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
 * Listener that only writes WebView events to the log; every boolean callback here returns false
 * and the void ones do nothing beyond logging.
 */
public class WebViewLogger implements WebViewListener {
    @Override
    public boolean isHandledownloadFile(final String str, final String str2, final String str3, final String str4, final long j) {
        return false;
    }

    @Override
    public boolean isHandleShowErrorLayout(final int i) {
        return false;
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public boolean isHandleImageUpload(final boolean z, final String str, final boolean z2) {
        return false;
    }

    @Override
    public boolean onReceivePageJsonInfoFromPage(final JSONObject jSONObject) {
        return false;
    }

    @Override
    public boolean onReceiveJsonTriggerPageAction(final JSONObject jSONObject) {
        return false;
    }

    @Override
    public boolean onReceiveBackJsonInfoFromPage(final JSONObject jSONObject) {
        return false;
    }

    @Override
    public void onLoadResource(final WebView webView, final String str) {
        return;
    }


    @Override
    public boolean doUpdateVisitedHistory(final WebView webView, final String str, final boolean z) {
        return false;
    }

    @Override
    public void onReceivedTitle(final WebView webView, final String str) {
        return;
    }

    @Override
    public boolean onJsPrompt(final WebView webView, final String str, final String str2, final String str3, final JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onProgressChanged(final int newProgress) {
        return false;
    }

    @Override
    public void onPageStarted(final WebView webView, final String str, final Bitmap bitmap) {
        // Page events are logged only while H5Config.isOpenLogFile is on; a null or empty URL is
        // written as "empty".
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            logMessage("onPageStarted " + (TextUtils.isEmpty(str) ? "empty" : str));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String str) {
        return false;
    }

    /**
     * Unlike the other callbacks, this one writes to AppLog whether or not H5Config.isOpenLogFile
     * is on.
     */
    @Override
    public void onDomParsingComplete(final WebView webView, final String str) {
        logMessage("onDomParsingComplete " + (TextUtils.isEmpty(str) ? "empty" : str));
    }

    @Override
    public boolean onReceivedError(final WebView webView, final int i, final String str, final String str2) {
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            logMessage("onReceivedError" + " errorCode:" + i + " description:" + (TextUtils.isEmpty(str) ? "empty" : str) + " failingUrl:" + (TextUtils.isEmpty(str2) ? "empty" : str2));
        }
        return false;
    }

    @Override
    public void onPageFinished(final WebView webView, final String str) {
        if (H5Config.isOpenLogFile.get().booleanValue()) {
            logMessage("onPageFinished " + (TextUtils.isEmpty(str) ? "empty" : str));
        }
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // Null messages and empty message text are skipped entirely.
        if (H5Config.isOpenLogFile.get().booleanValue() && consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
            // For example, an error "x" becomes "ERROR onConsoleMessage:x".
            final String str = consoleMessage.messageLevel().name() + " " + "onConsoleMessage" + ":" + consoleMessage.message();
            // Every level goes to H5LibLog, but only ERROR level is also written to AppLog below.
            com.elveza.android.lib.h5.util.H5LibLog.log(str);
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                logMessage(str);
            }
        }
        return false;
    }

    /**
     * All entries carry the "[H5] " prefix so they can be filtered in AppLog.
     */
    private void logMessage(final String str) {
        AppLog.write("[H5] " + str);
    }
}
