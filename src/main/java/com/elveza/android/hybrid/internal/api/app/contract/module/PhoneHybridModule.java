/*
 * Declares an abstract phone module with three calls. isPhoneAvailable takes no input and replies
 * with a single availability flag. dial takes a phone number, and sendMessage takes a phone number
 * with a message body; both report completion only. The list of entries is fixed-size and rebuilt
 * on each getMethods call.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class PhoneHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<Void, IsPhoneAvailableResponse>("isPhoneAvailable", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<IsPhoneAvailableResponse> c) {
                        isPhoneAvailable(c);
                    }
                },
                new Method<DialRequest, Void>("dial", DialRequest.class) {
                    @Override
                    public void invoke(DialRequest args, Callback<Void> c) {
                        dial(args, c);
                    }
                },
                new Method<SendMessageRequest, Void>("sendMessage", SendMessageRequest.class) {
                    @Override
                    public void invoke(SendMessageRequest args, Callback<Void> c) {
                        sendMessage(args, c);
                    }
                });
    }
    public abstract void isPhoneAvailable(Callback<IsPhoneAvailableResponse> c);
    public abstract void dial(DialRequest args, Callback<Void> c);
    public abstract void sendMessage(SendMessageRequest args, Callback<Void> c);

    @Model
    public static class SendMessageRequest {
        /**
         * phoneNumber and body are plain Strings, so no number format or length limit is enforced
         * by the type.
         */
        public String phoneNumber;
        public String body;
    }

    @Model
    public static class DialRequest {
        /**
         * dial receives the number exactly as sent. A null phoneNumber passes through invoke
         * unchecked.
         */
        public String phoneNumber;
    }

    @Model
    public static class IsPhoneAvailableResponse {
        /**
         * available is a primitive boolean, so it reads as false unless isPhoneAvailable's
         * implementation sets it to true.
         */
        public boolean available;
    }
}
