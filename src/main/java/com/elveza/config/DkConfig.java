/*
 * Collects the DK settings under one config domain: an integer entry switch, the permission
 * endpoint with a key item beside it, and two refresh delays picked by whether permission is held.
 * Each item only sets its name and default in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * DK entry switch, permission endpoint and refresh delays in seconds.
 */
@ConfigDomain("DK配置")
public class DkConfig {

    public static ConfigurableItem<Integer> dkBtnShow = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "dk button show";
            defaultConfig = 0;
        }
    };

    public static ConfigurableItem<String> dkPermission = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "dk permission url prefix";
            // The default ends in an open sign= query parameter, so the string is a prefix rather
            // than a complete URL.
            defaultConfig = "https://app.stockapp.example/dk/permission?sign=";
        }
    };

    public static ConfigurableItem<String> dkPermissionKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "dk permission public key";
            defaultConfig = "";
        }
    };

    /**
     * The default of 3600 seconds is one hour, compared with 180 seconds, three minutes, in
     * NoDkRefreshDelay for users without permission.
     */
    public static ConfigurableItem<Integer> HasDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "dk refresh delay with permission";
            defaultConfig = 3600;
        }
    };

    public static ConfigurableItem<Integer> NoDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "dk refresh delay without permission";
            defaultConfig = 180;
        }
    };
}
