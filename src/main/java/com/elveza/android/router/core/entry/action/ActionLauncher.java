package com.elveza.android.router.core.entry.action;

import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * Opens a page of the Hong Kong or US trade web (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    ActionLauncher(String url, boolean needLogin) {
        super(url, needLogin, true, false);
    }

    /**
     * Builds a launcher from an address (or a path on the market's trade web server, or a menu
     * name) and whether it asks for a login first; an empty address gives none. The H5 page
     * always opens in a new task (H5Module's navigator adds the flag), and the trade pages keep
     * one instance, so the task flags need no more than to be accepted.
     */
    public abstract static class Builder {

        private String url;
        private boolean loginRequired = true;

        /** The trade web server of the market. */
        protected abstract String server();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLoginRequired(boolean loginRequired) {
            this.loginRequired = loginRequired;
            return this;
        }

        public Builder setNewTask(boolean newTask) {
            return this;
        }

        public Builder setSingleTop() {
            return this;
        }

        public ActionLauncher build() {
            String target = resolve(url, server());
            return target == null || target.isEmpty() ? null : new ActionLauncher(target, loginRequired);
        }
    }

    static String hkServer() {
        return TradeHkUsaGlobalConfigManager.TR_HK;
    }

    static String usaServer() {
        return TradeHkUsaGlobalConfigManager.TR_USA;
    }
}
