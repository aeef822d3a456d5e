package com.elveza.android.stockpick.util;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;

/**
 * 股票颜色映射工具类
 * <p>
 * 根据涨跌数值返回对应的颜色：
 * - 上涨（正值）：上涨颜色
 * - 下跌（负值）：下跌颜色
 * - 平盘（零值）：默认颜色
 *
 */
public final class StockColors {

    /** 默认颜色 */
    public static int getDefaultColor() {
        return ResourceUtil.getColor(R.color.invest_stock_default);
    }

    /** 上涨颜色 */
    public static int getRiseColor() {
        return ResourceUtil.getColor(R.color.invest_stock_rise);
    }

    /** 下跌颜色 */
    public static int getDownColor() {
        return ResourceUtil.getColor(R.color.invest_stock_down);
    }

    /**
     * 根据涨跌数值返回对应的颜色
     * <p>
     * 0: 默认颜色, 大于0: 上涨颜色, 小于0: 下跌颜色
     *
     * @param value 涨跌值（已转换为整数）
     * @return 颜色
     */
    public static int getColorForValue(int value) {
        if (value > 0) {
            return getRiseColor();
        } else if (value < 0) {
            return getDownColor();
        } else {
            return getDefaultColor();
        }
    }

    /**
     * 根据涨跌值字符串返回对应的颜色
     * 同 getColorForValue(int)，但接收字符串形式的涨跌数值；无法解析时返回默认颜色
     *
     * @param value 涨跌值字符串
     * @return 颜色
     */
    public static int getColorForValue(String value) {
        int result;
        try {
            result = BigDecimalUtil.compare(value, "0");
        } catch (Exception e) {
            result = 0;
        }
        if (result > 0) {
            return getRiseColor();
        } else if (result < 0) {
            return getDownColor();
        } else {
            return getDefaultColor();
        }
    }

    /**
     * 对比两个数值返回颜色
     *
     * @param value1 当前值
     * @param value2 基准值
     * @return 如果 value1 >= value2（或无法解析）返回上涨颜色，否则返回下跌颜色
     */
    public static int getColorForComparison(String value1, String value2) {
        int result;
        try {
            result = BigDecimalUtil.compare(value1, value2);
        } catch (Exception e) {
            result = 0;
        }
        if (result >= 0) {
            return getRiseColor();
        } else {
            return getDownColor();
        }
    }
}
