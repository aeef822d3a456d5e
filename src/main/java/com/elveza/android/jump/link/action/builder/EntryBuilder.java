package com.elveza.android.jump.link.action.builder;

/**
 * Builds the launcher of a trade page from its address (or a path on the Hong Kong trade server),
 * whether it needs a login and whether it opens full screen; an empty address gives none.
 */
public class EntryBuilder {

    private String url;
    private boolean needLogin;
    private boolean fullScreen;

    public EntryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public EntryBuilder setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public EntryBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public EntryBuilder create() {
        return this;
    }

    public ActionLauncher getLauncher() {
        String target = ActionLauncher.resolveHk(url);
        return target == null || target.isEmpty() ? null : new ActionLauncher(target, needLogin, fullScreen);
    }
}
