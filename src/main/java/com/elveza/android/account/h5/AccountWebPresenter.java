/*
 * Bridges account H5 pages to the hosting activity and recovers from failed loads. Two
 * JavaScript-callable methods return the page's apiContext as an OK result and then close the
 * activity. When a load fails, or a title looks like an error page, and the network is up,
 * redirect asks PassportDynConfigManager for an alternate URL, loads it and stores it in
 * pendingUrl. doUpdateVisitedHistory then clears the WebView history once that URL is committed,
 * so back navigation skips the failed page.
 */
package com.elveza.android.account.h5;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elveza.android.lib.h5.presenter.BaseWebH5Presenter;
import com.elveza.android.lib.h5.view.IH5WebView;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.passport.PassportDynConfigManager;

/**
 * 账户相关 h5 页面的 JS 交互，页面出错时切换备用地址重新加载
 */
public class AccountWebPresenter extends BaseWebH5Presenter implements IWebAccountH5Methods {

    private final String tag = "AccountWebPresenter";

    /**
     * Alternate URL whose history commit is still awaited; null or empty when no redirect is in
     * flight.
     */
    private String pendingUrl;

    public AccountWebPresenter(IH5WebView h5WebView) {
        super(h5WebView, IWebAccountH5Methods.class);
    }

    @Override
    @JavascriptInterface
    public void xregsuccess(String apiContext) {
        Logger.debug(tag, "xregsuccess  str:" + apiContext);
        Activity activity = mH5WebView.getRootActivity();
        Intent data = new Intent();
            data.putExtra("apiContext", apiContext);
        // BACK_TO_FLAG is set only on the registration path, not after a password change.
        data.putExtra("BACK_TO_FLAG", 1);
        activity.setResult(Activity.RESULT_OK, data);
        mH5WebView.closeActivity();
    }

    @Override
    @JavascriptInterface
    public void modifyPWDsuccess(String apiContext) {
        Logger.debug(tag, "modifyPWDsuccess  str:" + apiContext);
        Activity activity = mH5WebView.getRootActivity();
        Intent data = new Intent();
            data.putExtra("apiContext", apiContext);
        activity.setResult(Activity.RESULT_OK, data);
        mH5WebView.closeActivity();
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Returning false leaves the error to the caller's default handling, and no alternate is
        // tried while offline.
        if (view == null) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            return false;
        }
        return redirect(view, failingUrl);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(title)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        // && binds tighter than ||, so this matches any title with 404, or one with both 50 and
        // 错误, such as 502 错误.
        if (title.contains("404") || title.contains("50") && title.contains("错误")) {
            if (redirect(view, view.getUrl())) {
                // The failed page is still the current entry and outlives this clear, so pendingUrl
                // stays for doUpdateVisitedHistory to clear history again once the backup commits.
                view.clearHistory();
            }
        }
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Clears history only for the URL that redirect stored, then drops it so later navigations
        // keep their history.
        if (StringUtils.isNotEmpty(pendingUrl) && url != null && pendingUrl.equals(url)) {
            this.pendingUrl = null;
            view.clearHistory();
        }
        return true;
    }

    // 取备用地址，与原地址不同时改为加载备用地址
    private boolean redirect(WebView view, String url) {
        String apiUrl = PassportDynConfigManager.getInstance().resolveApiUrl(url);
        // An empty alternate, or one equal to the failing URL, returns false, so the same address
        // is not reloaded again and again.
        if (StringUtils.isEmpty(apiUrl) || url.equals(apiUrl)) {
            return false;
        }
        pendingUrl = apiUrl;
        // Resets the JS presenter's page state before the new load begins.
        webH5JSPresenter.setPageFinished(false);
        webH5JSPresenter.setPageStatus(4);
        view.loadUrl(apiUrl);
        return true;
    }
}
