package com.elveza.android.link.action.launcher.entry;

import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * Opens a page of the Hong Kong or US trade web (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    ActionLauncher(String url, boolean needLogin, boolean showTitleBar) {
        super(url, needLogin, showTitleBar, false);
    }

    /**
     * Builds a launcher from an address or a path on the market's trade web server, whether it
     * needs a login and whether it always opens as a web page (with its title bar).
     */
    public abstract static class Builder {

        private String url;
        private boolean checkLogin = true;
        private boolean forceWeb;
        private String target;

        /** The trade web server of the market. */
        protected abstract String server();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCheckLogin(boolean checkLogin) {
            this.checkLogin = checkLogin;
            return this;
        }

        public Builder setForceWeb(boolean forceWeb) {
            this.forceWeb = forceWeb;
            return this;
        }

        /** Works out the address. */
        public Builder prepare() {
            target = resolve(url, server());
            return this;
        }

        public ActionLauncher build() {
            if (target == null) {
                prepare();
            }
            return target == null || target.isEmpty() ? null : new ActionLauncher(target, checkLogin, forceWeb);
        }
    }

    static String hkServer() {
        return TradeHkUsaGlobalConfigManager.TR_HK;
    }

    static String usaServer() {
        return TradeHkUsaGlobalConfigManager.TR_USA;
    }
}
