/*
 * Declares three status bar operations for a subclass: reading the bar height, setting its mode
 * and toggling full screen. getMethods exposes them by name. getHeight takes no request, so its
 * entry passes Void, and each entry forwards the callback unchanged.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 状态栏模块
 */
public abstract class StatusBarHybridModule implements HybridModule {

    /**
     * 获取状态栏高度
     */
    @Model
    public static class GetHeightResponse {
        /**
         * This class has the same shape as TitleBarHybridModule.GetHeightResponse, but it is a
         * separate class, so one cannot be passed where the other is expected.
         */
        public double height;
    }

    /**
     * 获取状态栏高度
     */
    public abstract void getHeight(final Callback<GetHeightResponse> callback);

    /**
     * 设置状态栏样式
     */
    @Model
    public static class SetStatusBarModeRequest {
        /**
         * 状态栏样式
         */
        public String mode;
    }

    /**
     * 设置状态栏样式
     */
    public abstract void setStatusBarMode(SetStatusBarModeRequest value, final Callback<Void> callback);

    /**
     * 设置全屏模式
     */
    @Model
    public static class SetFullScreenRequest {
        /**
         * 是否开启全屏模式
         */
        public boolean enable;
    }

    /**
     * 设置全屏模式
     */
    public abstract void setFullScreen(SetFullScreenRequest value, final Callback<Void> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Returns a new fixed-size list of three entries, and each entry name equals its abstract
        // method name.
        return Arrays.asList(
            new Method<Void, GetHeightResponse>("getHeight", Void.class) {
                @Override
                public void invoke(Void value, final Callback<GetHeightResponse> callback) {
                    getHeight(callback);
                }
            },
            new Method<SetStatusBarModeRequest, Void>("setStatusBarMode", SetStatusBarModeRequest.class) {
                @Override
                public void invoke(SetStatusBarModeRequest value, final Callback<Void> callback) {
                    setStatusBarMode(value, callback);
                }
            },
            new Method<SetFullScreenRequest, Void>("setFullScreen", SetFullScreenRequest.class) {
                @Override
                public void invoke(SetFullScreenRequest value, final Callback<Void> callback) {
                    // enable is a primitive boolean, so an instance built without setting it holds
                    // false, which reads as turning full screen off.
                    setFullScreen(value, callback);
                }
            }
        );
    }
}
