package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class OptionsOutsideClickListener implements View.OnClickListener {
    final OptionsTabCallback this$1;
    final WarrantsFilterFragment.FilterTab val$tab;

    OptionsOutsideClickListener(OptionsTabCallback callback, WarrantsFilterFragment.FilterTab tab) {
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
