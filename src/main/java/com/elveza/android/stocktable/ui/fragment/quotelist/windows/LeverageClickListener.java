package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.stock.R;

/**
 * The leverage buttons of the "more" filter panel: at most one is chosen, and a tap on the
 * chosen one clears it.
 */
class LeverageClickListener implements View.OnClickListener {
    final MoreTabCallback this$1;
    final View val$view;

    LeverageClickListener(MoreTabCallback callback, View view) {
        this$1 = callback;
        val$view = view;
    }

    @Override
    public void onClick(View v) {
        boolean selected = !v.isSelected();
        val$view.findViewById(R.id.yibei).setSelected(false);
        val$view.findViewById(R.id.wubei).setSelected(false);
        val$view.findViewById(R.id.shibei).setSelected(false);
        val$view.findViewById(R.id.dayushibei).setSelected(false);
        v.setSelected(selected);
    }
}
