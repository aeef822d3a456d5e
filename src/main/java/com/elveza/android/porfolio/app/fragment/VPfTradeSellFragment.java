package com.elveza.android.porfolio.app.fragment;

/**
 * The sell tab of the virtual trade page.
 */
public class VPfTradeSellFragment extends VPfTradeFormFragment {

    @Override
    protected boolean isBuy() {
        return false;
    }
}
