/*
 * Dismisses the filter panel's popup on a tap of its outside area, leaving the panel's entries and
 * the chosen filters untouched.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap outside the "more" filter panel closes the panel without applying it.
 */
class MoreOutsideClickListener implements View.OnClickListener {
    final MoreTabCallback callback;
    final WarrantsFilterFragment.FilterTab tab;

    MoreOutsideClickListener(MoreTabCallback callback, WarrantsFilterFragment.FilterTab tab) {
        this.callback = callback;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = tab.getPopupWindow();
        // The null and isShowing checks make a tap with no popup, or an already closed one, do
        // nothing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
