package com.elveza.android.porfolio.helper;

import android.widget.EditText;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The steps of the virtual trade form: a price goes up or down by its last decimal place, a
 * count by one lot of 100 shares, and a share of the most the user can trade of the stock
 * (all, half or a third) is rounded down to whole lots.
 */
public final class TradeInputHelper {
    private static final int LOT = 100;
    /** The most that can be bought, sold of each stock, as the trade page last learnt. */
    private static final Map<String, Long> MAX_BUY = new HashMap<>();
    private static final Map<String, Long> MAX_SELL = new HashMap<>();

    private TradeInputHelper() {
    }

    public static void setMaxCount(String stockKey, boolean buy, long max) {
        (buy ? MAX_BUY : MAX_SELL).put(stockKey, max);
    }

    public static void addPrice(EditText input, int decimals) {
        stepPrice(input, decimals, 1);
    }

    public static void minusPrice(EditText input, int decimals) {
        stepPrice(input, decimals, -1);
    }

    private static void stepPrice(EditText input, int decimals, int direction) {
        BigDecimal price = parse(input.getText().toString());
        BigDecimal step = BigDecimal.ONE.movePointLeft(Math.max(decimals, 0));
        BigDecimal next = price.add(step.multiply(BigDecimal.valueOf(direction)));
        if (next.signum() < 0) {
            next = BigDecimal.ZERO;
        }
        input.setText(next.setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    public static void addCount(EditText input) {
        stepCount(input, LOT);
    }

    public static void minusCount(EditText input) {
        stepCount(input, -LOT);
    }

    private static void stepCount(EditText input, int step) {
        long count = parse(input.getText().toString()).longValue();
        input.setText(String.valueOf(Math.max(0, count + step)));
    }

    /** ratio 1: a third, 2: half, 3: all of the most the user can trade. */
    public static void setCountByRatio(EditText input, String stockKey, int ratio, boolean buy) {
        Long max = stockKey == null ? null : (buy ? MAX_BUY : MAX_SELL).get(stockKey);
        if (max == null) {
            return;
        }
        long count;
        switch (ratio) {
            case 1:
                count = max / 3;
                break;
            case 2:
                count = max / 2;
                break;
            default:
                count = max;
                break;
        }
        input.setText(String.valueOf(count / LOT * LOT));
    }

    private static BigDecimal parse(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
