package com.elveza.mars.im.service;

import com.elveza.mars.im.MillionConfigManager;
import com.elribex.android.util.AppUtil;

/**
 * The IM service's configuration taken from the fetched million config: its IM path is
 * "host:port", optionally with a scheme in front; without a port the scheme's port is used (443
 * for https and wss, else 80).
 */
public class MarsCallback extends ImConfig {

    private final String host;
    private final int port;

    public MarsCallback() {
        String path = MillionConfigManager.getInstance().getImPath();
        String address = path == null ? "" : path.trim();
        int scheme = address.indexOf("://");
        int defaultPort = 80;
        if (scheme >= 0) {
            String name = address.substring(0, scheme);
            defaultPort = "https".equalsIgnoreCase(name) || "wss".equalsIgnoreCase(name) ? 443 : 80;
            address = address.substring(scheme + 3);
        }
        int slash = address.indexOf('/');
        if (slash >= 0) {
            address = address.substring(0, slash);
        }
        int colon = address.lastIndexOf(':');
        int parsedPort = defaultPort;
        if (colon >= 0) {
            try {
                parsedPort = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                parsedPort = defaultPort;
            }
            address = address.substring(0, colon);
        }
        this.host = address;
        this.port = parsedPort;
    }

    @Override
    public String getLongLinkHost() {
        return host;
    }

    @Override
    public int[] getLongLinkPort() {
        return new int[]{port};
    }

    @Override
    public int getShortLinkPort() {
        return port;
    }

    @Override
    public int getClientVersion() {
        return AppUtil.getVersionCode();
    }
}
