package com.elveza.android.stocktable.ui.fragment.decision.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a fluctuation query for a day: the trading day it covers and its fluctuations.
 */
public class DateQueryResult {
    private DateInfo data;

    public DateInfo getDateInfo() {
        return data;
    }

    /** A trading day and its fluctuations, newest first. */
    public static class DateInfo {
        private String date;
        private List<FluctuationItem> items;

        /** The day as yyyy-MM-dd. */
        public String getDate() {
            return date;
        }

        public List<FluctuationItem> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

    }
}
