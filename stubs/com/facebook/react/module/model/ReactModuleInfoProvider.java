/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.module.model;

import java.util.Map;

/**
 * Stand-in for React Native's ReactModuleInfoProvider: lists the module infos of a lazy package.
 */
public interface ReactModuleInfoProvider {

    Map<Class, ReactModuleInfo> getReactModuleInfos();
}
