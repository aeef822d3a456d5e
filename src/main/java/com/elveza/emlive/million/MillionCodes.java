/*
 * Static helpers for status codes: they shift codes into and out of a 14000-based business range,
 * test range membership by thousands, add a 100 offset for alternate codes, and map raw status
 * values.
 */
package com.elveza.emlive.million;

/**
 * 关于百万有关的状态码处理
 */

public class MillionCodes {

    /** 百万业务码偏移 */
    private static final int MILLION_COMMON_CODE = 14000;
    /** 备用码偏移 */
    private static final int ALT_CODE_OFFSET = 100;

    public static int lastCode;

    /** 判断code是否属于百万业务代码 */
    public static boolean isMillionCode(int code) {
        // Integer division compares thousands, so 14000 through 14999 match (14321 / 1000 = 14),
        // while 13999 and 15000 do not.
        return (code / 1000) == (MILLION_COMMON_CODE / 1000);
    }

    /** 将code转换为备用码 */
    public static int toAltCode(int code) {
        return code + ALT_CODE_OFFSET;
    }

    /** 转换为百万业务码 */
    public static int toMillionCode(int code) {
        return code + MILLION_COMMON_CODE;
    }
    /** The share type sent with a share, as a million business code. */
    public static int getShareType(int type) {
        return toMillionCode(type);
    }

    /** 还原百万业务码 */
    public static int fromMillionCode(int code) {
        return code - MILLION_COMMON_CODE;
    }

    /**
     * 状态码映射
     * @param code 状态码
     * @return 映射后的状态，未知时为0
     */
    public static int mapStatus(int code) {
        int status = 0;
        // Only 1, 3 and 4 are mapped, to 2, 1 and 3; any other input, including 2, returns 0.
        switch (code) {
            case 1:
                status = 2;
                break;
            case 3:
                status = 1;
                break;
            case 4:
                status = 3;
                break;
            default:
                break;
        }
        return status;
    }
}
