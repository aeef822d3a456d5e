package com.elveza.android.lib.pdfviewer.listener;

/**
 * Told when every page of the document has been rendered and shown.
 */
public interface OnLoadCompleteListener {
    void onLoadComplete();
}
