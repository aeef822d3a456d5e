package com.elveza.android.lib.pdfviewer.scroll;

/**
 * Told when the user starts scrolling the pages and when scrolling has stopped.
 */
public interface PageScrollListener {
    void onScrollStart();

    void onScrollEnd();
}
