/*
 * Holds the two message-centre base addresses for the My Messages area as static ConfigurableItem
 * fields.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("资讯首页-我的消息")
public class MessageConfig {

    /**
     * 消息列表基地址
     */
    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "消息列表基地址";
            // Both values are bare hosts with no scheme or path.
            defaultConfig = "msglst.example";
            testConfig = "203.0.113.20";
        }
    };

    /**
     * 服务消息取服务器数据
     */
    public static ConfigurableItem<String> serviceMessageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "我的消息-服务消息";
            // The default is a bare host, while the test value carries a scheme and a port.
            defaultConfig = "messagecenter.example";
            testConfig = "http://203.0.113.10:8021";
        }
    };

}
