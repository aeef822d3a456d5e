/*
 * Handles the confirm tap on this filter popup: it passes the popup's content view to the
 * fragment's applyInputFilters and, only when that returns true, dismisses the tab's popup if it
 * exists and is still showing.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class MoreApplyClickListener implements View.OnClickListener {
    final MoreTabCallback callback;
    final View contentView;
    final WarrantsFilterFragment.FilterTab tab;

    MoreApplyClickListener(MoreTabCallback callback, final View pv, final WarrantsFilterFragment.FilterTab fp) {
        this.callback = callback;
        contentView = pv;
        tab = fp;
    }

    @Override
    public void onClick(View view) {
        if (callback.fragment.applyInputFilters(contentView)) {
            PopupWindow window = tab.getPopupWindow();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }
}
