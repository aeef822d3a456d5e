package com.elveza.android.lib.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.view.H5View;

import java.util.Collections;
import java.util.List;

/**
 * The JavaScript side of one H5 page: it builds the page's modules from H5Manager, adds each to
 * the WebView as a JavaScript interface named after its methods interface, hands them the page
 * arguments and lifecycle, and keeps the page's load state.
 */
public class H5JsPresenter {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_REDIRECT = 4;

    private final H5View view;
    private final List<H5Module> modules;
    private final JsBridge jsBridge = new JsBridge();
    private boolean pageFinished;
    private int pageStatus;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public H5JsPresenter(H5View view) {
        this.view = view;
        this.modules = Collections.unmodifiableList(H5Manager.getInstance().createModules(view));
        WebView webView = view.getWebview();
        for (H5Module module : modules) {
            module.setJsPresenter(this);
            module.setBundle(view.getFragmentArguments());
            if (webView != null) {
                webView.addJavascriptInterface(module, getInterfaceName(module));
            }
        }
    }

    /**
     * The simple name of the module's methods interface, or of the module class when it names
     * none.
     */
    public static String getInterfaceName(H5Module module) {
        Class<?> type = module.getMethodsClass();
        return type != null ? type.getSimpleName() : module.getClass().getSimpleName();
    }

    public List<H5Module> getModules() {
        return modules;
    }

    /**
     * The module that serves the given methods interface, or null.
     */
    public H5Module getModule(Class<?> methodsClass) {
        for (H5Module module : modules) {
            if (module.getMethodsClass() == methodsClass) {
                return module;
            }
        }
        return null;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void onResume() {
        for (H5Module module : modules) {
            module.onResume();
        }
    }

    public void onPause() {
        for (H5Module module : modules) {
            module.onPause();
        }
    }

    public void onDestroy() {
        for (H5Module module : modules) {
            module.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (H5Module module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * What the native title bar asks of the page.
     */
    public class JsBridge {
        /**
         * Shares the page's title and address through the system share sheet.
         */
        public void share() {
            Activity activity = view.getRootActivity();
            WebView webView = view.getWebview();
            if (activity == null || webView == null) {
                H5Log.log("share: no page to share");
                return;
            }
            String title = webView.getTitle() != null ? webView.getTitle() : "";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
