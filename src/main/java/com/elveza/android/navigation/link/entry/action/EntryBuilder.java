package com.elveza.android.navigation.link.entry.action;

/**
 * Builds the launcher of a Hong Kong trade page from its address (or a path on the Hong Kong
 * trade server, or a menu name); the primary flag asks for a login first, the secondary one opens
 * the page full screen, without its title bar. An empty address gives no launcher.
 */
public class EntryBuilder {

    private String url;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private String target;

    public EntryBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public EntryBuilder withPrimaryFlag(boolean needLogin) {
        this.primaryFlag = needLogin;
        return this;
    }

    public EntryBuilder withSecondaryFlag(boolean fullScreen) {
        this.secondaryFlag = fullScreen;
        return this;
    }

    /** Works out the address. */
    public EntryBuilder prepare() {
        target = ActionLauncher.resolveHk(url);
        return this;
    }

    public ActionLauncher build() {
        if (target == null) {
            prepare();
        }
        return target == null || target.isEmpty() ? null : new ActionLauncher(target, primaryFlag, secondaryFlag);
    }
}
