package com.elveza.android.entry.menu.action.builder;

/**
 * Builds an entry of the trade menu from a key (an address, a path on the Hong Kong trade server
 * or a menu name), whether it needs a login (flag) and whether it opens full screen, without a
 * title bar (option).
 */
public class EntryBuilder {

    private String key;
    private boolean needLogin;
    private boolean fullScreen;

    public EntryBuilder withKey(String key) {
        this.key = key;
        return this;
    }

    public EntryBuilder withFlag(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public EntryBuilder withOption(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ListItemEntry build() {
        return new ListItemEntry(ActionLauncher.resolveHk(key), needLogin, !fullScreen, false);
    }
}
