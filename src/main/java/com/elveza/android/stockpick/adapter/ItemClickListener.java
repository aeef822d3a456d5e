/*
 * Callback contract for reporting a click on a list item's view and its position.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
