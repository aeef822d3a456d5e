/*
 * Exposes a single saveImage command to the hybrid layer, wrapping the abstract saveImage in an
 * anonymous Method that carries SaveImageRequest as its input class and forwards request and
 * callback unchanged; the subclass reports back a URL string through SaveImageResponse.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.module.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * App模块的通用接口模块
 */
public abstract class CommonHybridModule implements HybridModule {
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(new Method<SaveImageRequest, SaveImageResponse>("saveImage", SaveImageRequest.class) {
            @Override
            public void invoke(SaveImageRequest request, Callback<SaveImageResponse> callback) {
                saveImage(request, callback);
            }
        });
    }

    /**
     * 保存图片
     */
    public abstract void saveImage(SaveImageRequest request, Callback<SaveImageResponse> callback);

    @Model
    public static class SaveImageRequest {
        public String externalPath;
        public String imageData;
    }

    @Model
    public static class SaveImageResponse {
        public String imageUrl;
    }
}
