package com.elveza.android.stockdetail.fragment;

/**
 * The deal tab on the page of a NEEQ (third board) stock: the stock's deal details, as for other
 * A-share stocks.
 */
public class DealSanBanFragment extends DealInfoFragment {
}
