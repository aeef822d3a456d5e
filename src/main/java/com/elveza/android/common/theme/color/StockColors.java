/*
 * Resolves the rise and fall colour resource ids from SkinColors.colorPairSkin20: its primary for
 * a rise, its secondary for a fall.
 */
package com.elveza.android.common.theme.color;

import com.elveza.android.common.trade.SkinColors;

/**
 * 涨跌颜色的资源Id（随红涨绿跌/绿涨红跌设置互换）。
 */
public final class StockColors {

    private StockColors() {
    }

    /** 上涨颜色的资源Id */
    public static int getRiseColor() {
        return SkinColors.colorPairSkin20.getPrimary();
    }

    /** 下跌颜色的资源Id */
    public static int getFallColor() {
        return SkinColors.colorPairSkin20.getSecondary();
    }
}
