/*
 * Base type for ladder entries; GearSeparator marks a divider band.
 */
package com.elveza.android.trade.chart.buySaleGear.model;

/**
 * @comment 盘口中的一行元素
 */
public class GearEntry {
    public static class GearSeparator extends GearEntry {}
}
