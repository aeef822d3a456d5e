/*
 * Turns on the trade point and cost line settings at most once per install, after login on a
 * recent enough app version, and only when the remote switch allows it. A stored flag records that
 * this has happened.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.config.DealInfoConfig;

public class TradePointCostLineHelper {
    /**
     * 打开成本线和持仓点设置
     *
     * @return true --表示成功打开，false 表示没有打开持仓和成本线设置
     */
    public static boolean openTradePointAndCostLine() {
        // 从产品版本 7.0.4.23 开始，默认打开 交易设置的【持仓点】和【成本线】设置
        final int TARGET_VERSION = 7004023;
        // Set only after both settings were enabled, so later calls return false at once.
        boolean hasHandled = PreferenceUtil.getBoolean("KEY_IS_OPENED_COSTLINE_AND_TRADEPOINT", false);
        // 移动应用版本号 >= 7.0.4.23 && hasHandled == false && 登录情况下，就可以打开持仓点和成本线设置；
        if (!hasHandled && AppInfo.getVersionCode() >= TARGET_VERSION
                && !TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) {
            // If the switch is off, the flag stays false and a later call tries again.
            if (DealInfoConfig.tradePointAndCostLineOpen.get().booleanValue()) {
                DealInfoConfig.tradePoint.update(true);
                DealInfoConfig.costLine.update(true);
                PreferenceUtil.putBoolean("KEY_IS_OPENED_COSTLINE_AND_TRADEPOINT", true);
                return true;
            }
        }
        return false;
    }
}
