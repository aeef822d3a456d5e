/*
 * Adapter for revocable entrusts that adds nothing to RevocableEntrustAdapter; the context and
 * entrust list go straight to the parent.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

public class AgtRevocableEntrustAdapter extends RevocableEntrustAdapter {

    public AgtRevocableEntrustAdapter(Context context, List<RevocableEntrust> mData) {
        super(context, mData);
    }

}
