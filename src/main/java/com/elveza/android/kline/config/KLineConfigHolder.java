package com.elveza.android.kline.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The user's K-line settings ({@link KLineConfigData}: price adjustment, indexes, their
 * parameters and the moving averages) as one stored config item; {@link KlineConfigMigrator}
 * upgrades it from older versions. The four names are the same item.
 */
@ConfigDomain("K线设置")
public class KLineConfigHolder {

    public static final ConfigurableItem<KLineConfigData> klineConfig = new ConfigurableItem<KLineConfigData>() {
        @Override
        protected void define() {
            name = "kline config";
            defaultConfig = new KLineConfigData();
        }
    };


    private KLineConfigHolder() {
    }
}
