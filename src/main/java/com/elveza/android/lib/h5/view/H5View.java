/*
 * Wraps a WebView as an H5 page that hybrid modules can drive, and forwards every WebViewClient,
 * WebChromeClient and download event to a list of listeners. The constructor installs three inner
 * clients. On each event they rebuild that list from the optional webCallBack followed by the
 * presenter's modules, then either notify all of them or stop at the first that returns true. The
 * page status held by the H5JsPresenter is updated before the listeners hear of a page start,
 * finish or error. executeJS, showToast and showProgressDialog go through runOnUiThread, so work
 * asked for off the main thread is posted to it.
 */
package com.elveza.android.lib.h5.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elveza.android.lib.h5.H5JsPresenter;
import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.util.H5CameraHelper;
import com.elveza.android.lib.h5.util.H5Log;

import java.util.ArrayList;
import java.util.List;

/**
 * An H5 page: a WebView with its page arguments, the modules that H5Manager makes for it (through
 * its H5JsPresenter) and an optional WebViewListener. Page events go first to the listener, then
 * to the modules; the first that handles an event ends it. The host (fragment or activity) passes
 * its lifecycle, activity results and back presses in.
 */
public abstract class H5View implements H5Container, H5PresenterView {
    /**
     * Every WebView call in this class is made on this one view, and onDestroy destroys it.
     */
    protected final WebView mWebView;
    protected final Bundle mBundle;
    /**
     * Bound to the main looper, so tasks posted by runOnUiThread run on the main thread whichever
     * thread asked for them.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final H5JsPresenter jsPresenter;
    /**
     * The single optional listener set by setWebCallBack; when not null it is asked before any
     * module.
     */
    private WebViewListener webCallBack;
    /**
     * Created on the first show and reused afterwards, so repeated show calls update one dialog
     * instead of stacking new ones; onDestroy clears it.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    public H5View(WebView webView, Bundle bundle) {
        this.mWebView = webView;
        // A null bundle becomes an empty one, so getFragmentArguments never returns null.
        this.mBundle = bundle != null ? bundle : new Bundle();
        WebSettings settings = webView.getSettings();
        // evaluateJavascript in executeJS only runs with script enabled; DOM storage lets pages
        // use localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The clients call listeners() at event time, so the modules of the presenter created
        // below are reached even though the clients are installed first.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new PageDownloadListener());
        // The presenter is handed this view while the constructor is still running; its modules
        // are the ones listeners() appends after webCallBack.
        this.jsPresenter = new H5JsPresenter(this);
    }

    /**
     * Replaces any earlier listener; null removes it, leaving only the modules.
     */
    public void setWebCallBack(WebViewListener listener) {
        this.webCallBack = listener;
    }

    public H5JsPresenter getmWebH5JSPresenter() {
        return jsPresenter;
    }

    @Override
    public WebView getWebview() {
        return mWebView;
    }

    @Override
    public Bundle getFragmentArguments() {
        return mBundle;
    }

    /**
     * The activity the WebView lives in, or null.
     */
    @Override
    public Activity getRootActivity() {
        // Walks the wrapper chain from the WebView's context. A theme wrapper around an activity
        // fails the activity check, its base context is the activity, and that is returned. A
        // chain that ends in a context that is not a wrapper, such as an application's base, gives
        // null.
        Context context = mWebView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    /**
     * Runs script in the page, on the main thread; a "javascript:" URL is loaded as such.
     */
    @Override
    public void executeJS(final String js) {
        if (js == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A "javascript:" URL goes through loadUrl and runs as a URL load; any other text
                // is evaluated directly and its result is ignored.
                if (js.startsWith("javascript:")) {
                    mWebView.loadUrl(js);
                } else {
                    mWebView.evaluateJavascript(js, null);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        H5Log.log("loadUrl " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void jumpToNewUrl(String url) {
        loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    /**
     * Goes back in the page history, or closes the page when there is none.
     */
    @Override
    public void doWebViewNativeGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // With no history left, the back action finishes the host activity rather than leaving
            // the page on its first entry.
            closeActivity();
        }
    }

    @Override
    public void closeActivity() {
        Activity activity = getRootActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mWebView.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showProgressDialog(final int visibility, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any value other than View.VISIBLE, such as View.GONE or View.INVISIBLE, hides
                // the dialog; hiding before any show does nothing.
                if (visibility == View.VISIBLE) {
                    Activity activity = getRootActivity();
                    // A missing or finishing activity cannot host a dialog window, so the show is
                    // skipped.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (progressDialog == null) {
                        // The dialog is tied to the activity found at the first show and cannot be
                        // cancelled by the user, only by a hide call or onDestroy.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the title in the host activity; hosts with their own title bar override this.
     */
    @Override
    public void setTitleBar(String title, String code) {
        Activity activity = getRootActivity();
        // A null title leaves the current activity title in place; code is not used here.
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }

    /**
     * The host must forward its lifecycle here: the WebView is resumed or paused first, and the
     * presenter is told after it.
     */
    public void onResume() {
        mWebView.onResume();
        jsPresenter.onResume();
    }

    public void onPause() {
        mWebView.onPause();
        jsPresenter.onPause();
    }

    public void onDestroy() {
        // The presenter is told first, while the WebView still exists; the WebView is destroyed
        // last, so this view must not be used afterwards.
        jsPresenter.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        mWebView.destroy();
    }

    /**
     * Hands the result to the modules; a camera or gallery image is then offered to them for
     * upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Modules see every result first; the camera helper then decides whether requestCode
        // belongs to a camera or gallery pick.
        jsPresenter.onActivityResult(requestCode, resultCode, data);
        Activity activity = getRootActivity();
        if (activity != null) {
            // Without an activity the helper is not called, so no image is offered.
            H5CameraHelper.handleResult(activity, requestCode, resultCode, data, new H5CameraHelper.PickerCallback() {
                @Override
                public void onCameraResult(boolean succeed, String path, boolean isCropped) {
                    if (succeed) {
                        // Camera images are offered with fromGallery false and gallery images with
                        // true; isCropped is not passed on, and a failed pick offers nothing.
                        offerImage(path, false);
                    }
                }

                @Override
                public void onGalleryResult(boolean succeed, String path) {
                    if (succeed) {
                        offerImage(path, true);
                    }
                }
            });
        }
    }

    /**
     * True when the listener or a module took the press, or the page went back in its history.
     */
    public boolean onBackPressed() {
        // webCallBack and then each module get the first chance; a listener returning true leaves
        // the WebView history untouched.
        for (WebViewListener listener : listeners()) {
            if (listener.isHandleBackPressed()) {
                return true;
            }
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // False means neither a listener nor the page history took the press, so the caller still
        // has to handle it.
        return false;
    }

    /**
     * Offers the image to the listeners in order until one takes it; the handled argument is false
     * on every call made here.
     */
    private void offerImage(String path, boolean fromGallery) {
        for (WebViewListener listener : listeners()) {
            if (listener.isHandleImageUpload(false, path, fromGallery)) {
                return;
            }
        }
    }

    private List<WebViewListener> listeners() {
        // A fresh list is built for every event, so a webCallBack set or cleared later, and
        // whatever getModules returns at that moment, are seen by the next event.
        List<WebViewListener> listeners = new ArrayList<>();
        if (webCallBack != null) {
            listeners.add(webCallBack);
        }
        for (H5Module module : jsPresenter.getModules()) {
            listeners.add(module);
        }
        return listeners;
    }

    private void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, before this method returns; from any other
        // thread it is queued, so callers cannot rely on it having run yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            uiHandler.post(task);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            for (WebViewListener listener : listeners()) {
                // The first listener that returns true stops the WebView from loading url; if none
                // do, the WebView loads it itself.
                if (listener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load resets both presenter flags before the listeners hear of it, so anything
            // reading the presenter during onPageStarted already sees STATUS_LOADING.
            jsPresenter.setPageFinished(false);
            jsPresenter.setPageStatus(H5JsPresenter.STATUS_LOADING);
            for (WebViewListener listener : listeners()) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // An error during the load is kept: the start sets STATUS_LOADING, an error sets
            // STATUS_ERROR, and the finish that follows leaves STATUS_ERROR while still marking
            // the page finished.
            if (jsPresenter.getPageStatus() != H5JsPresenter.STATUS_ERROR) {
                jsPresenter.setPageStatus(H5JsPresenter.STATUS_FINISHED);
            }
            jsPresenter.setPageFinished(true);
            for (WebViewListener listener : listeners()) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The status is set before the listeners run, whether or not one of them handles the
            // error.
            jsPresenter.setPageStatus(H5JsPresenter.STATUS_ERROR);
            for (WebViewListener listener : listeners()) {
                if (listener.onReceivedError(view, errorCode, description, failingUrl)) {
                    return;
                }
            }
            // Only reached when no listener handled the error itself; the first listener that
            // shows an error layout ends the search.
            for (WebViewListener listener : listeners()) {
                if (listener.isHandleShowErrorLayout(errorCode)) {
                    return;
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Every listener hears each resource load; none can stop the others.
            for (WebViewListener listener : listeners()) {
                listener.onLoadResource(view, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            for (WebViewListener listener : listeners()) {
                if (listener.doUpdateVisitedHistory(view, url, isReload)) {
                    return;
                }
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress value, from 0 to 100, is passed on until a listener returns true.
            for (WebViewListener listener : listeners()) {
                if (listener.onProgressChanged(newProgress)) {
                    return;
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            for (WebViewListener listener : listeners()) {
                listener.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            for (WebViewListener listener : listeners()) {
                if (listener.onJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
            // With no listener taking the prompt, the default WebChromeClient handling applies.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            for (WebViewListener listener : listeners()) {
                if (listener.onConsoleMessage(consoleMessage)) {
                    return true;
                }
            }
            // With no listener taking the message, the default WebChromeClient handling applies.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * A download the listeners leave alone is handed to the app that views its address.
     */
    private class PageDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
            // A listener that returns true keeps the download from being handed to another app.
            for (WebViewListener listener : listeners()) {
                if (listener.isHandledownloadFile(url, userAgent, contentDisposition, mimeType, contentLength)) {
                    return;
                }
            }
            Activity activity = getRootActivity();
            if (activity != null) {
                try {
                    // With no activity the download is dropped; with no app able to view the
                    // address, only a log line is written.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    H5Log.log("no app for download " + url);
                }
            }
        }
    }
}
