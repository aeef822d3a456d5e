/*
 * Formats each withdrawal history row as a date with its status, plus the actual amount rounded
 * for display.
 */
package com.elveza.emlive.user.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;

import java.math.BigDecimal;

public class WithDrawHistoryAdapter extends BaseQuickAdapter<GetCashHistoryItem, BaseViewHolder> {

    protected WithDrawHistoryAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCashHistoryItem item) {
        String date;
        // Status 1 shows the account time with the fixed success suffix, and leaves the date view
        // unset if that time is empty; every other status shows the send time with its own status
        // description.
        if (item.getStatusCodes() == 1) {
            String accountTime = item.getAccountTime();
            if (!TextUtils.isEmpty(accountTime)) {
                // Keeps only the first ten characters; shorter strings are shown whole.
                if (accountTime.length() >= 10) {
                    accountTime = accountTime.substring(0, 10);
                }
                date = accountTime + "（成功）";
                helper.setText(R.id.tv_withdrawhistory_date, date);
            }
        } else {
            String applyTime = item.getSendTime();
            if (applyTime.length() >= 10) {
                applyTime = applyTime.substring(0, 10);
            }
            date = applyTime + "(" + item.getStatusDes() + ")";
            helper.setText(R.id.tv_withdrawhistory_date, date);
        }
        // Rounds half up to two places before appending the unit, so 12.345 becomes 12.35 and 8
        // becomes 8.00.
        String amount = item.getActualAmount().setScale(2, BigDecimal.ROUND_HALF_UP) + "元";
        helper.setText(R.id.tv_withdrawhistory_value, amount);
    }
}
