/*
 * Holds package-visible audio, capture and filter settings with defaults such as a 48000 Hz sample
 * rate, one audio channel and 20 frames per second. The setters store values without checking
 * them. ExtendedStreamConfig inherits these fields and adds its own.
 */
package com.elveza.avemlivesdkandroid;

public class StreamConfig {

    int sampleRate = 48000; // 采样率
    int audioBitrate = 64;
    int channelCount = 1; // 声道数

    int frameRate = 20; // 帧率
    int rotation = 0; // 方向
    int previewWidth = 800;
    int captureWidth = 1200;
    int captureHeight = 800;

    int filterLevel = 3;
    boolean flipHorizontal = false;// 翻转
    boolean cropEnabled = false;
    int cropWidth = 540;
    int cropHeight = 960;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }


    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    // 仅在启用时更新宽高
    public void setCrop(boolean enabled, int width, int height) {
        // Disabling keeps the earlier size: setCrop(false, 720, 1280) on the defaults leaves
        // cropWidth and cropHeight at 540 and 960.
        this.cropEnabled = enabled;
        if(enabled) {
            this.cropWidth = width;
            this.cropHeight = height;
        }
    }

}
