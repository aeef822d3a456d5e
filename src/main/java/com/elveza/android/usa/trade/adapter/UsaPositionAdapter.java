/*
 * US position adapter identical to HkPositionAdapter; the constructor forwards the context and
 * position list unchanged.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.bean.Position;

import java.util.List;

public class UsaPositionAdapter extends HkPositionAdapter {

    public UsaPositionAdapter(Context context, List<Position> list) {
        super(context, list);
    }
}
