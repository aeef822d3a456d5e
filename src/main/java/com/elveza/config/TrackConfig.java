/*
 * Configures visual analytics tracking. It holds two environment switches, an on/off switch, and
 * the URLs for data submission, big-data test submission, the new tracking endpoint, automated
 * test insertion, its configuration lookup and the WebSocket link. Most URL items set both a
 * default and a test value. Each Boolean environment switch is true by default and false for
 * testing.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("可视化埋点配置")
public class TrackConfig {

    // 可视化平台环境配置
    public static ConfigurableItem<Boolean> trackPlatformConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可视化平台环境配置";
            // This is true by default and false under the test value, the same as trackLineConfig.
            defaultConfig = true;
            testConfig = false;
        }
    };

    // 可视化平台配置文件下载线配置
    public static ConfigurableItem<Boolean> trackLineConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可视化平台配置文件下载线配置";
            defaultConfig = true;
            testConfig = false;
        }
    };

    // 埋点数据提交地址
    public static ConfigurableItem<String> trackAddressConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "埋点数据大数据提交地址";
            defaultConfig = "https://probe.example/";
            // The test value uses https with an explicit port.
            testConfig = "https://203.0.113.6:7236/";
        }
    };

    // 大数据埋点测试提交地址
    public static ConfigurableItem<String> trackBigDataAddressConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点测试提交地址";
            // The default is an empty string, so only the test value supplies a big-data test
            // address.
            defaultConfig = "";
            testConfig = "http://bigdata-log-staging.example/bd-blink-server/asyncbapi/";
        }
    };

    // 可视化埋点开关
    public static ConfigurableItem<Boolean> isAvailable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否打开";
            // No test value is set, so tracking is on by default.
            defaultConfig = true;
        }
    };

    // 新埋点增加的测试地址，默认为空则不增加
    public static ConfigurableItem<String> addTrackTestAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新埋点增加测试地址，默认为空，不增加";
            defaultConfig = "";
            // An empty default means no test address is added unless the test value is used.
            testConfig = "http://203.0.113.3:8033/";
        }
    };

    // 新埋点地址
    public static ConfigurableItem<String> addTrackAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新埋点测试地址";
            // The default matches trackAddressConfig, while the test value matches
            // addTrackTestAddress.
            defaultConfig = "https://probe.example/";
            testConfig = "http://203.0.113.3:8033/";
        }
    };

    // 大数据埋点自动化测试地址
    public static ConfigurableItem<String> trackAutoTestAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点自动化测试地址";
            // The default and the test value are identical, so switching between them does not
            // change this address.
            defaultConfig = "http://172.31.217.179:8061/bd-vbps-manager/bp/insert/";
            testConfig = "http://172.31.217.179:8061/bd-vbps-manager/bp/insert/";
        }
    };

    // 可视化埋点webSocket地址
    public static ConfigurableItem<String> trackWebSocketAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "可视化埋点webSocket地址";
            // This uses the ws scheme, and it is the same in both the default and the test value.
            defaultConfig = "ws://track-ws.example/bd-vbps-websocket/";
            testConfig = "ws://track-ws.example/bd-vbps-websocket/";
        }
    };

    // 大数据埋点自动化测试配置文件地址
    public static ConfigurableItem<String> trackAutoTestConfigAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点自动化测试配置文件地址";
            // The default and the test value are identical, so this configuration address does not
            // change between them.
            defaultConfig = "http://172.31.217.179:8057/bp/getTransId";
            testConfig = "http://172.31.217.179:8057/bp/getTransId";
        }
    };
}
