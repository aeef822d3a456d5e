/*
 * Declares the sharing and QR code operations that a subclass must implement: a share card, a
 * screenshot share, a base64 image share and QR code creation. The request classes carry the
 * page's settings, and the screenshot and base64 requests can nest a QRCodeConfig that describes a
 * code to draw on the image. getMethods lists all four under their method names and forwards each
 * request and callback unchanged. share replies with Void, and the others reply with a response
 * class. shareScreenShot is declared after getMethods, which Java allows.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 社交相关
 */
public abstract class SocialHybridModule implements HybridModule {
    /**
     * 分享结果
     */
    @Model
    public static class ShareResponse {
        /**
         * 选中的滤镜
         */
        public String selectedFilter;
    }

    /**
     * 分享参数
     */
    @Model
    public static class ShareRequest {
        /**
         * None of these seven fields has an initializer or a check here, so each stays null unless
         * it is assigned before share receives the request.
         */
        public String source;
        public String title;
        public String url;
        public String desc;
        public String image;
        public String extras;
        /**
         * The element type matches the filters lists in the screenshot and base64 requests.
         */
        public List<String> filters;
    }

    /**
     * 分享卡片界面
     */
    public abstract void share(ShareRequest value, final Callback<Void> callback);

    /**
     * 二维码配置
     */
    @Model
    public static class QRCodeConfig {
        /**
         * 二维码内容
         */
        public String qrCodeContent;
        /**
         * 长按二维码的弹框文案
         */
        public String qrCodeLongClickMsg;
        /**
         * 长按二维码弹框文案颜色
         */
        public String qrCodeLongClickMsgColor;
        /**
         * 长按二维码的二维码链接类型及扩展参数
         */
        public String linkType;
        /**
         * The values are typed Object, so an implementation that reads this map must check each
         * value's type before casting. If the map is never assigned, the field stays null.
         */
        public HashMap<String, Object> linkTypeParams;
        /**
         * 长按二维码全屏模式
         */
        public String style;
        /**
         * 底部文案
         */
        public String bottomText;
        /**
         * 底部文案颜色
         */
        public String bottomTextColor;
        /**
         * 弧形文字
         */
        public String curveText;
        /**
         * 背景颜色
         */
        public String bgColor;
    }

    /**
     * 截屏分享结果
     */
    @Model
    public static class ShareScreenShotResponse {
        /**
         * 选中的滤镜
         */
        public String selectedFilter;
    }

    /**
     * 截屏分享参数
     */
    @Model
    public static class ShareScreenShotRequest {
        /**
         * 分享的标题
         */
        public String title;
        /**
         * 分享的文案
         */
        public String desc;
        /**
         * viewTag，用于截屏使用
         */
        public double viewtag;
        /**
         * viewTag 高度
         */
        public double viewHeight;
        /**
         * 是否需要按钮区域截屏
         */
        public boolean needNavScreenShot;
        /**
         * navViewTag，用于截屏使用
         */
        public double navViewtag;
        /**
         * 按钮区域的截屏方式
         */
        public boolean navCropStatus;
        /**
         * 支持的滤镜
         */
        public List<String> filters;
        /**
         * 是否在界面中预览卡片
         */
        public boolean preview;
        /**
         * 是否显示图片来源
         */
        public boolean showPreviewSource;
        /**
         * 卡片分享界面顶部标题
         */
        public String showTitle;
        /**
         * 添加到屏幕截图上的二维码信息
         */
        public QRCodeConfig qrCodeConfig;
        /**
         * 是否显示 bangs
         */
        public boolean bangs;
        /**
         * bangs 颜色
         */
        public String bangsColor;
        /**
         * bangs 上的标题颜色
         */
        public String bangsTitleColor;
        /**
         * bangs 的风格
         */
        public String bangsStyle;
        /**
         * 是否禁用硬件加速
         */
        public boolean isDisableHardwareAccelerated;
    }

    /**
     * base64 图片分享结果
     */
    @Model
    public static class ShareBase64ImageResponse {
        /**
         * 选中的滤镜
         */
        public String selectedFilter;
    }

    /**
     * base64 图片分享参数
     */
    @Model
    public static class ShareBase64ImageRequest {
        /**
         * 图片base64字符串
         */
        public String base64Data;
        /**
         * 支持的滤镜
         */
        public List<String> filters;
        /**
         * 卡片分享界面顶部标题
         */
        public String showTitle;
        /**
         * 是否在界面中预览卡片
         */
        public boolean preview;
        /**
         * 是否显示图片来源
         */
        public boolean showPreviewSource;
        /**
         * 添加到图片上的二维码信息
         */
        public QRCodeConfig qrCodeConfig;
        /**
         * 是否显示 bangs
         */
        public boolean bangs;
        /**
         * bangs 颜色
         */
        public String bangsColor;
        /**
         * bangs 上的标题颜色
         */
        public String bangsTitleColor;
        /**
         * bangs 的风格
         */
        public String bangsStyle;
    }

    /**
     * 分享base64格式的数据图片
     */
    public abstract void shareBase64Image(ShareBase64ImageRequest value, final Callback<ShareBase64ImageResponse> callback);

    /**
     * 生成二维码参数
     */
    @Model
    public static class CreateQRCodeRequest {
        /**
         * 二维码内容
         */
        public String content;
        /**
         * 是否需要logo
         */
        public boolean needlogo;
    }

    /**
     * 生成二维码结果
     */
    @Model
    public static class CreateQRCodeResponse {
        /**
         * This value is sent back through the createQRCode callback. It has the same name and type
         * as ShareBase64ImageRequest.base64Data, but nothing here passes one to the other.
         */
        public String base64Data;
    }

    /**
     * 生成二维码图片
     */
    public abstract void createQRCode(CreateQRCodeRequest value, final Callback<CreateQRCodeResponse> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Builds a new fixed-size list of four entries on each call. Each Class argument is the
        // request class that its invoke takes. The entries are listed in a different order from
        // the abstract declarations.
        return Arrays.asList(
            new Method<ShareRequest, Void>("share", ShareRequest.class) {
                @Override
                public void invoke(ShareRequest value, final Callback<Void> callback) {
                    share(value, callback);
                }
            },
            new Method<ShareScreenShotRequest, ShareScreenShotResponse>("shareScreenShot", ShareScreenShotRequest.class) {
                @Override
                public void invoke(ShareScreenShotRequest value, final Callback<ShareScreenShotResponse> callback) {
                    // Calls the abstract method declared at the end of the class. Its reply type,
                    // ShareScreenShotResponse, differs from the share card's Void reply.
                    shareScreenShot(value, callback);
                }
            },
            new Method<ShareBase64ImageRequest, ShareBase64ImageResponse>("shareBase64Image", ShareBase64ImageRequest.class) {
                @Override
                public void invoke(ShareBase64ImageRequest value, final Callback<ShareBase64ImageResponse> callback) {
                    // The base64 string travels inside the request object, and this entry does no
                    // decoding of its own.
                    shareBase64Image(value, callback);
                }
            },
            new Method<CreateQRCodeRequest, CreateQRCodeResponse>("createQRCode", CreateQRCodeRequest.class) {
                @Override
                public void invoke(CreateQRCodeRequest value, final Callback<CreateQRCodeResponse> callback) {
                    // The request holds only content and needlogo. needlogo is a primitive
                    // boolean, so it holds false unless it is set.
                    createQRCode(value, callback);
                }
            }
        );
    }

    /**
     * 分享截屏图
     */
    public abstract void shareScreenShot(ShareScreenShotRequest value, final Callback<ShareScreenShotResponse> callback);
}
