/*
 * Holds the SME board display switch and the index name. Both items set the same value for default
 * and test, so the test value matches the default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 中小板配置
 */
@ConfigDomain("中小板相关配置")
public class SMEConfig {

    // 中小板开关，true 打开 false 关闭
    public static ConfigurableItem<Boolean> SMEBoardSwitch = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "中小板显示开关";
            defaultConfig = true;
            testConfig = true;
        }
    };

    // 中小板指名称
    public static ConfigurableItem<String> SMEBoardName = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "中小板指名称";
            defaultConfig = "中小板指";
            testConfig = "中小板指";
        }
    };
}
