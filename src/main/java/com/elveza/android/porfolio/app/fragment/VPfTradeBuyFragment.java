package com.elveza.android.porfolio.app.fragment;

/**
 * The buy tab of the virtual trade page.
 */
public class VPfTradeBuyFragment extends VPfTradeFormFragment {

    @Override
    protected boolean isBuy() {
        return true;
    }
}
