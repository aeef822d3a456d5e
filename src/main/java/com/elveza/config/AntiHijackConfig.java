/*
 * Configures screen-hijack protection as two text lists: the activity classes to protect and a
 * whitelist of package names.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 防止界面劫持的配置
 */
@ConfigDomain("防止界面劫持配置")
public class AntiHijackConfig {

    /**
     * 被保护的页面
     */
    public static ConfigurableItem<String> protectedActivities = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "受保护的页面";
            // Entries are separated by a comma followed by a newline. The default names four login
            // activities, while testConfig names a single activity.
            defaultConfig = "com.elveza.android.account.activity.LoginActivity,\n" +
                    "com.elveza.android.trade.activity.TradeLoginActivity,\n" +
                    "com.elveza.android.hk.trade.activity.HkTradeLoginActivity,\n" +
                    "com.elveza.android.usa.trade.activity.UsaTradeLoginActivity";
            testConfig = "com.elveza.android.berlin.activity.HomeActivity";
        }
    };

    /**
     * 包名白名单
     */
    public static ConfigurableItem<String> whiteList = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "白名单";
            // Uses the same comma-plus-newline layout and lists three package names; no testConfig
            // is set.
            defaultConfig = "com.tencent.mm,\n" +
                    "com.tencent.mobileqq,\n" +
                    "com.sina.weibo";
        }
    };

}
