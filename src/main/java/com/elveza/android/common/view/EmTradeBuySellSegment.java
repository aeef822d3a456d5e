/*
 * Order panel base for a host page. It hooks the host's bindViews into the base panel's view
 * setup, refreshes state when the trade type changes, writes amounts into the amount input and
 * names the stock for display.
 */
package com.elveza.android.common.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.stock.bean.Stock;

/**
 * 买卖下单面板的宿主接口：宿主页面提供当前股票、账户代码、键盘容器等，并在切换普通/碎股等交易类型时
 * 收到所在市场，以切换下方的Tab。
 */
public abstract class EmTradeBuySellSegment extends TradeBuySellBaseSegment {

    public EmTradeBuySellSegment(Fragment fragment, @NonNull View rootView) {
        super(fragment, rootView);
    }

    /** 面板控件建好后，宿主刷新与之联动的页面 */
    protected void bindViews() {
    }

    @Override
    protected void setupSubclassViews() {
        bindViews();
    }

    /** 宿主的账户代码 */
    protected abstract String getAccountCode();

    /** 交易类型在普通与碎股间切换：把所在市场交给宿主（宿主据此切换下方的Tab）；本面板刷新席位显示 */
    @Override
    public void setStockPrice(String market) {
        refreshState();
    }

    @Override
    protected void setAmountValue(String amountValue) {
        amountInput.setText(amountValue);
    }

    @Override
    protected String getDisplayName() {
        Stock stock = getStock();
        // Gives an empty name, not null, while no stock is set.
        return stock == null ? "" : stock.getStockName();
    }
}
