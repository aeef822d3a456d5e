/*
 * Groups the settings for the preferred quote-server list: a request log text, an on/off switch, a
 * delay, and the last received list held as a NewServerListResponse object. Each item gets its
 * values in define(). The response class implements Serializable because it serves as an
 * object-typed item value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("行情服务器优先列表配置")
public class PriorityServerListConfig {

    /**
     * Starts as an empty string, with no testConfig.
     */
    public static ConfigurableItem<String> newServerListRequestLog = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新列表请求日志";
            defaultConfig = "";
        }
    };


    //是否启用新列表
    public static ConfigurableItem<Boolean> enableNewServerList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用新列表";
            defaultConfig = true;
            testConfig = false;
        }
    };

    //请求新列表时延
    public static final int DEFAULT_REQUEST_NEW_SERVER_LIST_DELAY = 10;
    /**
     * The default comes from DEFAULT_REQUEST_NEW_SERVER_LIST_DELAY (10), so changing that constant
     * changes this item. No unit is fixed here.
     */
    public static ConfigurableItem<Integer> requestNewServerListDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "新服务器列表缓存超时时间";
            defaultConfig = DEFAULT_REQUEST_NEW_SERVER_LIST_DELAY;
        }
    };

    public static ConfigurableItem<NewServerListResponse> newServerListResponse = new ConfigurableItem<NewServerListResponse>() {
        @Override
        protected void define() {
            name = "新服务器列表文件内容";
            // The default is a fresh response whose strings are null and whose numbers are all
            // zero.
            defaultConfig = new NewServerListResponse();
        }
    };

    /**
     * Holder for a server-list reply: the list text, its md5, and request metadata.
     */
    public static class NewServerListResponse implements Serializable {
        public String serverListString;
        public String serverListMd5;
        public long time;
        public long cmd;
        public long client_ip;
        public short ispType;
        public int errorType;
        @Override
        public String toString() {
            // Prints the list's length rather than the list itself, and leaves out cmd. A null
            // list prints as "serverListString.length:null", and a 120-character list prints as
            // "serverListString.length:120".
            return "errorType:" + errorType + ", md5:" + serverListMd5
                    + ", time:" + time + ", client_ip:" + client_ip
                    + ", ispType:" + ispType + ", serverListString.length:"
                    + (serverListString == null ? null : serverListString.length());
        }
    }

}
