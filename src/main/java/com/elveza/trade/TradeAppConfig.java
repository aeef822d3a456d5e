package com.elveza.trade;

import com.elveza.android.util.AppInfo;
import com.elveza.android.module.trade.api.R;
import com.elveza.android.util.ResourceUtils;

/**
 * 交易相关appType
 */
public class TradeAppConfig {

    /**
     * 获取交易资讯的app_type
     */
    public static String getTradeInfoAppType() {
        return ResourceUtils.getString(R.string.emkey_trade_info_apptype, "android_101");
    }

    /**
     * 获取appConfig的app_type
     */
    public static String getAppConfigAppType() {
        return ResourceUtils.getString(R.string.emkey_appconfig_apptype, "");
    }

    /**
     * The client type the trade servers know this app by (its app type).
     */
    public static String getClientType() {
        return ResourceUtils.getString(R.string.emkey_apptype, "");
    }

    public static String getOsVersion() {
        return AppInfo.getOsVersion();
    }
}
