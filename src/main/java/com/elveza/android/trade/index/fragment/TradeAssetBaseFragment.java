/*
 * Shared base for the trade home asset panels. It holds the fund totals, the currency label and a
 * hidden flag set by the assets view, and calls the refreshView hook when the totals arrive or the
 * hidden flag flips. It registers with the default EventBus and a LocaleManager listener in
 * onCreate and removes both in onDestroy. A locale change only raises a flag, which refreshBlocked
 * later turns into one onLocaleRefresh call. Helpers map the currency label to ids and market
 * values, and format amounts to two decimals with a currency suffix.
 */
package com.elveza.android.trade.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.util.NumberUtils;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.trade.listener.TradeRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeAssetBaseFragment extends BaseFragment implements TradeAssetsView.AssetChangedListener, TradeRefreshListener {
    protected TotalFundInfo fundInfo;
    protected String currency;
    protected boolean hidden;

    private boolean localeChanged = false;

    /**
     * Only records the change; labels are redone when refreshBlocked runs, not inside this
     * callback.
     */
    private LocaleManager.LocaleChangeListener localeListener = new LocaleManager.LocaleChangeListener() {
        @Override
        public void onLocaleChanged() {
            localeChanged = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus requires at least one @Subscribe method, which onHkTradeEvent provides.
        // Registering the same object twice throws, so this stays paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        LocaleManager.getInstance().addSecondaryListener(localeListener);
    }

    /**
     * POSTING runs the handler on whatever thread posted the TradeRequest, so a handleHkTradeEvent
     * override that touches views cannot assume the main thread. The method is final, so
     * subclasses hook in through handleHkTradeEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onHkTradeEvent(TradeRequest tradeRequestEvent) {
        handleHkTradeEvent(tradeRequestEvent);
    }

    @Override
    public void onDestroy() {
        LocaleManager.getInstance().removeSecondaryListener(localeListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void onLocaleRefresh() {
    }

    @Override
    public void setFundInfo(TotalFundInfo fundInfo) {
        this.fundInfo = fundInfo;
        refreshView();
    }

    /**
     * Stores the label only; no refresh follows, so a caller changing currency has to trigger a
     * redraw itself.
     */
    @Override
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void setHidden(boolean hidden) {
        // Skips the redraw when the flag is unchanged.
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;
        refreshView();
    }

    /**
     * A null or unrecognized label falls back to the HKD id.
     */
    public String currencyIdOf(String js) {
        if (js != null) {
            if (js.equals(HkTradeRule.BZ.HKD.getLabel())) {
                return HkTradeRule.BZ.HKD.getId();
            } else if (js.equals(HkTradeRule.BZ.USD.getLabel())) {
                return HkTradeRule.BZ.USD.getId();
            } else if (js.equals(HkTradeRule.BZ.RMB.getLabel())) {
                return HkTradeRule.BZ.RMB.getId();
            }
        }
        return HkTradeRule.BZ.HKD.getId();
    }

    /**
     * 根据当前币种返回对应的市场代码参数
     */
    public String currencyDictValue() {
        // Each comparison is called on the constant label, so a null currency falls through to the
        // HK value instead of throwing.
        if (HkTradeRule.BZ.HKD.getLabel().equals(currency)) {
            return HkTradeDict.scdm_hk.getValue();
        } else if (HkTradeRule.BZ.USD.getLabel().equals(currency)) {
            return HkTradeDict.scdm_usa.getValue();
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(currency)) {
            return HkTradeDict.scdm_ha.getValue();
        }

        return HkTradeDict.scdm_hk.getValue();
    }

    protected void refreshView() {
    }

    @Override
    public void refreshBlocked() {
        // The flag is cleared after the hook, so repeated calls redraw only once per locale
        // change.
        if (localeChanged) {
            onLocaleRefresh();
            localeChanged = false;
        }
    }

    public void handleHkTradeEvent(TradeRequest tradeRequestEvent) {

    }

    protected String firstNonEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    protected String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) return "";
        return formatMoney(amount);
    }

    /**
     * The suffix is empty when the currency matches none of the three labels. An empty or null
     * amount returns "" with no suffix.
     */
    public String formatAmountWithUnit(String amount) {
        String currencySuffix = currencySuffix();
        if (TextUtils.isEmpty(amount)) return "";
        return formatMoney(amount) + currencySuffix;
    }

    public String currencySuffix() {
        String currencyKey = "";
        if (HkTradeRule.BZ.HKD.getLabel().equals(currency)) {
            currencyKey = LocaleResources.getString("", "");
        } else if (HkTradeRule.BZ.USD.getLabel().equals(currency)) {
            currencyKey = LocaleResources.getString("", "");
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(currency)) {
            currencyKey = LocaleResources.getString("", "");
        }

        return currencyKey;
    }

    /**
     * Rounds to scale 2 through NumberUtils.roundScale, then passes the rounded string to
     * addThousandsSeparators.
     */
    protected String formatMoney(String amount) {
        return NumberUtils.addThousandsSeparators(
                NumberUtils.roundScale(amount, 2));
    }

}
