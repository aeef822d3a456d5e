/*
 * Adapter for daily deals that adds nothing to DailyDealAdapter; the context and deal list go
 * straight to the parent.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyDealAdapter;
import com.elveza.service.hk.trade.bean.DailyDeal;

import java.util.List;

public class AgtDailyDealAdapter extends DailyDealAdapter {

    public AgtDailyDealAdapter(Context context, List<DailyDeal> mData) {
        super(context, mData);
    }
}
