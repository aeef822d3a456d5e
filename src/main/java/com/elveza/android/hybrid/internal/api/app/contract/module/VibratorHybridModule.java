/*
 * Declares two vibration operations, starting a vibration in a given mode and cancelling it, and
 * exposes both through getMethods. cancel takes no request, so its entry uses Void and forwards
 * only the callback.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 系统震动模块
 */
public abstract class VibratorHybridModule implements HybridModule {

    /**
     * 震动
     */
    @Model
    public static class VibrateRequest {
        /**
         * 震动模式
         */
        public String mode;
    }

    /**
     * 震动
     */
    public abstract void vibrate(VibrateRequest value, final Callback<Void> callback);

    /**
     * 取消震动
     */
    public abstract void cancel(final Callback<Void> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Returns a new fixed-size list of two entries. mode is a free string that reaches vibrate
        // unchanged.
        return Arrays.asList(
            new Method<VibrateRequest, Void>("vibrate", VibrateRequest.class){
                @Override
                public void invoke(VibrateRequest value, final Callback<Void> callback) {
                    vibrate(value, callback);
                }
            },
            new Method<Void, Void>("cancel", Void.class) {
                @Override
                public void invoke(Void value, final Callback<Void> callback) {
                    cancel(callback);
                }
            }
        );
    }
}
