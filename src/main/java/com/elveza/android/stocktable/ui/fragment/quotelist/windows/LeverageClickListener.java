package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.stock.R;

/**
 * The leverage buttons of the "more" filter panel: at most one is chosen, and a tap on the
 * chosen one clears it.
 */
class LeverageClickListener implements View.OnClickListener {
    final MoreTabCallback callback;
    final View contentView;

    LeverageClickListener(MoreTabCallback callback, View view) {
        this.callback = callback;
        contentView = view;
    }

    @Override
    public void onClick(View v) {
        boolean selected = !v.isSelected();
        contentView.findViewById(R.id.yibei).setSelected(false);
        contentView.findViewById(R.id.wubei).setSelected(false);
        contentView.findViewById(R.id.shibei).setSelected(false);
        contentView.findViewById(R.id.dayushibei).setSelected(false);
        v.setSelected(selected);
    }
}
