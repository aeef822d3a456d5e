package com.elveza.android.porfolio.helper;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.Comparator;

/**
 * Orders portfolios by total profit rate, lowest first, or highest first when reversed.
 */
public class PfProfitComparator implements Comparator<RPfDetailInfo> {
    private final boolean reverse;

    public PfProfitComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(RPfDetailInfo a, RPfDetailInfo b) {
        int result = Double.compare(rate(a.getRateForApp()), rate(b.getRateForApp()));
        return reverse ? -result : result;
    }

    /** A rate text such as "12.5" or "12.5%" as a number; anything else sorts last. */
    static double rate(String text) {
        if (text == null) {
            return -Double.MAX_VALUE;
        }
        try {
            return Double.parseDouble(text.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return -Double.MAX_VALUE;
        }
    }
}
