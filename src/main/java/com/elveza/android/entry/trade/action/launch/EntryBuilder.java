package com.elveza.android.entry.trade.action.launch;

/**
 * Builds the launcher of a Hong Kong trade function: its id (an address, a path on the Hong Kong
 * trade server or a menu name), whether it needs a login and whether the calling page closes.
 * A function opened with clear-top closes the calling page as well.
 */
public class EntryBuilder {

    private String funcId;
    private boolean loginRequired;
    private boolean finishCaller;

    public EntryBuilder setFuncId(String funcId) {
        this.funcId = funcId;
        return this;
    }

    public EntryBuilder setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
        return this;
    }

    public EntryBuilder setFinishCaller(boolean finishCaller) {
        this.finishCaller = finishCaller;
        return this;
    }

    public EntryBuilder setFlagClearTop() {
        this.finishCaller = true;
        return this;
    }

    public ActionLauncher build() {
        String url = ActionLauncher.resolveHk(funcId);
        return url == null ? null : new ActionLauncher(url, loginRequired, finishCaller);
    }
}
