package com.elveza.mars.im.service;

/**
 * Where the IM service connects: the long-link host and ports, the short-link port and the client
 * version that Mars is given at start.
 */
public abstract class ImConfig {

    public abstract String getLongLinkHost();

    public abstract int[] getLongLinkPort();

    public abstract int getShortLinkPort();

    public abstract int getClientVersion();
}
