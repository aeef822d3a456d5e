/*
 * Declares an abstract key-value contract of three calls: set stores data under a name, get
 * returns the data for a name, and remove takes a name. The name field is the shared key across
 * SetRequest, GetRequest and RemoveRequest. Only get returns a payload; set and remove report
 * completion only.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class LocalStorageHybridModule implements HybridModule {

    /**
     * The three entries are built fresh on each call into a fixed-size list. invoke passes each
     * request object to its abstract method without checks.
     */
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<SetRequest, Void>("set", SetRequest.class) {
                    @Override
                    public void invoke(SetRequest args, Callback<Void> c) {
                        set(args, c);
                    }
                },
                new Method<GetRequest, GetResponse>("get", GetRequest.class) {
                    @Override
                    public void invoke(GetRequest args, Callback<GetResponse> c) {
                        get(args, c);
                    }
                },
                new Method<RemoveRequest, Void>("remove", RemoveRequest.class) {
                    @Override
                    public void invoke(RemoveRequest args, Callback<Void> c) {
                        remove(args, c);
                    }
                });
    }
    public abstract void set(SetRequest args, Callback<Void> c);
    public abstract void get(GetRequest args, Callback<GetResponse> c);
    public abstract void remove(RemoveRequest args, Callback<Void> c);

    @Model
    public static class RemoveRequest {
        public String name;
    }

    @Model
    public static class GetResponse {
        /**
         * data stays null unless the implementation assigns it. The type alone cannot tell a
         * missing key from one stored with a null value.
         */
        public String data;
    }

    @Model
    public static class GetRequest {
        public String name;
    }

    @Model
    public static class SetRequest {
        /**
         * name here must match the name later sent in GetRequest or RemoveRequest for those calls
         * to refer to the same entry.
         */
        public String name;
        public String data;
    }
}
