/*
 * Keeps process-wide static state for the self-stock list: the last account uid and refresh time
 * that throttle refreshes, and a numeric filter mode that decides which stock codes are hidden.
 * The static block runs initMode once when the class loads, so currentMode reflects the stored
 * selected group before any filter check reads it. The toast uid and the push flag are stored in
 * the app's private shared preferences through the application context.
 */
package com.elveza.stock.selfstock;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.stock.util.IndexCodeFilter;
import com.elveza.stock.util.StockMarketUtil;

public class SelfStockConfig {
    public static String lastUid = null; //上次判断刷新时的UID
    public static boolean enabled = true;
    public static boolean pendingFlag;
    public static int pendingCount;
    public static long lastRefreshTime;
    /**
     * Default mode; under 900001 isStockFiltered hides only empty and index codes, and initMode
     * only ever assigns values from 900001 to 900007.
     */
    public static int currentMode = 900001;

    static {
        initMode();
    }

    public static void recordRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns true at once when no uid is remembered or the uid changed to a different non-empty
     * one; otherwise true only when more than 60 s have passed since recordRefreshTime. lastUid is
     * overwritten on every call, even with an empty uid, so a following call with a real uid again
     * returns true.
     */
    public static boolean shouldRefresh(String newUid) {
        if (StringUtils.isEmpty(lastUid)
                || (StringUtils.isNotEmpty(newUid) && !lastUid.equals(newUid))) {
            lastUid = newUid;
            return true;
        }
        lastUid = newUid;
        // Example: same uid, last refresh 30 000 ms ago gives false; 61 000 ms ago gives true.
        return System.currentTimeMillis() - lastRefreshTime > 60 * 1000l;
    }

    public static void saveToastUid(String uid) {
        // An empty uid returns early, so this method never clears a stored uid.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putString("showToastUid", uid).apply();
    }

    public static boolean isToastUid(String uid) {
        // An empty uid is always false, so the stored default of "" can never match.
        return !TextUtils.isEmpty(uid) && AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("showToastUid", "").equals(uid);
    }

    /**
     * 简单判断是否支持的类型
     */
    public static boolean isSupportedStock(String code, int marketType) {
        // A code passes if any one of the five StockMarketUtil checks accepts it; an empty code is
        // rejected before any check runs.
        return !TextUtils.isEmpty(code) && (StockMarketUtil.isEitherCode(code) || StockMarketUtil.isAnyKnownType(code, marketType) || StockMarketUtil.isPrefixedBasicCode(code) || StockMarketUtil.isPrefixW(code) || StockMarketUtil.isUsExchangeCode(code));
    }

    public static void setPushStock(boolean value) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("isPushStock", value).apply();
    }

    public static boolean isPushStock() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("isPushStock", false);
    }

    /**
     * 设置过滤，返回true为过滤不显示
     */
    public static boolean isStockFiltered(String code, int marketType) {
        // Empty and index codes are hidden in every mode, including 900001.
        if (StringUtils.isEmpty(code) || IndexCodeFilter.isIndexCode(code)) {
            return true;
        }
        /**不过滤*/
        if (currentMode == 900001) {
            return false;
        }
        // Mode 900002 keeps a code only when it is not market type 81 and either isEitherCode or
        // isPrefixedBasicCode accepts it.
        if (currentMode == 900002 &&
                !(!StockMarketUtil.isMarketType81(code, marketType) && (StockMarketUtil.isEitherCode(code) || StockMarketUtil.isPrefixedBasicCode(code)))) {
            return true;
        }
        // Each following check applies only when currentMode equals its value, so at most one of
        // them can hide a code; a code that passes its mode's check falls through to false.
        if (currentMode == 900003 && !(StockMarketUtil.isPrefixW(code) || StockMarketUtil.isHkBlockCode(code))) {
            return true;
        }
        if (currentMode == 900004 && !(StockMarketUtil.isUsExchangeCode(code) || StockMarketUtil.isUsBlockCode(code))) {
            return true;
        }
        if (currentMode == 900007 && !StockMarketUtil.isMarketType81(code, marketType)) {
            return true;
        }
        if (currentMode == 900005 && !StockMarketUtil.isMarketTypeGroupH(code, marketType)) {
            return true;
        }
        if (currentMode == 900006 && !(StockMarketUtil.isAnyPrefixedCode(code) || StockMarketUtil.isForPmCode(code) || StockMarketUtil.isFuturesCode(code))) {
            return true;
        }
        return false;
    }

    public static boolean isModeFour() {
        return currentMode == 900004;
    }

    public static boolean isModeSeven() {
        return currentMode == 900007;
    }

    public static boolean isModeFive() {
        return currentMode == 900005;
    }

    public static boolean isModeSix() {
        return currentMode == 900006;
    }

    /**
     * 根据之前选择的分组初始化当前模式，若为本地分组且未启用，则切换使用该分组
     */
    public static void initMode() {
        try {
            // With parting display open, currentMode is left as it was.
            if (SelfStockSettings.isPartingDisplayOpen()) {
                return;
            }
            String last = SelfStockSettings.getSelectedBeanId();
            SelfStockGroupPo po = SelfStockManager.getInstance().getGroupById(last);
            // The selected id names a locally stored group, so the mode goes back to 900001 and
            // that group is made the one in use.
            if (po != null) {
                currentMode = 900001;
                //本地保存的分组未启用时，切换使用该分组
                if (!po.isUsing()) {
                    SelfStockManager.getInstance().changeUsingGroup(last);
                }
            } else {
                // A non-numeric id makes Integer.valueOf throw, which the empty catch absorbs,
                // leaving currentMode unchanged. Example: "900003" gives mode 900003, "123" is out
                // of range and gives 900001.
                int tempMode = StringUtils.isNotEmpty(last) ? Integer.valueOf(last) : 900001;
                currentMode = (tempMode <= 900007 && tempMode >= 900001) ? tempMode : 900001;
            }
        } catch (Exception e) {
        }
    }
}
