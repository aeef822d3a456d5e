/*
 * Adapter for historical entrusts that adds nothing to HistoryEntrustAdapter; it takes the same
 * DailyEntrust items as the daily lists.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HistoryEntrustAdapter;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class AgtHistoryEntrustAdapter extends HistoryEntrustAdapter {

    public AgtHistoryEntrustAdapter(Context context, List<DailyEntrust> mData) {
        super(context, mData);
    }
}
