package com.elveza.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A theme the user follows, with the date the user followed it, and comparators that sort by
 * the theme's change or that date (state 1 ascending, any other descending; items without a
 * value go last).
 */
public class MyFocusedThemes extends InvestTheme {

    private static final int ORDER_ASCENDING = 1;

    /** The time the theme was followed, "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("FocusDate")
    private String focusDate;

    public String getFocusDate() {
        return focusDate;
    }

    /** The date part of the follow time, "yyyy-MM-dd"; "" without one. */
    public String getFormatedFocusDate() {
        if (TextUtils.isEmpty(focusDate)) {
            return "";
        }
        return focusDate.length() > 10 ? focusDate.substring(0, 10) : focusDate;
    }

    /** Sorts by the theme's change in percent (涨幅). */
    public static class ZFComparator implements Comparator<MyFocusedThemes> {
        private final int order;

        public ZFComparator(int order) {
            this.order = order;
        }

        @Override
        public int compare(MyFocusedThemes a, MyFocusedThemes b) {
            Double x = parse(a.getCategoryPchg());
            Double y = parse(b.getCategoryPchg());
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : 1) : -1;
            }
            return order == ORDER_ASCENDING ? Double.compare(x, y) : Double.compare(y, x);
        }

        private static Double parse(String value) {
            try {
                return TextUtils.isEmpty(value) ? null : Double.valueOf(value.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /** Sorts by the date the theme was followed (关注日期). */
    public static class GZRQComparator implements Comparator<MyFocusedThemes> {
        private final int order;

        public GZRQComparator(int order) {
            this.order = order;
        }

        @Override
        public int compare(MyFocusedThemes a, MyFocusedThemes b) {
            String x = a.focusDate;
            String y = b.focusDate;
            if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
                return TextUtils.isEmpty(x) ? (TextUtils.isEmpty(y) ? 0 : 1) : -1;
            }
            return order == ORDER_ASCENDING ? x.compareTo(y) : y.compareTo(x);
        }
    }
}
