package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap outside the "more" filter panel closes the panel without applying it.
 */
class WarrantsFilterFragment$6$1 implements View.OnClickListener {
    final WarrantsFilterFragment$6 this$1;
    final WarrantsFilterFragment.FilterTab val$tab;

    WarrantsFilterFragment$6$1(WarrantsFilterFragment$6 callback, WarrantsFilterFragment.FilterTab tab) {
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
