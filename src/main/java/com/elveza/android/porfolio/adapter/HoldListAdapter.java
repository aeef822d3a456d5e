/*
 * Binds each holding of a portfolio to a row of two texts, its name and its share, with the share
 * always ending in a percent sign.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.IPfPieInfo;

/**
 * Rows of a portfolio's holding list: each holding's name and share.
 */
public class HoldListAdapter extends BaseListAdapter<IPfPieInfo> {

    public HoldListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_name_rate;
    }

    @Override
    public void bindView(View convertView, IPfPieInfo item, int position) {
        TextView name = findView(convertView, R.id.tv_name);
        TextView rate = findView(convertView, R.id.tv_rate);
        name.setText(item.getName());
        String share = item.getRate();
        // A null share shows "--". A share that already ends in "%" is shown as it is; any other
        // share gets one appended, so "12.5" becomes "12.5%" and "12.5%" stays the same.
        rate.setText(share == null ? "--" : share.endsWith("%") ? share : share + "%");
    }
}
