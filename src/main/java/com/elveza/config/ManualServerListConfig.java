package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * Quote server lists entered by hand on the server management page, one per server group; an
 * empty list means the group uses the lists the app fetched.
 */
@ConfigDomain("手动服务器列表")
public class ManualServerListConfig {

    /**
     * One hand-entered server: address, port and whether it is a charged (level-2) server.
     */
    public static class ManualServerInfo implements Serializable {
        public String ip;
        public int port;
        public boolean isCharged;

        public ManualServerInfo(String ip, int port, boolean isCharged) {
            this.ip = ip;
            this.port = port;
            this.isCharged = isCharged;
        }
    }

    public static ConfigurableItem<ManualServerInfo[]> manualLinuxServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "manual linux server list";
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualLinuxSuperL2ServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "manual linux super l2 server list";
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualWindowsServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "manual windows server list";
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualHistoryServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "manual history server list";
            defaultConfig = new ManualServerInfo[0];
        }
    };
}
