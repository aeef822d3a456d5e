/*
 * Dismisses the tab's popup when its outside area is tapped; a popup that is absent or already
 * hidden is left alone, so repeated taps do nothing more.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class OptionsOutsideClickListener implements View.OnClickListener {
    final OptionsTabCallback callback;
    final WarrantsFilterFragment.FilterTab tab;

    OptionsOutsideClickListener(OptionsTabCallback callback, WarrantsFilterFragment.FilterTab tab) {
        this.callback = callback;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = tab.getPopupWindow();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
