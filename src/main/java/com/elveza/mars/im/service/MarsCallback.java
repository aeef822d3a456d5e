package com.elveza.mars.im.service;

import android.text.TextUtils;

import com.elveza.mars.im.MillionConfigManager;
import com.elribex.android.util.AppUtil;

/**
 * The IM service's configuration taken from the fetched million config: its IM path is
 * "host:port" (a scheme in front is dropped); without a port the default long-link port is used.
 */
public class MarsCallback extends ImConfig {

    private static final int DEFAULT_PORT = 8081;

    private final String host;
    private final int port;

    public MarsCallback() {
        String path = MillionConfigManager.getInstance().getImPath();
        String address = path == null ? "" : path.trim();
        int scheme = address.indexOf("://");
        if (scheme >= 0) {
            address = address.substring(scheme + 3);
        }
        int slash = address.indexOf('/');
        if (slash >= 0) {
            address = address.substring(0, slash);
        }
        int colon = address.lastIndexOf(':');
        int parsedPort = DEFAULT_PORT;
        if (colon >= 0) {
            try {
                parsedPort = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                parsedPort = DEFAULT_PORT;
            }
            address = address.substring(0, colon);
        }
        this.host = TextUtils.isEmpty(address) ? "" : address;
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
