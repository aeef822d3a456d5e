package com.elveza.android.lib.h5.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.lib.h5.H5JsPresenter;
import com.elveza.android.lib.h5.listener.H5LifecycleListener;
import com.elveza.android.lib.h5.view.H5WebView;
import com.elveza.android.lib.h5.view.WebViewListener;

import org.json.JSONObject;

/**
 * One module of an H5 page: the object that serves the page the methods of one methods interface
 * (added to the WebView as a JavaScript interface), hears the page's events and its lifecycle,
 * and gets the page's arguments through setBundle.
 */
public abstract class H5Module implements WebViewListener, H5LifecycleListener {
    protected final H5WebView mH5WebView;
    protected final Handler mUIHandler = new Handler(Looper.getMainLooper());
    protected Bundle mBundle;
    protected boolean isHandleUploadImage;
    protected H5JsPresenter webH5JSPresenter;
    private Class<?> methodsClass;

    protected H5Module(H5WebView h5WebView) {
        this(h5WebView, null);
    }

    protected H5Module(H5WebView h5WebView, Class<?> methodsClass) {
        this.mH5WebView = h5WebView;
        this.methodsClass = methodsClass;
    }

    /**
     * The interface whose methods this module serves to the page.
     */
    public Class<?> getMethodsClass() {
        return methodsClass;
    }

    public void setMethodsClass(Class<?> methodsClass) {
        this.methodsClass = methodsClass;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setJsPresenter(H5JsPresenter presenter) {
        this.webH5JSPresenter = presenter;
    }

    /**
     * Calls the page's JavaScript function callbackName with data as one quoted string.
     */
    protected void executeCallBack(String callbackName, String data) {
        mH5WebView.executeJS(callbackName + "(" + JSONObject.quote(String.valueOf(data)) + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
