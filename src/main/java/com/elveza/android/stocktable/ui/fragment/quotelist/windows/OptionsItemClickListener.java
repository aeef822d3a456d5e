package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stocktable.adapter.WarrantsFilterTabAdapter;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;

import java.util.List;

class OptionsItemClickListener implements ItemClickListener {
    final OptionsTabCallback this$1;
    final List val$list;
    final WarrantsFilterTabAdapter val$adapter;
    final WarrantsFilterFragment.FilterTab val$tab;

    OptionsItemClickListener(OptionsTabCallback callback, List cs, WarrantsFilterTabAdapter a,
            WarrantsFilterFragment.FilterTab fp) {
        this$1 = callback;
        val$list = cs;
        val$adapter = a;
        val$tab = fp;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes val$list, which is the same list given to the adapter, so rows and
        // entries always match.
        WarrantsFilterTabItemData data = (WarrantsFilterTabItemData) val$list.get(position);
        // The adapter selection is updated before the filter changes. Then titles refresh and data
        // is requested, and only after that does the popup close.
        val$adapter.setSelectedPosition(position);
        val$adapter.notifyDataSetChanged();
        WarrantsFilterFragment.updateSelectedFilter(this$1.this$0$, data.createSelector());
        this$1.this$0$.refreshTabTitles();
        this$1.this$0$.requestData();
        PopupWindow window = val$tab.getPopupWindow();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
