/*
 * Builds the badge-flag fetch and clear endpoints by appending fixed paths to one configurable
 * base, so both follow the base value returned at each call.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 角标信息拉取与清除
 */
@ConfigDomain("角标消息")
public class MessageFlagConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "角标消息获取/清除";
            defaultConfig = "http://msgcnt.example";
            testConfig = "http://203.0.113.21:8000";
        }
    };

    public static String getMessageUrl() {
        return baseUrl.get() + "/api/MessageFlag/GetFlag";
    }

    /**
     * Uses the same baseUrl as getMessageUrl; only the final path segment differs.
     */
    public static String clearMessageUrl() {
        return baseUrl.get() + "/api/MessageFlag/Clear";
    }

}
