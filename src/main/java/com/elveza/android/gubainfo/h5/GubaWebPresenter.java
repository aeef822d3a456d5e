/*
 * Turns the three guba calls that H5 pages make through the bridge interface into navigation. Each
 * call logs its argument, puts it in a Bundle under the key the target page reads, and hands the
 * Bundle to ModuleRouter with the guba module name and a page name. The Context is resolved afresh
 * on every call.
 */
package com.elveza.android.gubainfo.h5;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.h5.presenter.BaseWebH5Presenter;
import com.elveza.android.lib.h5.view.IH5WebView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

/**
 * Answers the guba calls of H5 pages by opening the guba pages through the guba module's
 * navigator.
 */
public class GubaWebPresenter extends BaseWebH5Presenter implements IWebGuBaH5Methods {

    private static final String TAG = "GubaWebPresenter";

    public GubaWebPresenter(IH5WebView h5WebView) {
        super(h5WebView, IWebGuBaH5Methods.class);
    }

    /**
     * Uses the Activity that hosts the web view when there is one and falls back to the
     * application context when there is not, so a call always has a Context to open with.
     */
    private Context context() {
        Activity activity = mH5WebView.getRootActivity();
        return activity != null ? activity : AppContextHolder.getContext();
    }

    @Override
    @JavascriptInterface
    public void openGubaUserHome(String uid) {
        Logger.debug(TAG, "openGubaUserHome " + uid);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        ModuleRouter.open(context(), ModuleNames.gubaModule, "userhome", bundle);
    }

    @Override
    @JavascriptInterface
    public void openGubaPost(String postId) {
        Logger.debug(TAG, "openGubaPost " + postId);
        Bundle bundle = new Bundle();
        // The id is put in the Bundle as given under "mainpostid". No check is made here for a
        // null or empty id.
        bundle.putString("mainpostid", postId);
        ModuleRouter.open(context(), ModuleNames.gubaModule, "content", bundle);
    }

    @Override
    @JavascriptInterface
    public void openGubaStockHome(String gubaInfo) {
        Logger.debug(TAG, "openGubaStockHome " + gubaInfo);
        Bundle bundle = new Bundle();
        bundle.putString("gubaInfo", gubaInfo);
        ModuleRouter.open(context(), ModuleNames.gubaModule, "gubaStockHome", bundle);
    }
}
