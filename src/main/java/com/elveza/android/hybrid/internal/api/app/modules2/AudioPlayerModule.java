/*
 * Bridges hybrid-page audio calls to the player returned by AudioMediaPlayManager.getInstance(),
 * and ties that player to the host's lifecycle. openAudio, resumeAudio, pauseAudio and closeAudio
 * each forward one command and then report success at once, without waiting for the player.
 * queryRequestInfo reads the current audio info on the UI thread. Every method here acts on that
 * one shared player.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.hybrid.internal.player.AudioMediaPlayManager;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.facebook.react.bridge.UiThreadUtil;

public class AudioPlayerModule extends AudioPlayerHybridModule {
    private final HybridModuleBase host;

    public AudioPlayerModule(HybridModuleBase host) {
        this.host = host;

        // Registering in the constructor keeps these hooks active for as long as the host lives.
        this.host.addLifecycleCallback(new HybridModuleBase.LifecycleCallback() {
            @Override
            public void onResume() {
                super.onResume();
            }

            @Override
            public void onPause() {
                super.onPause();

                // Audio stops when the host pauses; onResume does not restart it, so the page must
                // call resumeAudio itself.
                AudioMediaPlayManager.getInstance().pause();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Frees the player when the host is destroyed.
                AudioMediaPlayManager.getInstance().release();
            }
        });
    }

    @Override
    public void openAudio(OpenRequest request, Callback<Void> callback) {
        String url = request.url;
        // A null or empty url skips loading but still reports success, so the callback alone does
        // not show whether anything was loaded.
        if (!TextUtils.isEmpty(url)) {
            AudioMediaPlayManager.getInstance().load(url);
        }

        callback.onSuccess(null);
    }

    @Override
    public void resumeAudio(Callback<Void> callback) {
        AudioMediaPlayManager.getInstance().play();

        callback.onSuccess(null);
    }

    @Override
    public void pauseAudio(Callback<Void> callback) {
        AudioMediaPlayManager.getInstance().pause();

        callback.onSuccess(null);
    }

    @Override
    public void closeAudio(Callback<Void> callback) {
        AudioMediaPlayManager.getInstance().stop();

        callback.onSuccess(null);
    }

    @Override
    public void queryRequestInfo(Callback<RequestInfoResponse> callback) {
        // The player is queried on the UI thread and the callback is invoked from there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestInfoResponse response = new RequestInfoResponse();
                response.audioInfo = AudioMediaPlayManager.getInstance().getAudioInfo();

                callback.onSuccess(response);
            }
        });
    }
}
