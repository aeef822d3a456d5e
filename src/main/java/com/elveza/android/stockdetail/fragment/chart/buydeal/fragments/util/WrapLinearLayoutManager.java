package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.util.log.Logger;

/**
 * Vertical LinearLayoutManager for lists whose data is replaced by quote pushes while a layout is
 * pending: an index that ran out of range during that layout is logged instead of crashing.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("WrapLinearLayoutManager", "layout while the data changed", e);
        }
    }
}
