package com.elveza.android.porfolio.helper;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.Comparator;

/**
 * Orders portfolios by the day's profit rate, lowest first, or highest first when reversed.
 */
public class PfRatioComparator implements Comparator<RPfDetailInfo> {
    private final boolean reverse;

    public PfRatioComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(RPfDetailInfo a, RPfDetailInfo b) {
        int result = Double.compare(PfProfitComparator.rate(a.getYkRateDay()),
                PfProfitComparator.rate(b.getYkRateDay()));
        return reverse ? -result : result;
    }
}
