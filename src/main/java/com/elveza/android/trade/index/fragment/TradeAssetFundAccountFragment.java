/*
 * Fund account asset panel. onActivityCreated looks up its text views, then refreshLabels writes
 * the currency-dependent label and tip and calls refreshView. refreshView writes the fund totals,
 * or blanks them when the hidden flag is set. Totals arrive through the base class's setFundInfo,
 * and a locale change reaches refreshLabels through onLocaleRefresh. The income text is colored by
 * the sign of the income value.
 */
package com.elveza.android.trade.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.trade.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AssetDescConfigManager;
import com.elveza.service.hk.trade.common.HkTradeRule;

/**
 * Description: 基金账户
 */
public class TradeAssetFundAccountFragment extends TradeAssetBaseFragment {
    /**
     * These view fields stay null until onActivityCreated runs; refreshView reads them once
     * fundInfo is set and the fragment is added.
     */
    private TextView incomeLabel;
    private TextView incomeValue;
    private TextView ttyLabel;
    private TextView ttyValue;
    private TextView fundPositionValue;
    private TextView subscribeWayValue;
    private TextView redeemWayValue;
    private TextView fundTip;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.td_index_asset_fund_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        ttyLabel = rootView.findViewById(R.id.tv_asset_tty);
        ttyValue = rootView.findViewById(R.id.tv_tty_value);

        incomeLabel = rootView.findViewById(R.id.tv_asset_income);
        incomeValue = rootView.findViewById(R.id.tv_income_value);
        fundPositionValue = rootView.findViewById(R.id.tv_fund_postion_value);
        subscribeWayValue = rootView.findViewById(R.id.tv_subscribe_way_value);
        redeemWayValue = rootView.findViewById(R.id.tv_redeem_way_value);

        fundTip = rootView.findViewById(R.id.tv_fund_tip);

        // Runs only after all views are found, because refreshLabels writes to them and then fills
        // the values.
        refreshLabels();
    }

    /**
     * Only HKD and USD write the label and tip; any other currency, RMB included, leaves them as
     * the layout or an earlier call set them. Currency is read at call time, so a later
     * setCurrency shows here only after onLocaleRefresh or a new view creation.
     */
    private void refreshLabels() {
        boolean isHKD = HkTradeRule.BZ.HKD.getLabel().equals(currency);
        boolean isUSD = HkTradeRule.BZ.USD.getLabel().equals(currency);
        HkTradeRule.BZ.RMB.getLabel().equals(currency);

        String type = isHKD ? "" : (isUSD ? "" : "");
        String desc =
                AssetDescConfigManager.getInstance().getItemKeyDesc(type, "", isUSD ? "" : "");
        // The tip uses the configured description when it is non-empty, and otherwise the
        // localized fallback, through firstNonEmpty.
        if (isHKD) {
            ttyLabel.setText(
                    String.format(
                            LocaleResources.getString("", ""), HkTradeRule.BZ.HKD.getLabel()));
            fundTip.setText(firstNonEmpty(desc, LocaleResources.getString("", "")));
        } else if (isUSD) {
            ttyLabel.setText(
                    String.format(
                            LocaleResources.getString("", ""), HkTradeRule.BZ.USD.getLabel()));
            fundTip.setText(firstNonEmpty(desc, LocaleResources.getString("", "")));
        }
        refreshView();
    }

    @Override
    protected void refreshView() {
        // Without totals, or while not added, nothing is written and the values keep what the
        // layout shows.
        if (fundInfo == null || !isAdded()) {
            return;
        }
        if (!hidden) {
            ttyValue.setText(formatAmount(fundInfo.getQyjjhj()));

            incomeLabel.setText(LocaleResources.getString("", ""));
            incomeValue.setText(formatAmount(fundInfo.getJjsy()));
            updateIncomeColor(fundInfo.getJjsy());

            fundPositionValue.setText(formatAmount(fundInfo.getCcjj()));
            subscribeWayValue.setText(formatAmount(fundInfo.getJjsgzt()));
            redeemWayValue.setText(formatAmount(fundInfo.getJjshzt()));
        } else {
            // Hidden mode blanks every value and resets the income color to neutral, so an earlier
            // sign color does not linger.
            ttyValue.setText("");

            incomeValue.setText("");
            incomeValue.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));

            fundPositionValue.setText("");
            subscribeWayValue.setText("");
            redeemWayValue.setText("");
        }
    }

    /**
     * 按收益正负设置收益文字颜色
     */
    private void updateIncomeColor(String val) {
        // Chooses color_60 for empty, zero or unparsable values, color_80 for negative and
        // color_90 for positive. Example: "-12.5" compares as -1 and gives color_80. "3" compares
        // as 1 and gives color_90. "abc" throws, the exception is caught, fval stays 0, and
        // color_60 is used.
        int color = ResourceUtil.getColor(R.color.em_skin_color_60);
        if (!TextUtils.isEmpty(val)) {
            float fval = 0f;
            try {
                fval = Float.valueOf(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int v = Float.compare(fval, 0.0F);
            if (v == 0) {
                color = ResourceUtil.getColor(R.color.em_skin_color_60);
            } else if (v == -1) {
                color = ResourceUtil.getColor(R.color.em_skin_color_80);
            } else if (v == 1) {
                color = ResourceUtil.getColor(R.color.em_skin_color_90);
            }
        }
        incomeValue.setTextColor(color);
    }

    /**
     * A locale change re-fetches the label strings and, through refreshLabels, redraws the values.
     */
    @Override
    protected void onLocaleRefresh() {
        refreshLabels();
    }
}
