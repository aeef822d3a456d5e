/*
 * Builds a single-choice list popup for a tab when the popup is created. An outside tap closes it,
 * the tab's filter items are copied into a new list, and a RecyclerView adapter shows that list
 * with one row preselected. OptionsItemClickListener receives the same list and adapter, so it can
 * update the selection and read the tapped entry.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.WarrantsFilterTabAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.List;

class OptionsTabCallback extends WarrantsFilterFragment.TabCallback {
    final WarrantsFilterFragment fragment;

    OptionsTabCallback(WarrantsFilterFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onPopupCreating(WarrantsFilterFragment.FilterTab tab) {
        View view = tab.getContentView();
        view.findViewById(R.id.pop_outside).setOnClickListener(new OptionsOutsideClickListener(this, tab));
        List list = new ArrayList<>();
        // reloadIssuerItems runs before the items are copied and returns the position that the
        // adapter marks as selected.
        int selectedPosition = WarrantsFilterFragment.reloadIssuerItems(fragment, tab);
        list.addAll(WarrantsFilterFragment.FilterTab.filterItemsOf(tab));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.select_list);
        WarrantsFilterTabAdapter adapter = new WarrantsFilterTabAdapter();
        adapter.setSelectedPosition(selectedPosition);
        adapter.setDataList(list);
        adapter.setOnItemClickListener(new OptionsItemClickListener(this, list, adapter, tab));
        recyclerView.setAdapter(adapter);
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(1);
        decoration.setDividerColor(R.color.em_skin_color_10_1);
        // Dividers are drawn above the first row and below the last as well as between rows.
        decoration.setShowFirstDivider(true);
        decoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }
}
