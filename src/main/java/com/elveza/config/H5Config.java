/*
 * Declares three WebView switches under one config domain: two booleans and an integer flag for
 * file access.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * WebView switches: page logging, file access (1 allows it) and remote debugging.
 */
@ConfigDomain("H5配置")
public class H5Config {

    public static ConfigurableItem<Boolean> isOpenLogFile = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "h5 open log file";
            defaultConfig = false;
        }
    };

    /**
     * This is an integer rather than a boolean; per the class doc 1 allows file access, so the
     * default of 0 leaves it off.
     */
    public static ConfigurableItem<Integer> enableAllowFileAccess = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "h5 allow file access";
            defaultConfig = 0;
        }
    };

    /**
     * This is the only item in the file that also sets testConfig, to true, while defaultConfig
     * stays false.
     */
    public static ConfigurableItem<Boolean> isWebViewDebugEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "h5 webview debug enable";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
