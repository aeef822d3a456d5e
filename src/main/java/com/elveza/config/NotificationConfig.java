/*
 * Declares one boolean ConfigurableItem whose define() names it and sets its default to false, so
 * the big notification style starts off.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Whether notifications use the big text style.
 */
@ConfigDomain("通知")
public class NotificationConfig {

    public static ConfigurableItem<Boolean> useBigStyleNotiConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "notification big style";
            defaultConfig = false;
        }
    };
}
