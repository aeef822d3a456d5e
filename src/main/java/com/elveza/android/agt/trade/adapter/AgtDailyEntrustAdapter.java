/*
 * Adapter for daily entrusts that adds nothing to DailyEntrustAdapter; the context and entrust
 * list go straight to the parent.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class AgtDailyEntrustAdapter extends DailyEntrustAdapter {

    public AgtDailyEntrustAdapter(Context context, List<DailyEntrust> mData) {
        super(context, mData);
    }
}
