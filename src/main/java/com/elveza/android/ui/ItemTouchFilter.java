/*
 * Single-method callback taking a touched view and its child index, returning a boolean.
 */
package com.elveza.android.ui;

import android.view.View;

public interface ItemTouchFilter {

    boolean onItemTouch(View view, int childIndex);
}
