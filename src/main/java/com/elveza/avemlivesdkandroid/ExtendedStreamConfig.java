package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ExtendedStreamConfig extends StreamConfig {

    int smoothLevel = 0; // 磨皮等级
    int whitenLevel = 0; // 美白等级
    int ruddyLevel = 0; // 红润等级
    int sharpenLevel = 0; // 锐化等级
    int eyeLevel = 0; // 大眼等级
    boolean useFilter = false; //是否使用内置滤镜
    int denoiseLevel = 3; // 去噪等级
    int faceLevel = 3; // 人脸检测等级

    boolean autoFocus = true; // 自动对焦
    boolean flashOn = false; // 闪光灯
    boolean stabilization = true; // 防抖
    boolean mute = true; // 默认静音

    int orientation = 0; // 屏幕方向
    Bitmap watermark = null; // 水印图片
    int logoSize = 300; // 水印大小
    int logoMargin = 10; // 水印边距
    boolean showLogo = false; // 默认不显示水印
    boolean recording = false; // 录制开关
    Bitmap overlayBitmap = null; // 叠加图
    boolean frontCamera = true; // 前置摄像头
    int exposure = 0; // 曝光设置
    boolean paused = false; // 暂停
    int bitrateAdjust = 0; // 调整码率
    int retryCount = 0; // 重连次数

    Bitmap backgroundBitmap = null; // 背景图片
    float smoothAlpha = 0.8f; // 磨皮力度
    float contrast = 0.8f; // 对比度
    float vignette = 0.15f; // 虚化
    boolean softMode = false; // 柔化模式
    boolean landscape = false; // 横屏
    boolean reserved = false;
    int bufferSize = 0; // 数据缓存大小
    boolean debug = false; // debug 开关
    float[] colorCurve = {0.3f, 0.5f, 0.8f, 0.7f}; // 色彩参数
    int gopSize = 5; // 关键帧间隔
    int gopOffset = 0; // 关键帧偏移
    boolean sizeAdjusted = false; // 尺寸是否对齐
    int alignedWidth = 960; //可以被16整除的近似宽度
    int alignedHeight = 540; //可以被16整除的近似高度

    int mirrorMode = 0; // 镜像模式
    int scaleMode = 1; // 缩放模式
    int outWidth = 540; // 输出宽度
    int outHeight = 960; // 输出高度
    int outFps = 300; // 输出帧率
    android.graphics.Rect cropRect = null; // 裁剪区域
    android.graphics.Rect previewRect = null; // 预览区域
    boolean previewEnabled = true; // 是否预览
    boolean useCustomSize = false; // use customWidth x customHeight instead of a preset resolution
    int resolution = 1; // preset size 0-8 (1: 540x960)
    int customWidth = 540;
    int customHeight = 960;
    boolean hardwareEncode = true; // MediaCodec encoder where the system has one
    int maxBitrateKbps = 1000; // video bit rate
    int audioBitrateKbps = 64; // audio bit rate
    int iFrameInterval = 2; // seconds between key frames

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setOutputSize(int width, int height, int fps) {
        this.outWidth = width;
        this.outHeight = height;
        this.outFps = fps;
    }

    public void setPreviewEnabled(boolean previewEnabled) {this.previewEnabled = previewEnabled;}

    public void setMirrorMode(int mode) { this.mirrorMode = mode; }

    // 宽高向上取整到16的倍数
    public void setAligned(boolean enabled, int width, int height) {
        this.sizeAdjusted = enabled;
        this.alignedWidth = ((width + 15) >> 4) << 4;
        this.alignedHeight = ((height + 15) >> 4) << 4;
    }

    public void setScaleMode(int mode) {this.scaleMode = mode;}

}
