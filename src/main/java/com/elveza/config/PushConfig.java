/*
 * Holds push-server settings and the device checks behind them. isMiPush takes its default from
 * isXiaomiSystem() when define() runs, so that default follows the device's Build fields, while
 * testConfig is false. hostAndPort uses HostPort, a value type with its own equality.
 */
package com.elveza.config;

import android.os.Build;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * 推送服务器相关配置
 */

@ConfigDomain("推送服务器配置")
public class PushConfig {
    //true:使用小米推送
    public static ConfigurableItem<Boolean> isMiPush = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用小米推送";
            defaultConfig = isXiaomiSystem();
            testConfig = false;
        }
    };

    /**
     * Matches MANUFACTURER or BRAND without regard to case. The literal is the receiver, so a null
     * Build field gives false instead of throwing.
     */
    public static boolean isXiaomiSystem() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Same pattern as isXiaomiSystem(), but it also checks Build.USER and Build.DEVICE, so a match
     * on any of the four fields counts.
     */
    public static boolean isHuaweiSystem() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "huawei".equalsIgnoreCase(Build.USER) || "huawei".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isMeiZuSystem() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static ConfigurableItem<HostPort> hostAndPort = new ConfigurableItem<HostPort>() {
        @Override
        protected void define() {
            name = "推送服务器地址和端口";
            defaultConfig = new HostPort("gate.push.stockapp.example", 1862);
            testConfig = new HostPort("203.0.113.1", 1862);
        }
    };

    public static ConfigurableItem<String> pushSettingsServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推送设置服务器（角标消息需切线）";
            defaultConfig = "mscstorage.stockapp.example";
            testConfig = "203.0.113.2";
        }
    };

    /**
     * Immutable host/port pair. Both equals and hashCode dereference host, so host must be
     * non-null.
     */
    public static class HostPort implements Serializable {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof already rejects null. Instances of a HostPort subclass also pass this
            // test.
            if (o == null || !(o instanceof HostPort)) {
                return false;
            }
            if (o == this) {
                return true;
            }
            HostPort host1 = (HostPort) o;
            return host1.host.equals(host) && host1.port == port;
        }

        @Override
        public int hashCode() {
            // Equal pairs give equal hashes. A host hash h with port 1862 gives 1862*h, with int
            // overflow wrapping, and a port of 0 makes every hash 0.
            return port * host.hashCode();
        }
    }


    /**
     * Mutable count that starts at 30. PORTFOLIO_PUSH_COUNT_DEFAULT keeps the starting value so
     * the count can be reset to it.
     */
    public static int PORTFOLIO_PUSH_COUNT = 30;
    public static final int PORTFOLIO_PUSH_COUNT_DEFAULT = 30;

}
