/*
 * US revocable entrust adapter that reuses RevocableEntrustAdapter as it is, with the constructor
 * passing the context and entrust list through.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

public class UsaRevocableEntrustAdapter extends RevocableEntrustAdapter {

    public UsaRevocableEntrustAdapter(Context context, List<RevocableEntrust> list) {
        super(context, list);
    }
}
