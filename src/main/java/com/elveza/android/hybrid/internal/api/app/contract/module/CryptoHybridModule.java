/*
 * Declares an abstract module exposing a single call, desDecrypt, through the one-element
 * immutable list from Collections.singletonList. invoke passes the request, a secret plus a list
 * of input strings, to the abstract desDecrypt. The result comes back as a list of output strings
 * through the callback.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Collections;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class CryptoHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Collections.singletonList(new Method<DesDecryptRequest, DesDecryptResponse>("desDecrypt", DesDecryptRequest.class) {
            @Override
            public void invoke(DesDecryptRequest args, Callback<DesDecryptResponse> c) {
                desDecrypt(args, c);
            }
        });
    }
    /**
     * 为一个列表的input字符串集合进行解密，返回为一个output字符串集合
     */
    public abstract void desDecrypt(DesDecryptRequest args, Callback<DesDecryptResponse> c);

    @Model
    public static class DesDecryptResponse {
        /**
         * Nothing in the type ties outputs to inputs by length or order. Any such pairing is up to
         * the implementation.
         */
        public List<String> outputs;
    }

    @Model
    public static class DesDecryptRequest {
        /**
         * secret travels in the same request as inputs, so one secret applies to every input in a
         * call.
         */
        public String secret;
        public List<String> inputs;
    }
}
