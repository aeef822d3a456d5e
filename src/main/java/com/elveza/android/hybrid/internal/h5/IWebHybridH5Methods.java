package com.elveza.android.hybrid.internal.h5;

/**
 * The JS method H5 pages call to reach the hybrid modules: one JSON with moduleName, methodName,
 * requestJson and the name of the JS callback that gets the result.
 */
public interface IWebHybridH5Methods {
    void callHybridMethod(String json);
}
