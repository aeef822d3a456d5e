/*
 * Adapter for historical deals that adds nothing to HistoryDealAdapter; the context and deal list
 * go straight to the parent.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HistoryDealAdapter;
import com.elveza.service.hk.trade.bean.HistoryDeal;

import java.util.List;

public class AgtHistoryDealAdapter extends HistoryDealAdapter {

    public AgtHistoryDealAdapter(Context context, List<HistoryDeal> mData) {
        super(context, mData);
    }
}
