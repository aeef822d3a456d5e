/*
 * Declares an abstract module with two lookups. getStockName takes one code-and-name pair and
 * returns a single name. getStockNameArray takes a list of such pairs and returns a list.
 * GetStockNameRequest doubles as the element type of both the array request and the array
 * response, so each returned element again has code and name fields.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class LocalizationHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<GetStockNameArrayRequest, GetStockNameArrayResponse>("getStockNameArray", GetStockNameArrayRequest.class) {
                    @Override
                    public void invoke(GetStockNameArrayRequest args, Callback<GetStockNameArrayResponse> c) {
                        getStockNameArray(args, c);
                    }
                },
                new Method<GetStockNameRequest, GetStockNameResponse>("getStockName", GetStockNameRequest.class) {
                    @Override
                    public void invoke(GetStockNameRequest args, Callback<GetStockNameResponse> c) {
                        getStockName(args, c);
                    }
                });
    }
    public abstract void getStockNameArray(GetStockNameArrayRequest args, Callback<GetStockNameArrayResponse> c);
    public abstract void getStockName(GetStockNameRequest args, Callback<GetStockNameResponse> c);

    @Model
    public static class GetStockNameResponse {
        /**
         * Only name is returned for a single lookup. The code is not echoed back.
         */
        public String name;
    }

    @Model
    public static class GetStockNameRequest {
        /**
         * Both code and name travel in the request, so a caller may send either or both. The
         * contract does not say which one the implementation reads.
         */
        public String code;
        public String name;
    }

    @Model
    public static class GetStockNameArrayResponse {
        /**
         * The response list reuses the request element type. Changing GetStockNameRequest changes
         * the shape of both the single request and both array models.
         */
        public List<GetStockNameRequest> stockArray;
    }

    @Model
    public static class GetStockNameArrayRequest {
        /**
         * A null or empty stockArray reaches getStockNameArray unchanged, since invoke does no
         * checking.
         */
        public List<GetStockNameRequest> stockArray;
    }
}
