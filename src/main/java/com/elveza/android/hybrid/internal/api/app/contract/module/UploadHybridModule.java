/*
 * Declares three image operations for a subclass: uploading an image, picking one from the gallery
 * and taking one with the camera. The gallery and camera requests each hold only a reqBase64 flag,
 * and their responses each hold a base64 string and a uri. The two pairs share that shape but are
 * separate classes. getMethods exposes all three operations under their method names and forwards
 * each request and callback unchanged.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 上传
 */
public abstract class UploadHybridModule implements HybridModule{
    /**
     * 上传图片
     */
    @Model
    public static class UploadImageRequest {
        /**
         * 待上传的图片
         */
        public String uri;
        /**
         * 上传的url
         */
        public String url;
        /**
         * http的post的请求字段
         */
        public String params;
        /**
         * http的post的请求分片上传的字段。
         */
        public String partparams;
    }

    /**
     * 上传图片
     */
    @Model
    public static class UploadImageResponse {
        /**
         * resp is a single string, so the implementation decides how the upload reply is put into
         * it.
         */
        public String resp;
    }

    /**
     * 上传图片
     */
    public abstract void uploadImage(UploadImageRequest request, Callback<UploadImageResponse> callback);

    /**
     * 打开本地相册
     */
    @Model
    public static class OpenLocalGalleryRequest {
        /**
         * 是否返回 base64 数据
         */
        public boolean reqBase64;
    }

    /**
     * 打开本地相册
     */
    @Model
    public static class OpenLocalGalleryResponse {
        /**
         * 图片的base64格式
         */
        public String base64;
        /**
         * 图片的文件路径
         */
        public String uri;
    }

    /**
     * 打开本地相册
     */
    public abstract void openLocalGallery(OpenLocalGalleryRequest request, Callback<OpenLocalGalleryResponse> callback);

    /**
     * 打开本地相机
     */
    @Model
    public static class OpenLocalCameraRequest {
        /**
         * 是否返回 base64 数据
         */
        public boolean reqBase64;
    }

    /**
     * 打开本地相机
     */
    public abstract void openLocalCamera(OpenLocalCameraRequest request, Callback<OpenLocalCameraResponse> callback);

    /**
     * 打开本地相机
     */
    @Model
    public static class OpenLocalCameraResponse {
        /**
         * 图片的base64格式
         */
        public String base64;
        /**
         * 图片的文件路径
         */
        public String uri;
    }

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Returns a new fixed-size list of three entries. openLocalCamera is declared before its
        // response class, which Java permits.
        return Arrays.asList(
            new Method<UploadImageRequest, UploadImageResponse>("uploadImage", UploadImageRequest.class) {
                @Override
                public void invoke(UploadImageRequest request, Callback<UploadImageResponse> callback) {
                    // params and partparams are plain strings, so the uploadImage implementation
                    // must parse any key-value content in them.
                    uploadImage(request, callback);
                }
            },
            new Method<OpenLocalGalleryRequest, OpenLocalGalleryResponse>("openLocalGallery", OpenLocalGalleryRequest.class) {
                @Override
                public void invoke(OpenLocalGalleryRequest request, Callback<OpenLocalGalleryResponse> callback) {
                    // reqBase64 is a primitive boolean, so a request built without setting it
                    // holds false.
                    openLocalGallery(request, callback);
                }
            },
            new Method<OpenLocalCameraRequest, OpenLocalCameraResponse>("openLocalCamera", OpenLocalCameraRequest.class) {
                @Override
                public void invoke(OpenLocalCameraRequest request, Callback<OpenLocalCameraResponse> callback) {
                    openLocalCamera(request, callback);
                }
            }
        );
    }
}
