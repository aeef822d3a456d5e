package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class MoreApplyClickListener implements View.OnClickListener {
    final MoreTabCallback this$1;
    final View val$view;
    final WarrantsFilterFragment.FilterTab val$tab;

    MoreApplyClickListener(MoreTabCallback callback, final View pv, final WarrantsFilterFragment.FilterTab fp) {
        this$1 = callback;
        val$view = pv;
        val$tab = fp;
    }

    @Override
    public void onClick(View view) {
        // The popup closes only when applyInputFilters accepts the entered values. Otherwise it
        // stays open and the entries remain editable.
        if (this$1.this$0$.applyInputFilters(val$view)) {
            PopupWindow window = val$tab.getPopupWindow();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }
}
