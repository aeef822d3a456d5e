package com.elveza.android.berlin.h5.impl;

import android.app.Activity;
import android.media.MediaPlayer;

import com.elveza.account.AccountManager;
import com.elveza.android.audio.AudioRecorder;
import com.elveza.android.berlin.h5.model.IWebQAH5Methods;
import com.elveza.android.lib.h5.methods.H5Methods;
import com.elveza.android.lib.h5.view.H5WebView;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;

import java.io.File;
import java.io.IOException;

/**
 * The Q&A module of an H5 page: records the user's voice answer (MP3, in the app's cache), plays
 * the last recording back, and asks a user without a real name to bind a phone before answering.
 * The page learns the result of the real-name check through the JavaScript callback it names.
 */
public class WebQAH5Methods extends H5Methods implements IWebQAH5Methods {

    private static final String TAG = "WebQAH5Methods";

    private AudioRecorder recorder;
    private MediaPlayer player;

    public WebQAH5Methods(H5WebView view) {
        super(view, IWebQAH5Methods.class);
    }

    private File recordFile() {
        return new File(mH5WebView.getRootActivity().getCacheDir(), "qa_record.mp3");
    }

    @Override
    public void startRecord() {
        stopPlay();
        try {
            if (recorder == null) {
                recorder = new AudioRecorder(recordFile());
            }
            recorder.startRecording();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "start record failed", e);
            recorder = null;
        }
    }

    @Override
    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
    }

    @Override
    public void startPlay() {
        stopPlay();
        File file = recordFile();
        if (!file.exists()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "play failed", e);
            stopPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet.
            }
            player.release();
            player = null;
        }
    }

    /**
     * Shows the bind-phone prompt when the user has no real name; then calls back the page's
     * function named by the argument with "1" for a real-name user, else "0".
     */
    @Override
    public void emOpenOptRealNameDialog(final String callbackName) {
        Activity activity = mH5WebView.getRootActivity();
        boolean shown = BindPhoneHelper.tryShowBindPhone(activity,
                GubaConfig.QARealNameOptType.getCurrentConfig(),
                AppConfigManager.getInstance().geQABindphoneTipText(),
                new BindPhoneHelper.SelfEventCallback() {
                    @Override
                    public void dealSelfEvent() {
                        reportRealName(callbackName);
                    }
                });
        if (!shown) {
            reportRealName(callbackName);
        }
    }

    private void reportRealName(String callbackName) {
        if (callbackName != null && !callbackName.isEmpty()) {
            executeCallBack(callbackName, AccountManager.AccountSession.isNonRealNameUser() ? "0" : "1");
        }
    }

    @Override
    public void onDestroy() {
        stopRecord();
        stopPlay();
    }
}
