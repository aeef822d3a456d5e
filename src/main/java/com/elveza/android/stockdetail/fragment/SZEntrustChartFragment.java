package com.elveza.android.stockdetail.fragment;

/** The order queue of a Shenzhen stock, which carries more of its orders than Shanghai's. */
public class SZEntrustChartFragment extends AbsEntrustChartFragment {
    @Override
    protected int getQueueLimit() {
        return 100;
    }
}
