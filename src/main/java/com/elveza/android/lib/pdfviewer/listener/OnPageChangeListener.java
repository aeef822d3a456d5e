package com.elveza.android.lib.pdfviewer.listener;

/**
 * Told when another page becomes the current one; page counts from 1.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
