package com.elveza.android.navigation.skip.launch.builder;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.navigation.skip.launch.action.SkipLauncher;

/**
 * Builds the launcher of a trade message's button, either from the message's own links (the web
 * link when the message says H5, else the app link) or from the local skip configuration (skip
 * type 0 opens a web page, 1 a native page; check-login 1 asks for a login first). Messages need
 * the trade login, so the first form always asks for it. The launcher tells web and app links
 * apart by their address, and carries no extras. No link gives no launcher.
 */
public class SkipLauncherBuilder {

    private static final String H5_FLAG = "1";

    private final String url;
    private final boolean needLogin;

    public SkipLauncherBuilder(String ucid, String isH5, String h5Link, String androidLink) {
        this.url = H5_FLAG.equals(isH5) || TextUtils.isEmpty(androidLink) ? h5Link : androidLink;
        this.needLogin = true;
    }

    public SkipLauncherBuilder(int skipType, String link, int checkLogin, String isH5, Bundle extras) {
        this.url = link;
        this.needLogin = checkLogin == 1;
    }

    public SkipLauncher build() {
        return TextUtils.isEmpty(url) ? null : new SkipLauncher(url, needLogin);
    }
}
