/*
 * Holds the watchlist request prefixes as ConfigurableItem fields. The two config prefixes set
 * only a default, while roamPrefix also has a test value and forwards each updateCurrentConfig
 * call to the server address registry.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.server.ServerAddressManager;

@ConfigDomain("自选股配置")
public class SelfChosenConfig {
    public static ConfigurableItem<String> myFavorConfig1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取自选股配置请求地址前缀1";
            defaultConfig = "https://favor1.example/config/v1/base/serverinfo_mobile";
        }
    };

    public static ConfigurableItem<String> myFavorConfig2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取自选股配置请求地址前缀2";
            defaultConfig = "https://favor.example/config/v1/base/serverinfo_mobile";
        }
    };

    /**大自选V4接口请求地址前缀**/
    public static ConfigurableItem<String> roamPrefix = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大自选V4接口请求地址前缀";
            defaultConfig = "https://favor1.example/v4";
            testConfig = "https://favortest.example/v4";
        }

        @Override
        public void updateCurrentConfig(String value, boolean isTestCfg,boolean isReinit) {
            // The base update runs first. The same value and test flag are then pushed to
            // ServerAddressManager under the key "Myfavor", which keeps that registry in step with
            // this item.
            super.updateCurrentConfig(value, isTestCfg, isReinit);
            ServerAddressManager.getInstance().updateAddress("Myfavor",value,isTestCfg);
        }
    };

}
