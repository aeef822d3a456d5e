package com.elveza.recognize.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.util.log.Logger;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.RecogResult;
import com.elveza.recognize.beans.ScanResult;
import com.elveza.recognize.callback.RecognizeCallback;
import com.elveza.recognize.consts.RecogConsts;

/**
 * Starts an identity-card recognition and delivers its result on the main thread. This build
 * carries no card-recognition engine, so every request ends with a failed result (result code 0)
 * and the callers take their error path.
 */
public class RecognizeManager {

    private static final String TAG = "RecognizeManager";
    private static RecognizeManager instance;

    private final Context context;
    private final Bundle args;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallBackData lastCallBack;

    private RecognizeManager(Context context, Bundle args) {
        this.context = context.getApplicationContext();
        this.args = args == null ? new Bundle() : args;
    }

    public static RecognizeManager create(Context context, Bundle args) {
        return new RecognizeManager(context, args);
    }

    /** The shared manager; later arguments replace nothing once it exists. */
    public static synchronized RecognizeManager getInstance(Context context, Bundle args) {
        if (instance == null) {
            instance = new RecognizeManager(context, args);
        }
        return instance;
    }


    public void startRecognize(RecogConsts.RECOG_TYPE type, RecogConsts.RECOG_MODE mode,
                               final RecognizeCallback callback) {
        Logger.error(TAG, "no card recognition engine in this build, " + type + "/" + mode + " fails");
        if (callback == null) {
            return;
        }
        final RecogResult failed = new ScanResult(RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL,
                null, null, null, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(failed);
            }
        });
    }

    /**
     * Takes back what the app did with the last result, for the recognition screen to close on.
     */
    public void returnResult(Context context, CallBackData data) {
        lastCallBack = data;
        Logger.debug(TAG, "recognition result handled, code " + (data == null ? -1 : data.result_code));
    }
}
