/*
 * Holds one boolean item for the test mode that grants quote permissions locally; define() sets
 * its name and a false default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Test mode in which quote permissions are granted locally.
 */
@ConfigDomain("本地权限测试")
public class LocalPermissionTestModeConfig {

    public static ConfigurableItem<Boolean> isLocalTestModeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "local permission test mode";
            defaultConfig = false;
        }
    };
}
