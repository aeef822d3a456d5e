package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

/**
 * The reset button of the "more" filter panel: clears every entry and choice of the panel; the
 * chosen filters change only when the panel is applied.
 */
class WarrantsFilterFragment$6$3 implements View.OnClickListener {
    final WarrantsFilterFragment$6 this$1;
    final View val$view;

    WarrantsFilterFragment$6$3(WarrantsFilterFragment$6 callback, View view) {
        this$1 = callback;
        val$view = view;
    }

    @Override
    public void onClick(View v) {
        this$1.this$0$.resetFilterViews(val$view);
    }
}
