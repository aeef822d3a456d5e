/*
 * Defines the callbacks that H5View forwards to its optional listener and then to its modules. For
 * the boolean methods H5View checks, the first true ends the round. The void methods reach every
 * listener.
 */
package com.elveza.android.lib.h5.view;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Hears what happens in an H5 view. A method that returns true has handled the event and the
 * view does no more with it; the defaults handle nothing.
 */
public interface WebViewListener {
    /**
     * True stops H5View from opening the download address with ACTION_VIEW.
     */
    default boolean isHandledownloadFile(String url, String userAgent, String contentDisposition,
                                         String mimeType, long contentLength) {
        return false;
    }

    /**
     * Only asked when no listener returned true from onReceivedError.
     */
    default boolean isHandleShowErrorLayout(int errorCode) {
        return false;
    }

    /**
     * True ends the back press before H5View checks the page history.
     */
    default boolean isHandleBackPressed() {
        return false;
    }

    /**
     * An image chosen with the camera or the gallery has arrived for upload.
     */
    default boolean isHandleImageUpload(boolean handled, String filePath, boolean fromGallery) {
        return false;
    }

    default boolean onReceivePageJsonInfoFromPage(JSONObject info) {
        return false;
    }

    default boolean onReceiveJsonTriggerPageAction(JSONObject action) {
        return false;
    }

    default boolean onReceiveBackJsonInfoFromPage(JSONObject info) {
        return false;
    }

    default void onLoadResource(WebView view, String url) {
    }

    default boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    default void onReceivedTitle(WebView view, String title) {
    }

    default boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /**
     * True keeps later listeners from hearing this progress value.
     */
    default boolean onProgressChanged(int newProgress) {
        return false;
    }

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * True keeps the WebView from loading url; false lets it load the address itself.
     */
    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    default void onDomParsingComplete(WebView view, String html) {
    }

    /**
     * True also skips the isHandleShowErrorLayout round; H5View sets the error status either way.
     */
    default boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    default void onPageFinished(WebView view, String url) {
    }

    /**
     * True keeps the message from the default WebChromeClient handling.
     */
    default boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
