/*
 * Deprecated contract for binding a view together with its integer index.
 */
package com.elveza.android.berlin.ui.home;

import android.view.View;

@Deprecated
public interface IndexedViewBinder {
    void bindIndex(View view, int index);
}
