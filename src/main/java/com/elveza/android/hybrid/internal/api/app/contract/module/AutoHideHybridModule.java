/*
 * Declares two operations that a subclass must implement, preventAutoHide and hide, and publishes
 * both through getMethods. Each entry takes a Void request, so it forwards only the callback.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 顶部和底部自动隐藏控制模块
 */
public abstract class AutoHideHybridModule implements HybridModule {

    /**
     * 禁止顶部和底部自动隐藏
     */
    public abstract void preventAutoHide(final Callback<Void> callback);

    /**
     * 隐藏顶部和底部
     */
    public abstract void hide(final Callback<Void> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Builds a new fixed-size list on each call. Arrays.asList rejects add and remove, so a
        // subclass that wants more entries must copy the list first.
        return Arrays.asList(
            new Method<Void, Void>("preventAutoHide", Void.class) {
                @Override
                public void invoke(Void value, final Callback<Void> callback) {
                    preventAutoHide(callback);
                }
            },
            new Method<Void, Void>("hide", Void.class) {
                @Override
                public void invoke(Void value, final Callback<Void> callback) {
                    hide(callback);
                }
            }
        );
    }
}
