/*
 * Holds one integer item, the number of entries on the first page of the stock list: 10 by default
 * and in grey config, 20 in test.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain(value = "个股列表第一页数量配置")
public class GeGuFirstPageSizeConfig {
    // 个股列表第一页数量配置
    public static ConfigurableItem<Integer> geguFirstPageSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "个股列表第一页数量配置";
            defaultConfig = 10;
            greyConfig = 10;
            testConfig = 20;
        }
    };
}
