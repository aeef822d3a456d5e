/*
 * Holds two locale-aware stock flag settings, a main item and a child item. Each one defaults to a
 * LocaleItem built by LocaleItemHelper.localePacketMap from a JSON file-name pattern that contains
 * a %s placeholder. Neither item sets a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;

/**
 * <p>个股标签配置</p>
 */
@ConfigDomain(value = "个股标签配置")
public class StockFlagConfig {

    /**
     * 个股标签主项配置
     */
    public static ConfigurableItem<LocaleItem<AppConfig.Packet>> mainConfig = new ConfigurableItem<LocaleItem<AppConfig.Packet>>() {

        @Override
        protected void define() {
            name = "个股标签的main配置";
            // The %s is left in the pattern on purpose, because it is passed as-is to
            // LocaleItemHelper.localePacketMap and not formatted here.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localePacketMap("stock_flag_config_main_%s.json"));
        }
    };


    public static ConfigurableItem<LocaleItem<AppConfig.Packet>> stockFlagConfig = new ConfigurableItem<LocaleItem<AppConfig.Packet>>() {
        @Override
        protected void define() {
            name = "个股标签的子项配置";
            // This is built the same way as mainConfig but with the child file pattern, so the two
            // patterns should keep the same %s form.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localePacketMap("stock_flag_config_child_%s.json"));
        }
    };
}
