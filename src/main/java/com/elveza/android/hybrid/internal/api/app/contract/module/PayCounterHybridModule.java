/*
 * Declares an abstract payment-counter module with three calls. show takes a price and title and
 * replies with a sequence and a selection. goPay takes payContent with a sequence, and cancel
 * takes a message with a sequence; both report completion only. The sequence field appears in
 * ShowResponse, GoPayRequest and CancelRequest, but the contract itself does not check that the
 * values match.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class PayCounterHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<ShowRequest, ShowResponse>("show", ShowRequest.class) {
                    @Override
                    public void invoke(ShowRequest args, Callback<ShowResponse> c) {
                        show(args, c);
                    }
                },
                new Method<GoPayRequest, Void>("goPay", GoPayRequest.class) {
                    @Override
                    public void invoke(GoPayRequest args, Callback<Void> c) {
                        goPay(args, c);
                    }
                },
                new Method<CancelRequest, Void>("cancel", CancelRequest.class) {
                    @Override
                    public void invoke(CancelRequest args, Callback<Void> c) {
                        cancel(args, c);
                    }
                });
    }

    public abstract void cancel(CancelRequest args, Callback<Void> c);
    public abstract void goPay(GoPayRequest args, Callback<Void> c);
    public abstract void show(ShowRequest args, Callback<ShowResponse> c);

    /**
     * cancel receives message and sequence as sent. A null in either passes straight through
     * invoke.
     */
    @Model
    public static class CancelRequest {
        public String message;
        public String sequence;
    }

    @Model
    public static class GoPayRequest {
        /**
         * payContent is one opaque String. Its inner format is not defined by this type.
         */
        public String payContent;
        public String sequence;
    }

    @Model
    public static class ShowResponse {
        /**
         * Both reply fields are Strings and stay null unless show's implementation assigns them.
         */
        public String sequence;
        public String selection;
    }

    @Model
    public static class ShowRequest {
        /**
         * price is a String rather than a number, so the type enforces no numeric format or range.
         */
        public String price;
        public String title;
    }
}
