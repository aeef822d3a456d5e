package com.elveza.trade.util;

import android.text.TextUtils;

/**
 * 委托状态判断工具类
 *
 */
public class OrderStatusChecker {

    /**
     * @return flag为"1"时返回true
     */
    public static boolean isYesFlag(String flag) {
        return TextUtils.equals(flag, "1");
    }

    /**
     * @return flag为"1"时返回true
     */
    public static boolean isValidFlag(String flag) {
        return TextUtils.equals(flag, "1");
    }

    /**
     * @return type为"2"时返回true
     */
    public static boolean isTypeTwo(String type) {
        return TextUtils.equals(type, "2");
    }

    /**
     * @return flag为"1"时返回true
     */
    public static boolean isNormalFlag(String flag) {
        return TextUtils.equals(flag, "1");
    }

    /**
     * @return transType为"16"或"10"时返回true
     */
    public static boolean isRestrictedStatus(String transType) {
        return TextUtils.equals(transType, "16")||TextUtils.equals(transType, "10");
    }


}
