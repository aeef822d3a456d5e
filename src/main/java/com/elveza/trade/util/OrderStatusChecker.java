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

    /**
     * @return the order direction key is a buy ("B", any case)
     */
    public static boolean isBuy(String direction) {
        return "B".equalsIgnoreCase(direction);
    }

    /**
     * @return the order direction key is a sell ("S", any case)
     */
    public static boolean isSell(String direction) {
        return "S".equalsIgnoreCase(direction);
    }

    /**
     * @return the order direction key is an option order ("O", any case)
     */
    public static boolean isOptionDirection(String direction) {
        return "O".equalsIgnoreCase(direction);
    }

    /**
     * @return the order direction key is an exercise ("E", any case)
     */
    public static boolean isExerciseDirection(String direction) {
        return "E".equalsIgnoreCase(direction);
    }
}
