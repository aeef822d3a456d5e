package com.elveza.android.lib.pdfviewer.listener;

/**
 * Told when the document cannot be opened or rendered.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
