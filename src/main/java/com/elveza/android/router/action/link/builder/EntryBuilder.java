package com.elveza.android.router.action.link.builder;

/**
 * Builds the launcher of a Hong Kong trade page from its address (or a path on the Hong Kong
 * trade server, or a menu name); the page asks for a login first and shows its title bar when the
 * title is visible and it is not full screen. An empty address gives no launcher.
 */
public class EntryBuilder {

    private String url;
    private boolean titleVisible = true;
    private boolean fullScreen;

    public EntryBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public EntryBuilder setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public EntryBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public EntryBuilder build() {
        return this;
    }

    public ActionLauncher toLauncher() {
        String target = ActionLauncher.resolveHk(url);
        return target == null || target.isEmpty() ? null : new ActionLauncher(target, true, titleVisible && !fullScreen);
    }
}
