/*
 * Single switch for GEM after-hours time-sharing quotes, off in both the default and the test
 * config.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain(" 创业板相关配置")
public class GEMConfig {
    public static ConfigurableItem<Boolean> cybQuotationSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "创业板盘后分时";
            defaultConfig = false;
            testConfig = false;
        }
    };
}
