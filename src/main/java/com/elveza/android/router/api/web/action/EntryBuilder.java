package com.elveza.android.router.api.web.action;

/**
 * Builds the launcher of a Hong Kong trade web page from its address (or a path on the Hong Kong
 * trade server, or a menu name), whether it asks for a login first (by default it does) and
 * whether it shows its title bar. An empty address gives no launcher.
 */
public class EntryBuilder {

    private String url;
    private boolean checkLogin = true;
    private boolean showTitleBar = true;

    public EntryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public EntryBuilder setCheckLogin(boolean checkLogin) {
        this.checkLogin = checkLogin;
        return this;
    }

    public EntryBuilder setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    /**
     * Opens the address as a web page. A web address always opens in the H5 page; only app links
     * ("dfcft://") go elsewhere, and a trade page's address is never one.
     */
    public EntryBuilder asWebPage() {
        return this;
    }

    public ActionLauncher build() {
        String target = ActionLauncher.resolveHk(url);
        return target == null || target.isEmpty() ? null : new ActionLauncher(target, checkLogin, showTitleBar);
    }
}
