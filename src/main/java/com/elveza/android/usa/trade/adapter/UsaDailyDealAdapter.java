/*
 * Daily deal list adapter for US trading that reuses the HK DailyDealAdapter unchanged, passing
 * context and deal list straight through.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyDealAdapter;
import com.elveza.service.hk.trade.bean.DailyDeal;

import java.util.List;

public class UsaDailyDealAdapter extends DailyDealAdapter {

    public UsaDailyDealAdapter(Context context, List<DailyDeal> list) {
        super(context, list);
    }
}
