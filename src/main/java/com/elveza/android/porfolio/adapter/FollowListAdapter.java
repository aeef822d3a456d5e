/*
 * Binds followed-portfolio entries into rows with name, owner nickname, net value and daily rate.
 * The value and rate share one color chosen by comparing the daily rate with zero. For the user's
 * own portfolios, the owner nickname is hidden and a self mark is shown instead.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

public class FollowListAdapter extends BaseListAdapter<RPfDetailInfo> {

    public FollowListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_follow_pf_list;
    }

    @Override
    public void bindView(View convertView, RPfDetailInfo info, int position) {
        TextView name = findView(convertView, R.id.name);
        TextView owner = findView(convertView, R.id.owner);
        TextView value = findView(convertView, R.id.value);
        TextView rate = findView(convertView, R.id.rate);
        TextView markSelf = findView(convertView, R.id.mark_self);
        TextView markReal = findView(convertView, R.id.mark_real);

        name.setText(info.getZhuheNameOrg());

        owner.setText(info.getUidNick());

        if (info.isSelf()) {
            owner.setVisibility(View.GONE);
            markSelf.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.VISIBLE);
            markSelf.setVisibility(View.GONE);
        }

        // One color is computed from the daily rate against "0" and applied to both value and
        // rate, so the two always match.
        int colorForChange = PriceColorHelper.getColorForChange(info.getYkRateDay(), "0");

        value.setText(info.getJZ());
        rate.setText(NumberUtil.formatPercent(info.getYkRateDay()));
        value.setTextColor(colorForChange);
        rate.setTextColor(colorForChange);

        // setMatchBadge decides the real-account badge from the whole info object.
        PriceColorHelper.setMatchBadge(markReal, info);

    }

    /**
     * Requires setItems to have been called first. It empties the very list passed there, because
     * the base class keeps that reference.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
