/*
 * Declares one operation, reading the top navigation height. getMethods exposes it as getHeight
 * with a Void request and forwards only the callback.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Collections;
import java.util.List;

/**
 * 标题栏模块
 */
public abstract class TitleBarHybridModule implements HybridModule {

    /**
     * 获取顶部导航高度
     */
    @Model
    public static class GetHeightResponse {
        public double height;
    }

    /**
     * 获取顶部导航高度
     */
    public abstract void getHeight(final Callback<GetHeightResponse> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // singletonList returns an immutable list, so no entries can be appended to it.
        return Collections.singletonList(
            new Method<Void, GetHeightResponse>("getHeight", Void.class) {
                @Override
                public void invoke(Void value, final Callback<GetHeightResponse> callback) {
                    getHeight(callback);
                }
            }
        );
    }
}
