package com.elveza.android.home;

/**
 * A page shown inside the home screen's tabs. The home parent ({@link IHomeParentFragment}) drives
 * it: it asks it to refresh, to switch its pull-to-refresh on or off, and tells it when the app
 * bar collapses or the quote permissions change. Implementations are Fragments.
 */
public interface HomeSubFragment {

    /**
     * The page was picked again. True scrolls to the top and refreshes with the pull header,
     * false reloads the data quietly.
     */
    void onSelected(boolean isBrandNewSelected);

    void onPageShow();

    /**
     * The page's list fills the screen (true) or shares it with the app bar (false).
     */
    void onVisibilityChanged(boolean isVisibleToUser);

    /**
     * Switches the page's own pull-to-refresh; with notSettle the change waits until the pull
     * header has settled.
     */
    void updatePullEnabled(boolean enabled, boolean notSettle);

    /** Refreshes the page, see {@link #onSelected(boolean)}. */
    default void refresh(boolean isBrandNewSelected) {
        onSelected(isBrandNewSelected);
    }



    /** The user's quote permissions changed: the page reloads its data. */
    default void onPermissionChanged() {
        onSelected(false);
    }
}
