/*
 * Defines the two HTTP endpoints of the multi-language code table. One requests the table's
 * increment sequence number and the other requests the table data, and each has a default URL and
 * a test URL.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain(value = "多语言码表")
public class StockLangDataConfig {

    public static ConfigurableItem<String> stockIncrementIdUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "码表增量号HTTP请求";
            defaultConfig = "http://dict-data.example/api/maxallseq/get";
            // Both test URLs point at the same host and port, so moving the test server means
            // editing both items.
            testConfig = "http://203.0.113.2:28609/api/maxallseq/get";
        }
    };

    public static ConfigurableItem<String> stockLangDataUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "多语言码表数据请求";
            defaultConfig = "http://dict-data.example/api/langtable/get";
            testConfig = "http://203.0.113.2:28609/api/langtable/get";
        }
    };
}
