package com.elveza.android.hybrid.service;

/**
 * Service the hybrid module registers: tells whether this device's Android version can run
 * React pages.
 */
public interface ApiLevelChecker {
    boolean isSupported();
}
