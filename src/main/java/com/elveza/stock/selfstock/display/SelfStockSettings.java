/*
 * Stores the self-stock list's display options as booleans, plus the selected group id, in one
 * private SharedPreferences file opened through AppContextHolder's context. Options are exposed as
 * static getters and setters keyed by fixed strings. Getters fall back to a fixed default when a
 * key was never written. Setters write with commit, so the value is on disk before they return.
 * Two reads do more than return a stored key: the display lock is reported only while system
 * auto-rotate is on, and the selected group id is withheld on the very first read.
 */
package com.elveza.stock.selfstock.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elveza.android.util.AppContextHolder;

/**
 * 显示设置
 */

public class SelfStockSettings {

    /**
     * Returns false until setAddToBottom(true) has been committed.
     */
    public static boolean isAddToBottom() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("add_self_stock_to_bottom", false);
    }

    public static void setAddToBottom(boolean addToBottom) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("add_self_stock_to_bottom", addToBottom).commit();
    }

    /**
     * Unlike most flags here, this one defaults to true when never written. The getter and setter
     * must keep the key string spelled identically, or reads will silently fall back to the
     * default.
     */
    public static boolean isSelfStockSwitchEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("enabel_self_stock_switch", true);
    }

    public static void setSelfStockSwitchEnabled(boolean switchEnabled) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("enabel_self_stock_switch", switchEnabled).commit();
    }

    public static void setOpenDisplayIndex(boolean openDisplayIndex) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_open_display_index", openDisplayIndex).commit();
    }

    // 沪深市场
    public static boolean isHzMarketOpen() {
        // The Hz, Hk and Usa toggles default to true, while the third-board, fund and Sp toggles
        // below default to false. On a fresh install only the first three report true.
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_hz_market_open", true);
    }

    public static void setHzMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_hz_market_open", open).commit();
    }

    // 港股市场
    public static boolean isHkMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_hk_market_open", true);
    }

    public static void setHkMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_hk_market_open", open).commit();
    }

    // 美股市场
    public static boolean isUsaMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_usa_market_open", true);
    }

    public static void setUsaMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_usa_market_open", open).commit();
    }

    // 三板市场
    public static boolean isThirdBoardMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_thrid_borad_market_open", false);
    }

    public static void setThirdBoardMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_thrid_borad_market_open", open).commit();
    }

    public static boolean isFundMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_jijin_market_open", false);
    }

    public static void setFundMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_jijin_market_open", open).commit();
    }

    public static boolean isSpMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_sp_market_open", false);
    }

    public static void setSpMarketOpen(boolean open) {
        // 用commit,立刻同步
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_sp_market_open", open).commit();
    }

    public static boolean isLockState() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_lock_state", false);
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored here as in
     * the other setters.
     */
    public static void setLockState(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_lock_state", open).commit();
    }

    public static boolean isAutoRotateDisabled() {
        // Starts from true, so any failure below still counts as rotation disabled.
        boolean isAutoRotateDisabled = true;
        try {
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off and 1 when it is on, and a
            // missing value reads as the default 0. Example: a stored 1 gives 1 == 0, which is
            // false, so the method returns false.
            isAutoRotateDisabled = Settings.System.getInt(AppContextHolder.getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
        } catch (Throwable e) {
            // Any Throwable, such as the resolver failing, is reported as rotation disabled. That
            // in turn makes isDisplayLocked return false.
            isAutoRotateDisabled = true;
        }
        return isAutoRotateDisabled;

    }

    // 锁定屏幕
    public static boolean isDisplayLocked() {
        boolean result = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_display_lock", false);
        // 只有设置了锁定并且系统屏幕自动旋转开启时才返回true
        result = !isAutoRotateDisabled() && result;
        // Example: a stored flag of true with ACCELEROMETER_ROTATION 1 gives !false && true, which
        // is true; with ACCELEROMETER_ROTATION 0 the same stored flag yields false. Only the
        // returned value is masked, so the stored flag keeps whatever setDisplayLocked wrote.
        return result;
    }

    public static void setDisplayLocked(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_display_lock", open).commit();
    }

    /**
     * 当前分组
     *
     * @return 首次调用时返回null
     */
    public static String getSelectedBeanId() {
        // While the _first flag is absent it reads as true. The first call then clears it and
        // returns null, even if setSelectedBeanId had already stored an id. Every later call
        // returns the stored id, or null when none was stored.
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        if (preferences.getBoolean("self_stock_selectedBeanId_first", true)) {
            // Committed before returning, so even an immediately following call takes the
            // stored-id path.
            preferences.edit().putBoolean("self_stock_selectedBeanId_first", false).commit();
            return null;
        }
        return preferences.getString("self_stock_selectedBeanId", null);
    }

    public static void setSelectedBeanId(String beanId) {
        // Passing a null beanId to putString removes the key, after which getSelectedBeanId
        // returns null.
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putString("self_stock_selectedBeanId", beanId).commit();
    }

    // 默认关闭
    public static boolean isPartingDisplayOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("self_stock_parting_display_open", false);
    }

    public static void setPartingDisplayOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("self_stock_parting_display_open", open).commit();
    }

}
