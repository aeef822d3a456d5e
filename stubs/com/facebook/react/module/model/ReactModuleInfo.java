/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.module.model;

/**
 * Stand-in for React Native's ReactModuleInfo: the name and flags under which a native module is
 * registered.
 */
public class ReactModuleInfo {

    public final String name;
    public final boolean canOverrideExistingModule;
    public final boolean needsEagerInit;
    public final boolean hasConstants;

    public ReactModuleInfo(String name, boolean canOverrideExistingModule, boolean needsEagerInit, boolean hasConstants) {
        this.name = name;
        this.canOverrideExistingModule = canOverrideExistingModule;
        this.needsEagerInit = needsEagerInit;
        this.hasConstants = hasConstants;
    }
}
