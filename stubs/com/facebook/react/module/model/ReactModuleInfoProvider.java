package com.facebook.react.module.model;

import java.util.Map;

/**
 * Stand-in for React Native's ReactModuleInfoProvider: lists the module infos of a lazy package.
 */
public interface ReactModuleInfoProvider {

    Map<Class, ReactModuleInfo> getReactModuleInfos();
}
