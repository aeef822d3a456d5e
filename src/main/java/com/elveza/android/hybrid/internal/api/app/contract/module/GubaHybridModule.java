/*
 * Declares an abstract module with two calls that invoke hands straight to the abstract methods.
 * shareToGuba takes a single shareData string and reports completion only (Void).
 * sharePersonalInfo takes a uid with an isBlack flag and replies with a response carrying its own
 * isBlack flag.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class GubaHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<ShareToGubaRequest, Void>("shareToGuba", ShareToGubaRequest.class) {
                    @Override
                    public void invoke(ShareToGubaRequest args, Callback<Void> c) {
                        shareToGuba(args, c);
                    }
                },
                new Method<SharePersonalInfoRequest, SharePersonalInfoResponse>("sharePersonalInfo", SharePersonalInfoRequest.class) {
                    @Override
                    public void invoke(SharePersonalInfoRequest args, Callback<SharePersonalInfoResponse> c) {
                        sharePersonalInfo(args, c);
                    }
                });
    }
    public abstract void shareToGuba(ShareToGubaRequest args, Callback<Void> c);
    public abstract void sharePersonalInfo(SharePersonalInfoRequest args, Callback<SharePersonalInfoResponse> c);

    @Model
    public static class ShareToGubaRequest {
        /**
         * shareData is one opaque String. Any structure it has is not described by the type.
         */
        public String shareData;
    }

    @Model
    public static class SharePersonalInfoResponse {
        /**
         * The response isBlack is a primitive boolean and reads as false unless the implementation
         * sets it.
         */
        public boolean isBlack;
    }

    @Model
    public static class SharePersonalInfoRequest {
        public String uid;
        /**
         * The request isBlack is a separate field from the response isBlack. The contract does not
         * require the implementation to echo it back.
         */
        public boolean isBlack;
    }
}
