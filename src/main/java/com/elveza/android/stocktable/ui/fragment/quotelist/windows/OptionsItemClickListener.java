/*
 * Handles a row tap in a tab's option-list popup: the tapped row becomes the adapter's selection,
 * the item's selector is passed to updateSelectedFilter, tab titles are refreshed, data is
 * requested again and the popup is dismissed.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stocktable.adapter.WarrantsFilterTabAdapter;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;

import java.util.List;

class OptionsItemClickListener implements ItemClickListener {
    final OptionsTabCallback callback;
    final List list;
    final WarrantsFilterTabAdapter adapter;
    final WarrantsFilterFragment.FilterTab tab;

    OptionsItemClickListener(OptionsTabCallback callback, List cs, WarrantsFilterTabAdapter a,
            WarrantsFilterFragment.FilterTab fp) {
        this.callback = callback;
        list = cs;
        adapter = a;
        tab = fp;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes list, which is the same list given to the adapter, so rows and
        // entries always match.
        WarrantsFilterTabItemData data = (WarrantsFilterTabItemData) list.get(position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // The filter is updated before refreshTabTitles and requestData so both run against the
        // new selection.
        WarrantsFilterFragment.updateSelectedFilter(callback.fragment, data.createSelector());
        callback.fragment.refreshTabTitles();
        callback.fragment.requestData();
        // Dismiss only when the popup exists and is still showing.
        PopupWindow window = tab.getPopupWindow();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
