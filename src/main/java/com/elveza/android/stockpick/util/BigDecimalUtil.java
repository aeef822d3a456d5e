package com.elveza.android.stockpick.util;

import java.math.BigDecimal;

/**
 * @instruction BigDecimal工具类
 */
public final class BigDecimalUtil {

    /**
     * 比较两个以字符串形式存储的数字大小
     * @param str1 以字符串形式存储的数字
     * @param str2 以字符串形式存储的数字
     * @return 如果str1大于str2返回 正数，相等返回0，小于返回负数
     */
    public static int compare(String str1,String str2) {
        return (new BigDecimal(str1)).compareTo(new BigDecimal(str2));
    }

}
