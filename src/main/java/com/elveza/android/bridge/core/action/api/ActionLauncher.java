package com.elveza.android.bridge.core.action.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * Opens a trade entry: an app link is handled by {@link CustomURL}, a web address opens in the H5
 * page (with or without its title bar). An entry that needs a login opens the login first, which
 * continues to the entry afterwards. The builders of the trade pages make these.
 */
public class ActionLauncher {

    private static final String APP_SCHEME = "dfcft://";

    private final String url;
    private final boolean needLogin;
    private final boolean showTitleBar;
    private final boolean finishCaller;

    public ActionLauncher(String url, boolean needLogin, boolean showTitleBar, boolean finishCaller) {
        this.url = url;
        this.needLogin = needLogin;
        this.showTitleBar = showTitleBar;
        this.finishCaller = finishCaller;
    }

    /**
     * The address of a trade entry key: a full address or app link stays; a path ("/...") is put
     * under the given trade web server; any other key is a menu name of the trade configuration.
     */
    public static String resolve(String key, String server) {
        if (TextUtils.isEmpty(key) || key.contains("://")) {
            return key;
        }
        if (key.startsWith("/")) {
            String base = server == null ? "" : server;
            return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + key;
        }
        return TradeHkUsaConfigManager.getInstance().lookUpLinkUrl(key);
    }

    /** {@link #resolve(String, String)} under the Hong Kong trade web server. */
    public static String resolveHk(String key) {
        return resolve(key, TradeHkUsaGlobalConfigManager.TR_HK);
    }

    public String getUrl() {
        return url;
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(url);
    }

    public void launch(Context context) {
        if (context == null || !isAvailable()) {
            return;
        }
        if (needLogin && !BaseActivity.isLogin()) {
            Bundle login = new Bundle();
            login.putString("EXTRA_URI", url);
            ModuleRouter.open(context, ModuleNames.accountModule, "", login);
        } else if (url.startsWith(APP_SCHEME)) {
            CustomURL.handle(url);
        } else {
            Bundle page = new Bundle();
            page.putString("url", url);
            page.putBoolean("isShowTitle", showTitleBar);
            ModuleRouter.open(context, ModuleNames.h5Module, page);
        }
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
