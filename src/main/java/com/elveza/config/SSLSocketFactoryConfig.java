/*
 * Declares two boolean switches for SSL setup, each a ConfigurableItem whose define() sets a
 * display label, a default of true and a test value of false.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("SSL验证相关初始化的开关配置")
public class SSLSocketFactoryConfig {
    /** 是否使用自定义的SSLSocketFactory, 4.4 及以下系统支持TLS1.2 */
    public static ConfigurableItem<Boolean> isCustomFactoryOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "4.4及以下系统是否支持TLS1.2";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * Follows the same pattern as isCustomFactoryOn: true as the default and false as the test
     * value.
     */
    public static ConfigurableItem<Boolean> isSkipSSL = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否过滤掉SSL协议，只支持TLS";
            defaultConfig = true;
            testConfig = false;
        }
    };


}
