/*
 * Declares the audio player commands the hybrid layer can call. getMethods maps the names open,
 * resume, pause, close and requestInfo onto abstract methods a subclass must implement, each
 * through an anonymous Method that records the name and input class and forwards to its target in
 * invoke. Only open carries a request, the URL; the other four take Void input and differ only in
 * which abstract method they reach.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.module.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * App模块的音频播放器相关接口模块
 */
public abstract class AudioPlayerHybridModule implements HybridModule {
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(new Method<OpenRequest, Void>("open", OpenRequest.class) {
            @Override
            public void invoke(OpenRequest request, Callback<Void> callback) {
                openAudio(request, callback);
            }
        }, new Method<Void, Void>("resume", Void.class) {
            @Override
            public void invoke(Void input, Callback<Void> callback) {
                resumeAudio(callback);
            }
        }, new Method<Void, Void>("pause", Void.class) {
            @Override
            public void invoke(Void input, Callback<Void> callback) {
                pauseAudio(callback);
            }
        }, new Method<Void, Void>("close", Void.class) {
            @Override
            public void invoke(Void input, Callback<Void> callback) {
                closeAudio(callback);
            }
        }, new Method<Void, RequestInfoResponse>("requestInfo", Void.class) {
            @Override
            public void invoke(Void input, Callback<RequestInfoResponse> callback) {
                queryRequestInfo(callback);
            }
        });
    }

    /**
     * 打开音频地址
     */
    public abstract void openAudio(OpenRequest request, Callback<Void> callback);

    /**
     * 恢复播放音频
     */
    public abstract void resumeAudio(Callback<Void> callback);

    /**
     * 暂停播放音频
     */
    public abstract void pauseAudio(Callback<Void> callback);

    /**
     * 关闭音频
     */
    public abstract void closeAudio(Callback<Void> callback);

    /**
     * 查询播放信息
     */
    public abstract void queryRequestInfo(Callback<RequestInfoResponse> callback);

    @Model
    public static class OpenRequest {
        public String url;
    }

    @Model
    public static class RequestInfoResponse {
        public AudioInfo audioInfo;
    }

    /**
     * Playback snapshot returned inside RequestInfoResponse; if an implementation leaves duration
     * or progress unset they read as 0, and state reads as null.
     */
    @Model
    public static class AudioInfo {
        public String state;
        /**
         * total duration
         */
        public int duration;
        /**
         * current progress
         */
        public int progress;
    }
}
