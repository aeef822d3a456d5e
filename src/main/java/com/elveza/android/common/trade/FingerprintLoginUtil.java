/*
 * Wraps FingerprintGestureUtil and the two account stores, UserInfo and HkTradeAccountManager, so
 * callers can query fingerprint state and quick-login accounts. Clearing or disabling the
 * fingerprint also closes quick login in both stores once the device or the setting no longer
 * allows it.
 */
package com.elveza.android.common.trade;

import android.content.Context;

import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

/**
 * 指纹登录相关工具类
 */
public class FingerprintLoginUtil {

    /**
     * Values are milliseconds: for example 600000 / 60000 = 10 minutes and 7200000 / 3600000 = 2
     * hours, as the trailing comments say.
     */
    private static final int[] quickLoginTimeouts = {
            600000,//10分钟
            1800000,//30分钟
            7200000,//2小时
            14400000,//4小时
            21600000//6小时
    };

    /**
     * 是否开启了指纹
     */
    public static boolean isFingerprintEnabled(Context context) {
        return FingerprintGestureUtil.isFingerprintLoginEnabled(context);
    }

    /**
     * 是否支持指纹登录
     */
    public static boolean isFingerprintAvailable(Context context) {
        return FingerprintGestureUtil.isFingerprintHardwareAvailable(context);
    }


    /**
     * 清除指纹
     */
    public static void clearFingerprint(Context context) {
        // Saving null drops the stored fingerprint data before the hardware check below runs.
        FingerprintGestureUtil.saveFingerprintData(context, null);
        //如果清除了之后判断指纹是否支持，不支持则关闭指纹开关缓存
        if (!isFingerprintAvailable(context)) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    /**
     * 关闭指纹
     */
    public static void disableFingerprint(Context context) {
        Logger.info("LoginSettingUtil", "closeFingerPrint");
        FingerprintGestureUtil.setFingerprintLoginEnabled(context, false);
        // The flag is read back after writing false, and only a confirmed disabled state closes
        // quick login for every user in both stores.
        if (!isFingerprintEnabled(context)) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    /**
     * 港美股是否开启了指纹登录
     */
    public static boolean hasOpenQuickLoginHk() {
        return HkTradeAccountManager.getInstance().hasOpenQuickLoginAccount();
    }

    /**
     * A股是否开启了指纹登录
     */
    public static boolean hasOpenQuickLoginUser() {
        return UserInfo.getInstance().hasOpenQuickLoginAccount();
    }

    /**
     * 港美股是否有未开启指纹登录的账号
     */
    public static boolean hasUnOpenQuickLoginHk() {
        return HkTradeAccountManager.getInstance().hasUnOpenQuickLoginAccount();
    }

    /**
     * A股是否有未开启指纹登录的账号
     */
    public static boolean hasUnOpenQuickLoginUser() {
        return UserInfo.getInstance().hasUnOpenQuickLoginAccount();
    }

}
