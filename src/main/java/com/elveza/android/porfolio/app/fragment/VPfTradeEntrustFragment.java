package com.elveza.android.porfolio.app.fragment;

/**
 * The entrusts tab of the virtual trade page: the portfolio's entrusts.
 */
public class VPfTradeEntrustFragment extends VPfHistoryEntrustFragment {
}
