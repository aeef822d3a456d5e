package com.elveza.config;

/**
 * 基金 配置
 */

public class FundConfig {

    /**
     * 获取tty7 接口 URL
     */
    public static String getTty7Url() {
        // The server base is read from HKIPOConfig.emisDataServer on each call. That base must not
        // end with '/', because the path starts with one.
        return HKIPOConfig.emisDataServer.get() + "/fund/tty7";
    }


}
