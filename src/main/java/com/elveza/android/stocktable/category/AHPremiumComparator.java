package com.elveza.android.stocktable.category;

import com.elveza.stock.bean.AHPremiumInfo;

import java.util.Comparator;

/**
 * Orders the A+H premium rows by a column of the list: 0 the name, 1 the A-share price, 2 the
 * H-share price, 3 the premium. Order 0 is descending, 1 ascending.
 */
public class AHPremiumComparator implements Comparator<AHPremiumInfo> {
    private final int column;
    private final int order;

    public AHPremiumComparator(int column, int order) {
        this.column = column;
        this.order = order;
    }

    @Override
    public int compare(AHPremiumInfo a, AHPremiumInfo b) {
        int result;
        switch (column) {
            case 0:
                result = String.valueOf(a.getHsName()).compareTo(String.valueOf(b.getHsName()));
                break;
            case 1:
                result = Integer.compare(a.getHsPrice(), b.getHsPrice());
                break;
            case 2:
                result = Integer.compare(a.getHkPrice(), b.getHkPrice());
                break;
            default:
                result = Double.compare(a.getdRatio(), b.getdRatio());
                break;
        }
        return order == 0 ? -result : result;
    }
}
