/*
 * Supplies Hong Kong trade settings: the trade config base URL, fixed path constants and a
 * verification-code flag. The base-class hooks are empty and getLastConfigStr returns null, so the
 * stored-config path does nothing here. getTradeConfigURL returns a test URL from a separate
 * preferences file when its flag is set. Otherwise it returns the gateway constant from
 * TradeHkUsaGlobalConfigManager.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PreferenceUtil;

/**
 * 用于获取港股交易相关的配置项
 */
public class HkTradeConfigManager extends BaseConfigManager {
    public static final String HK_KEY_SP_TRADECONFIG_TESTURL_ENABLE = "hk_key_tradeconfig_testurl_enable";
    public static final String HK_KEY_SP_TRADECONFIG_URL = "hk_key_tradeconfig_url";
    /**
     * Relative paths starting with "/"; the two risk-stock paths end in "type=" and expect a value
     * appended.
     */
    public static final String HK_PROTOCOL_TEXT_URL = "/More/ProtocolText?protocalId=150";// 业务协议
    public static final String HK_ACCOUNT_UPGRADE_TO_RZ_URL = "/MarginAccount/LevelUpStep1";// 融资流程
    public static final String HK_RISK_STOCK_URL = "/Trade/OtherCategory?type=";// 风险股票查询
    public static final String USA_RISK_STOCK_URL = "/USTrade/OtherCategory?type=";// 美股风险股票查询
    public static final String HK_GREY_MARKET_FEE_URL = "/Trade/GreyMarketFee";// 暗盘费用说明
    private static final String SP_TEST_NAME = "eastmoney";
    private static final String IS_NEED_SHOW_VERCODE_VIEW = "isNeedShowVerCodeView";

    public boolean showTradeWebRuKou = false;
    public boolean showTradeTdxRuKou = false;

    private HkTradeConfigManager() {

    }

    private static HkTradeConfigManager sInstance;

    /**
     * Double-checked locking creates the instance at most once under the class lock.
     */
    public static HkTradeConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (HkTradeConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new HkTradeConfigManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getLastConfigStr() {
        return null;
    }

    @Override
    protected void initData(String currentConfig, boolean isNeedSave) {
    }


    @Override
    public void destroy() {
    }

    public boolean isTestUrlEnabled() {
        // Reads a separately named preferences file rather than this manager's own mCofigSP.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(HK_KEY_SP_TRADECONFIG_TESTURL_ENABLE, false);
    }

    public String getTradeConfigURL() {
        if (isTestUrlEnabled()) {
            return getTestUrlValue();
        } else {
            return getConfigMainUrl();
        }
    }

    private String getTestUrlValue() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
        // Falls back to the gateway URL when no test URL is stored, so enabling the flag alone
        // still yields a usable address.
        return sp.getString(HK_KEY_SP_TRADECONFIG_URL, getConfigMainUrl());
    }

    private String getConfigMainUrl() {
        // the gateway address is read once the HK/US trade configuration has been loaded
        TradeHkUsaGlobalConfigManager.getInstance();
        return TradeHkUsaGlobalConfigManager.TRADE_HK_MID_API;
    }


    /**
     * 是否需要显示验证码视图
     */
    public static boolean isNeedShowVerCodeView() {
        // Stored in the global preferences through PreferenceUtil and defaults to false when never
        // set.
        return PreferenceUtil.getBoolean(IS_NEED_SHOW_VERCODE_VIEW, false);
    }

    /**
     * 设置是否需要显示验证码视图
     */
    public static void setNeedShowVerCodeView(boolean isNeedShowVerCodeView) {
        PreferenceUtil.putBoolean(IS_NEED_SHOW_VERCODE_VIEW, isNeedShowVerCodeView);
    }

}
