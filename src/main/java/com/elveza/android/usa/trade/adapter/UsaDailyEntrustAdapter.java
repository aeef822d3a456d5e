/*
 * US daily entrust adapter that adds nothing to DailyEntrustAdapter; the constructor only forwards
 * the context and entrust list.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaDailyEntrustAdapter extends DailyEntrustAdapter {

    public UsaDailyEntrustAdapter(Context context, List<DailyEntrust> list) {
        super(context, list);
    }
}
