package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap outside the "more" filter panel closes the panel without applying it.
 */
class MoreOutsideClickListener implements View.OnClickListener {
    final MoreTabCallback this$1;
    final WarrantsFilterFragment.FilterTab val$tab;

    MoreOutsideClickListener(MoreTabCallback callback, WarrantsFilterFragment.FilterTab tab) {
        this$1 = callback;
        val$tab = tab;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = val$tab.getPopupWindow();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
