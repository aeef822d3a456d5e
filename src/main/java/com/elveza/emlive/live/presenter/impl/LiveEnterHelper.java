package com.elveza.emlive.live.presenter.impl;

/**
 * Settings of entering a live room. With useAuthCheck, speaking in a room depends on the
 * account's own real-name flag instead of the certification flow of RealNameChecker.
 */
public class LiveEnterHelper {

    public static boolean useAuthCheck;
}
