/*
 * Reuses the HK HistoryEntrustAdapter for a list of daily entrusts; the constructor only forwards
 * the context and list.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HistoryEntrustAdapter;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaDailyEntrustListAdapter extends HistoryEntrustAdapter {
    public UsaDailyEntrustListAdapter(Context context, List<DailyEntrust> list) {
        super(context, list);
    }
}
