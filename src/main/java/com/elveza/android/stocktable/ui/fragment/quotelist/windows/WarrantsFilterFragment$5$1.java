package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class WarrantsFilterFragment$5$1 implements View.OnClickListener {
    final WarrantsFilterFragment$5 this$1;
    final WarrantsFilterFragment.FilterTab val$tab;

    WarrantsFilterFragment$5$1(WarrantsFilterFragment$5 callback, WarrantsFilterFragment.FilterTab tab) {
        this$1 = callback;
        val$tab = tab;
    }

    @Override
    public void onClick(View v) {
        // Closes the tab's popup. A window that is missing or already hidden is left alone, so
        // repeated taps do nothing.
        PopupWindow window = val$tab.getPopupWindow();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
