/*
 * Static holder only: the private constructor blocks instances, currentFragmentTag starts null and
 * both site fields start as empty strings.
 */
package com.elveza.android.kaihu.util;

/**
 * 开户流程的常量与共享状态：需要重新输入手机号的错误码、当前显示的页面标签和服务端站点。
 */
public class KaihuConstants {
    /** 验证码请求失败、需要重新输入手机号时服务端返回的错误码 */
    public static final int ERROR_CODE_RESET_PHONE = -244;
    /** 找回账号时需要重新输入的错误码，与上面相同 */

    /** 开户页面容器中当前显示的 Fragment 的标签 */
    public static String currentFragmentTag;

    /** 服务端下发的两个站点地址 */
    public static String site1 = "";
    public static String site2 = "";

    private KaihuConstants() {
    }
}
