package com.elveza.android.router.entry.link.builder;

/**
 * Builds the launcher of a Hong Kong trade page from its address (or a path on the Hong Kong
 * trade server, or a menu name); the page asks for a login first and shows its title bar unless
 * it is full screen. An empty address gives no launcher.
 */
public class EntryBuilder {

    private String url;
    private boolean showTitleBar = true;
    private boolean fullScreen;

    public EntryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public EntryBuilder setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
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
        return target == null || target.isEmpty() ? null : new ActionLauncher(target, showTitleBar && !fullScreen);
    }
}
