/*
 * US history deal adapter with no behavior of its own; it passes the context and deal list to
 * HistoryDealAdapter.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HistoryDealAdapter;
import com.elveza.service.hk.trade.bean.HistoryDeal;

import java.util.List;

public class UsaHistoryDealAdapter extends HistoryDealAdapter {

    public UsaHistoryDealAdapter(Context context, List<HistoryDeal> list) {
        super(context, list);
    }
}
