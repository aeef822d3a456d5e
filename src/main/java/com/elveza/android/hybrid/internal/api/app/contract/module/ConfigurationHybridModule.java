/*
 * Exposes two bridge methods to hybrid pages, "get" and "getMultiple", each an anonymous Method
 * that forwards its parsed request and callback to an abstract lookup. A subclass supplies both
 * lookups and must answer every call through the callback it is given, since the wrappers add no
 * result of their own.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.hybrid.internal.api.app.modules2.GetMultipleRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.GetMultipleResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.GetRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.GetResponse;
import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * The "Configuration" hybrid module: pages read the app's config items by "Class.field" name,
 * one at a time ("get") or several at once ("getMultiple").
 */
public abstract class ConfigurationHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        // Arrays.asList gives a fixed-size list, so callers cannot add methods to it; the list and
        // both Method objects are rebuilt on every call.
        return Arrays.asList(
                new Method<GetRequest, GetResponse>("get", GetRequest.class) {
                    @Override
                    public void invoke(GetRequest args, Callback<GetResponse> c) {
                        getConfigValue(args, c);
                    }
                },
                new Method<GetMultipleRequest, GetMultipleResponse>("getMultiple", GetMultipleRequest.class) {
                    @Override
                    public void invoke(GetMultipleRequest args, Callback<GetMultipleResponse> c) {
                        getConfigValues(args, c);
                    }
                });
    }

    /**
     * The wrapper passes the callback on unchanged, so the page gets a result only when this
     * implementation reports success or error.
     */
    public abstract void getConfigValue(GetRequest request, Callback<GetResponse> callback);

    public abstract void getConfigValues(GetMultipleRequest request, Callback<GetMultipleResponse> callback);
}
