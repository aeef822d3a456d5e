/*
 * Declares an abstract module with a single call, load, returned as an immutable one-element list.
 * LoadRequest carries a list of Source entries, each a name and a uri. The callback carries no
 * data (Void), so load reports only completion.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Collections;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class FontHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Collections.singletonList(new Method<LoadRequest, Void>("load", LoadRequest.class) {
            @Override
            public void invoke(LoadRequest args, Callback<Void> c) {
                load(args, c);
            }
        });
    }

    public abstract void load(LoadRequest args, Callback<Void> c);

    @Model
    public static class LoadRequest {
        /**
         * invoke does no checking, so a null or empty sources list reaches load unchanged.
         */
        public List<Source> sources;

        @Model
        public static class Source {
            public String name;
            public String uri;
        }
    }
}
