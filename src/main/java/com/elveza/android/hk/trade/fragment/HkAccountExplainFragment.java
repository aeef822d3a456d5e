/*
 * Builds the account page in code as a vertical list of fixed-height title/value rows read from
 * the current HK trade user. The list is left empty when there is no user.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;

/**
 * 账户说明页：当前港美股交易账户的户名、资金账号与账户类型（现金/融资）。
 */
public class HkAccountExplainFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (user != null) {
            // Rows appear in the order added: name, account id, then type.
            addRow(content, LocaleResources.getString("hk_account_name", "户名"), user.getKhmc());
            // The account id is shown only in the masked form that TradeRule.getHiddenAccount
            // returns.
            addRow(content, LocaleResources.getString("hk_account_id", "资金账号"), TradeRule.getHiddenAccount(user.getUserId()));
            // A margin flag on either the HK or the US side marks the whole account as margin.
            boolean margin = HkTradeAccountManager.getInstance().isHkRzrqAccount()
                    || HkTradeAccountManager.getInstance().isUSARzrqAccount();
            addRow(content, LocaleResources.getString("hk_account_type", "账户类型"), margin
                    ? LocaleResources.getString("hk_account_margin", "融资账户")
                    : LocaleResources.getString("hk_account_cash", "现金账户"));
        }
        return content;
    }

    private void addRow(LinearLayout content, String title, String value) {
        CommonItemView item = new CommonItemView(getContext(), null);
        item.setTitleText(title);
        item.setRightText(value);
        // Each row fills the width and is 50 dp high, converted to pixels for this screen's
        // density.
        content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getContext(), 50.0f)));
    }
}
