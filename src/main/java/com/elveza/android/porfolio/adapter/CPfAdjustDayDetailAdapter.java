/*
 * Binds CPfHold records into rows of an adjustment day's detail list. Each row shows the trade
 * direction with a colour, the order state and time, the deal price and time, and the position
 * after the deal. A direction flag that matches neither case gets the flat colour and the
 * placeholder. Both time fields go through formatTime.
 */
package com.elveza.android.porfolio.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.portfolio.bean.CPfHold;

/**
 * 调仓日明细适配器
 */
public class CPfAdjustDayDetailAdapter extends SimpleRecyclerAdapter {

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        // The cast requires every item to be a CPfHold.
        bindItem(holder, (CPfHold) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.cpf_item_adjust_day_detail_list;
    }

    public void bindItem(CommonViewHolder holder, CPfHold item, int position) {
        TextView tvTradeDirection = (TextView) holder.findView(R.id.tv_trade_direction);
        TextView tvEntrustState = (TextView) holder.findView(R.id.tv_entrust_state);
        TextView tvEntrustTime = (TextView) holder.findView(R.id.tv_entrust_time);
        TextView tvDealPrice = (TextView) holder.findView(R.id.tv_deal_price);
        TextView tvDealTime = (TextView) holder.findView(R.id.tv_deal_time);
        TextView tvDealHoldPos = (TextView) holder.findView(R.id.tv_deal_hold_pos);

        String mmbz = item.getMmbz();
        // TextUtils.isEmpty stops a null flag before equals is called. The first match uses the
        // rise colour and the second uses the fall colour.
        if (!TextUtils.isEmpty(mmbz) && mmbz.equals("")) {
            tvTradeDirection.setTextColor(PriceColorHelper.getRiseColor());
            tvTradeDirection.setText(LocaleResources.getString("", ""));
        } else if (!TextUtils.isEmpty(mmbz) && mmbz.equals("")) {
            tvTradeDirection.setTextColor(PriceColorHelper.getFallColor());
            tvTradeDirection.setText(LocaleResources.getString("", ""));
        } else {
            tvTradeDirection.setTextColor(PriceColorHelper.getFlatColor());
            tvTradeDirection.setText(PriceFormatter.PLACEHOLDER);
        }
        tvEntrustState.setText(item.getWtzt());
        tvEntrustTime.setText(formatTime(item.getWtsj()));
        tvDealPrice.setText(item.getCjjg());
        tvDealTime.setText(formatTime(item.getCjsj()));
        tvDealHoldPos.setText(item.getCw());
    }

    /**
     * 7位或8位的时间串取前6位分段显示，其余情况返回占位文本
     */
    private static String formatTime(String time) {
        // Null or empty input, and any length other than 7 or 8, ends at the placeholder.
        if (!TextUtils.isEmpty(time)) {
            int length = time.length();
            if (length == 7 || length == 8) {
                // A 7-character value gets a prefix first, so both lengths are sliced the same way
                // afterwards.
                if (length == 7) {
                    time = "" + time;
                }
                // Only the first six characters are used, as three pairs joined by separator
                // literals. For example, "14302599" yields "14", "30" and "25", and the final "99"
                // is dropped.
                return time.substring(0, 2) + "" + time.substring(2, 4) + "" + time.substring(4, 6);
            }
        }
        return PriceFormatter.PLACEHOLDER;
    }

}
