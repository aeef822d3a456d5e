package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

/**
 * The reset button of the "more" filter panel: clears every entry and choice of the panel; the
 * chosen filters change only when the panel is applied.
 */
class MoreResetClickListener implements View.OnClickListener {
    final MoreTabCallback this$1;
    final View val$view;

    MoreResetClickListener(MoreTabCallback callback, View view) {
        this$1 = callback;
        val$view = view;
    }

    @Override
    public void onClick(View v) {
        this$1.this$0$.resetFilterViews(val$view);
    }
}
