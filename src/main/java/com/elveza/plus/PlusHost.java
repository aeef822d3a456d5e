package com.elveza.plus;

/**
 * The container a PlusPage receives through setContainer().
 */
public interface PlusHost {

    public void refresh();

    /**
     * Swaps the page shown by this host.
     */
    void setPage(PlusPage page);

    /**
     * Other names the tab pages use for {@link #setPage(PlusPage)}.
     */
    default void showPage(PlusPage page) {
        setPage(page);
    }

    default void switchToPage(PlusPage page) {
        setPage(page);
    }

    /**
     * The host's refresh() re-reads the status bar mode of the shown page.
     */
    default void refreshStatusBar() {
        refresh();
    }

}
