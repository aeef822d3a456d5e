/*
 * Defines one switch that controls whether the black skin can be selected.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("可切换皮肤")
public class SwitchSkinConfig {
    public static ConfigurableItem<Boolean> isSwitchEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可切换黑色皮肤";
            // Unlike most switches in these files, the default enables the option and the test
            // value disables it.
            defaultConfig = true;
            testConfig = false;
        }
    };
}
