/*
 * Binds a TradeBuySellBaseSegment view to BuySellPresenter through the parent constructor while
 * leaving both callbacks empty.
 */
package com.elveza.android.common.view;

/**
 * 买卖流程的默认实现，两个回调均不做处理
 */
public class BuySellDefaultSegment extends BuySellPresenter {

    public BuySellDefaultSegment(TradeBuySellBaseSegment view) {
        super(view);
    }

    @Override
    public void showMessage() {
    }

    @Override
    public void showConfirm() {
    }
}
