package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

/**
 * The reset button of the "more" filter panel: clears every entry and choice of the panel; the
 * chosen filters change only when the panel is applied.
 */
class MoreResetClickListener implements View.OnClickListener {
    final MoreTabCallback callback;
    final View contentView;

    MoreResetClickListener(MoreTabCallback callback, View view) {
        this.callback = callback;
        contentView = view;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.resetFilterViews(contentView);
    }
}
