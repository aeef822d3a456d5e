/*
 * Two boolean items for an Android device unique-code SDK: a master switch that is off by default,
 * and whether the app list is uploaded, which is on by default. Neither item sets a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("安卓设备唯一码SDK开关")
public class EmSEConfig {

    /**
     * 安卓设备唯一码SDK开关
     */
    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "安卓设备唯一码SDK开关";
            defaultConfig = false;
        }
    };

    /**
     * 是否上传应用列表
     */
    public static ConfigurableItem<Boolean> shouldUploadAppList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否上传应用列表";
            defaultConfig = true;
        }
    };

}
