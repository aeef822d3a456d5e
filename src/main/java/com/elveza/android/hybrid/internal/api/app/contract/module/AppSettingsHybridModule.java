/*
 * Exposes four read-only app settings queries to the hybrid layer. getMethods wraps each abstract
 * query in an anonymous Method that pairs a string name with its input class, and each wrapper's
 * invoke passes the callback to the matching abstract method a subclass implements. None of the
 * queries take input, so each is declared with Void, and results come back only through the
 * callback as one of the nested response models.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.module.HybridModule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * app模块的Hybrid接口
 */
public abstract class AppSettingsHybridModule implements HybridModule {
    @Override
    public List<Method> getMethods() {
        // Arrays.asList returns a fixed-size list, so entries can't be appended to the result
        // later; adding a query means adding another element here.
        return Arrays.asList(new Method<Void, IsVibrateEnabledResponse>("isVibrateEnabled", Void.class) {
            @Override
            public void invoke(Void input, Callback<IsVibrateEnabledResponse> callback) {
                // A Void input can only be null, so it is dropped rather than passed on.
                isVibrateEnabled(callback);
            }
        }, new Method<Void, GetSkinResponse>("getSkin", Void.class) {
            @Override
            public void invoke(Void input, Callback<GetSkinResponse> callback) {
                getSkin(callback);
            }
        }, new Method<Void, GetHQColorFlagResponse>("getHQColorFlag", Void.class) {
            @Override
            public void invoke(Void input, Callback<GetHQColorFlagResponse> callback) {
                getHQColorFlag(callback);
            }
        }, new Method<Void, GetSkinColorListResponse>("getSkinColorList", Void.class) {
            @Override
            public void invoke(Void input, Callback<GetSkinColorListResponse> callback) {
                getSkinColorList(callback);
            }
        });
    }

    /**
     * 是否开启震动反馈
     */
    public abstract void isVibrateEnabled(Callback<IsVibrateEnabledResponse> callback);

    /**
     * 获取皮肤设置
     */
    public abstract void getSkin(Callback<GetSkinResponse> callback);

    /**
     * 查询行情颜色标识
     */
    public abstract void getHQColorFlag(Callback<GetHQColorFlagResponse> callback);

    /**
     * 查询皮肤色板
     */
    public abstract void getSkinColorList(Callback<GetSkinColorListResponse> callback);

    @Model
    public static class IsVibrateEnabledResponse {
        public boolean enabled;
    }

    @Model
    public static class GetSkinResponse {
        public String mode;
    }

    @Model
    public static class GetHQColorFlagResponse {
        public String flag;
    }
    
    @Model
    public static class GetSkinColorListResponse {
        public Map<String, String> list;
    }
}
