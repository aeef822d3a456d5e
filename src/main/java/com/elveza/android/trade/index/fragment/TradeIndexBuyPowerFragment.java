/*
 * Shows the account's cash buying power and, for margin (Rzrq) accounts only, a second maximum
 * buying power row, with names and explanations chosen by the selected currency. The views are
 * bound once in onActivityCreated. refreshLabels then fills the names and descriptions, and
 * refreshView fills the amounts from the base fragment's fundInfo. A currency change or locale
 * refresh reruns refreshLabels only. While the base fragment's hidden flag is set, the amounts are
 * masked with "***".
 */
package com.elveza.android.trade.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.trade.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AssetDescConfigManager;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 交易首页_购买力
 */
public class TradeIndexBuyPowerFragment extends TradeAssetBaseFragment {

    /**
     * Container for the maximum buying power views; refreshView shows it only for margin accounts
     * and removes it from layout otherwise.
     */
    private LinearLayout maxBuyPowerLayout;
    private TextView buyPowerName;
    private TextView buyPowerDesc;
    private TextView buyPowerValue;
    private TextView maxBuyPowerName;
    private TextView maxBuyPowerDesc;
    private TextView maxBuyPowerValue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.td_index_buy_power_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All view lookups must finish before refreshLabels and refreshView run, because both
        // dereference these fields without null checks.
        View rootView = getView();

        maxBuyPowerLayout = rootView.findViewById(R.id.ll_max_buy_power);
        buyPowerName = rootView.findViewById(R.id.tv_buy_power_name);
        buyPowerDesc = rootView.findViewById(R.id.tv_buy_power_desc);
        buyPowerValue = rootView.findViewById(R.id.tv_buy_power_value);
        maxBuyPowerName = rootView.findViewById(R.id.tv_max_buy_power_name);
        maxBuyPowerDesc = rootView.findViewById(R.id.tv_max_buy_power_desc);
        maxBuyPowerValue = rootView.findViewById(R.id.tv_max_buy_power_value);

        refreshLabels();
        refreshView();
    }

    @Override
    protected void refreshView() {
        // Nothing is drawn until fund data exists and the fragment is attached, so calls arriving
        // before data loads are ignored.
        if (fundInfo == null || !isAdded()) {
            return;
        }

        boolean isRzrq = HkTradeAccountManager.getInstance().isHkRzrqAccount();

        if (!hidden) {
            buyPowerValue.setText(formatMoney(fundInfo.getJckyje()));
            // The maximum value is written only for margin accounts, the same case in which the
            // row is made visible just below.
            if (HkTradeAccountManager.getInstance().isHkRzrqAccount()) {
                maxBuyPowerValue.setText(formatMoney(fundInfo.getZhgml()));
            }
            maxBuyPowerLayout.setVisibility(isRzrq ? View.VISIBLE : View.GONE);
        } else {
            // Both values are masked, including the maximum row, which keeps whatever visibility
            // it had before.
            buyPowerValue.setText("***");
            maxBuyPowerValue.setText("***");
        }
    }

    @Override
    public void setCurrency(String value) {
        super.setCurrency(value);
        // Only labels depend on currency here; amounts are left for the next refreshView.
        refreshLabels();
    }

    private void refreshLabels() {
        if (!isAdded()) {
            return;
        }

        boolean isHkd = HkTradeRule.BZ.HKD.getLabel().equals(currency);
        boolean isUsd = HkTradeRule.BZ.USD.getLabel().equals(currency);
        boolean isRMB = HkTradeRule.BZ.RMB.getLabel().equals(currency);

        // Picks the config section for the currency: HKD gives "HK", USD gives "US", and anything
        // else, RMB or an unmatched label, gives "A".
        String exchangeCode = isHkd ? "HK" : (isUsd ? "US" : "A");
        String headCode = "PurchasingPower";
        String defName1 = LocaleResources.getString("uoeokj", "现金购买力");
        String defName2 = LocaleResources.getString("xqmkvv", "最大购买力");

        // Item "01" is the cash buying power and "02" the maximum; a configured name or
        // description wins, and the localized default is the fallback.
        String name1 = AssetDescConfigManager.getInstance().getItemKeyName(exchangeCode, headCode, "01");
        String desc1 = AssetDescConfigManager.getInstance().getItemKeyDesc(exchangeCode, headCode, "01");
        String name2 = AssetDescConfigManager.getInstance().getItemKeyName(exchangeCode, headCode, "02");
        String desc2 = AssetDescConfigManager.getInstance().getItemKeyDesc(exchangeCode, headCode, "02");

        buyPowerName.setText(firstNonEmpty(name1, defName1));
        maxBuyPowerName.setText(firstNonEmpty(name2, defName2));

        // Descriptions change only for the three known currencies; with any other currency the
        // description views keep their previous text.
        if (isHkd) {
            buyPowerDesc.setText(firstNonEmpty(desc1, LocaleResources.getString("aoceqk", "您账户内所有币种(港币、美元、人民币)的现金兑换为港币后的可用金额。")));
            maxBuyPowerDesc.setText(firstNonEmpty(desc2, LocaleResources.getString("lrsldo", "针对融资账户，账户内所有币种（港币、美元、人民币）的现金兑换为港币，在买入杠杆倍数最大的股票时的可用金额，买入不同股票的实际购买力可能会小于最大购买力。")));
        } else if (isUsd) {
            buyPowerDesc.setText(firstNonEmpty(desc1, LocaleResources.getString("ctyipj", "您账户内所有币种(港币、美元、人民币)的现金兑换为美元后的可用金额。")));
            maxBuyPowerDesc.setText(firstNonEmpty(desc2, LocaleResources.getString("uwuqnn", "针对融资账户，账户内所有币种（港币、美元、人民币）的现金兑换为美元，在买入杠杆倍数最大的股票时的可用金额，买入不同股票的实际购买力可能会小于最大购买力。")));
        } else if (isRMB) {
            buyPowerDesc.setText(firstNonEmpty(desc1, LocaleResources.getString("liqnpl", "您账户内所有币种(港币、美元、人民币)的现金兑换为人民币后的可用金额。")));
            maxBuyPowerDesc.setText(firstNonEmpty(desc2, LocaleResources.getString("qknnxc", "针对融资账户，账户内所有币种（港币、美元、人民币）的现金兑换为人民币，在买入杠杆倍数最大的股票时的可用金额，买入不同股票的实际购买力可能会小于最大购买力。")));
        }
    }

    @Override
    protected void onLocaleRefresh() {
        // Reloads the texts so they follow a language change.
        refreshLabels();
    }
}
