package com.elveza.android.stockdetail.fragment;

/** The order queue of a Shanghai stock: the exchange publishes its first 50 orders. */
public class SHEntrustChartFragment extends AbsEntrustChartFragment {
    @Override
    protected int getQueueLimit() {
        return 50;
    }
}
