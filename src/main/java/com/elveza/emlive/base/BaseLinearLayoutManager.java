package com.elveza.emlive.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elribex.android.util.haitunutil.LogUtil;

/**
 * A LinearLayoutManager that survives the adapter changing under a running layout: the
 * RecyclerView's inconsistency error is logged and the layout pass skipped.
 */
public class BaseLinearLayoutManager extends LinearLayoutManager {

    public BaseLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logException("BaseLinearLayoutManager", e);
        }
    }
}
