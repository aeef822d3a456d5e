/*
 * Declares a single toast operation and exposes it through getMethods, which forwards the
 * ShowRequest and callback unchanged.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Collections;
import java.util.List;

/**
 * Toast 模块
 */
public abstract class ToastHybridModule implements HybridModule {

    /**
     * 显示 Toast 提示
     */
    @Model
    public static class ShowRequest {
        /**
         * 要显示的内容
         */
        public String text;
    }

    /**
     * 显示 Toast 提示
     */
    public abstract void show2(ShowRequest value, final Callback<Void> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // The entry is named show, but the abstract method is show2, so the entry name and the
        // Java method name have to be changed separately. singletonList makes the list immutable.
        return Collections.singletonList(
            new Method<ShowRequest, Void>("show", ShowRequest.class) {
                @Override
                public void invoke(ShowRequest value, final Callback<Void> callback) {
                    show2(value, callback);
                }
            }
        );
    }
}
