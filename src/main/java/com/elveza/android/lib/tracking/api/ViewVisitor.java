package com.elveza.android.lib.tracking.api;

import android.view.View;

/**
 * A Visitor that operates on a specific View instance.
 */
public interface ViewVisitor {

    /**
     * Called with the root view of the hierarchy to operate on.
     */
    void visit(View rootView);
}
