package com.elveza.android.porfolio.app.fragment;

/**
 * The holdings under the buy and sell forms of the virtual trade page; refreshed after a trade.
 */
public class VPfTradeBottomFragment extends VPfTradeHoldDetailFragment {
}
